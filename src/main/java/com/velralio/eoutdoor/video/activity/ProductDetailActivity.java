/*
 * Shows one advertising product: a form-encoded POST fetches its details, and the response fills
 * the text fields, a static map preview with a marker, and the list of the product's cameras. For
 * the first camera serial in the intent, a signed call to the camera cloud API decides the video
 * path. Returned camera data starts live playback through RealPlayerManager on the SurfaceView. A
 * non-200 code switches to an HLS stream in FullScreenVideoView instead. Player events, timer
 * ticks and control expiry all arrive as messages in handleMessage on the main thread, and mStatus
 * records the playback state. Pan/tilt control needs login plus a server-granted manage flag, and
 * a one-shot timer revokes it when the server's timeout runs out.
 */
package com.velralio.eoutdoor.video.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.FileOpreateUtils;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.video.utils.SignUtil;
import com.velralio.eoutdoor.video.utils.VerifySmsCodeUtil;
import com.velralio.eoutdoor.video.view.ConsultingTelephonePopupWindow;
import com.velralio.eoutdoor.video.view.WaitDialog;
import com.velralio.eoutdoor.view.FullScreenVideoView;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;
import com.videogo.demo.DemoRealPlayer;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SurfaceHolder.Callback, so it can pass the play surface to whichever
 * player exists. It is also the Handler.Callback behind mHandler, which receives player and timer
 * messages. As the SMS verification listener, it restarts playback after a successful check.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback, VerifySmsCodeUtil.OnVerifyListener {
    private static final String TAG = "ProductDetailActivity";
    private Context mContext;
    /**
     * Read from the "islogin" preference in each onResume, so a login finished in LoginActivity
     * takes effect when the user comes back here; the click handlers unbox it.
     */
    private Boolean isLogin;
    @ViewInject(R.id.ll_product_detail)
    private LinearLayout ll_product_detail;
    @ViewInject(R.id.iv_prodpic)
    private ImageView iv_prodpic;
    @ViewInject(R.id.tv_prodname)
    private TextView tv_prodname;
    @ViewInject(R.id.tv_prodno)
    private TextView tv_prodno;
    @ViewInject(R.id.tv_prodprice)
    private TextView tv_prodprice;
    @ViewInject(R.id.tv_prodcity)
    private TextView tv_prodcity;
    @ViewInject(R.id.tv_prodtraffic)
    private TextView tv_prodtraffic;
    @ViewInject(R.id.tv_prodspecifications)
    private TextView tv_prodspecifications;
    @ViewInject(R.id.tv_prodoperation)
    private TextView tv_prodoperation;
    @ViewInject(R.id.tv_prodpattern)
    private TextView tv_prodpattern;
    @ViewInject(R.id.tv_prodtxt)
    private TextView tv_prodtxt;
    @ViewInject(R.id.iv_details_home)
    private ImageView iv_details_home;
    @ViewInject(R.id.iv_details_share)
    private ImageView iv_details_share;
    @ViewInject(R.id.iv_details_comment)
    private ImageView iv_details_comment;
    @ViewInject(R.id.iv_details_message)
    private ImageView iv_details_message;
    @ViewInject(R.id.tv_prodtimes)
    private TextView tv_prodtimes;
    @ViewInject(R.id.tv_prodtype)
    private TextView tv_prodtype;
    @ViewInject(R.id.btn_add_attention)
    private Button btn_add_attention;
    @ViewInject(R.id.mapviewOverlay)
    private MapView mMapView;
    public TencentMap tencentMap;
    private UiSettings mUiSettings;
    @ViewInject(R.id.tv_titlebar_title)
    private TextView tv_titlebar_title; // 中间标题
    @ViewInject(R.id.iv_titlebar_left)
    private ImageView iv_titlebar_left;
    @ViewInject(R.id.iv_titlebar_right)
    private ImageView iv_titlebar_right; // 标题栏右侧图片
    @ViewInject(R.id.table_detail)
    private TableLayout table_detail;
    @ViewInject(R.id.lv_cameras)
    private ListView lv_cameras;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;
    @ViewInject(R.id.btn_consult)
    private Button btn_consult;
    private ConsultingTelephonePopupWindow consultingTelephonePopupWindow;
    @ViewInject(R.id.rl_videoView)
    private RelativeLayout rl_videoView;
    @ViewInject(R.id.btn_show_cameras)
    private ImageView btn_show_cameras;
    @ViewInject(R.id.videoView)
    private FullScreenVideoView mVideoView;
    @ViewInject(R.id.titlebar_layout)
    private RelativeLayout titlebar_layout;
    @ViewInject(R.id.realplay_full_exit_btn)
    private ImageButton realplay_full_exit_btn;//退出全屏
    @ViewInject(R.id.realplay_full_btn)
    private ImageButton realplay_full_btn;//全屏
    @ViewInject(R.id.realplay_full_control_btn)
    private ImageButton realplay_full_control_btn;

    // 图片下载器
    private ImageLoader mImageLoader;
    /**
     * Product image URL from the prodinfo response; it is only displayed when the product has no
     * equipment number.
     */
    private String prodpic;
    // 产品经纬度
    private String prodjwd;
    private LatLng point;
    // 用户名
    private String username;
    /**
     * Phone number from the prodinfo response, handed to the consult popup when that popup is
     * first created.
     */
    private String contactphone;
    /**
     * Account name of the product's owner, passed to MessageAddActivity as "companyUserName".
     */
    private String companyUserName;
    /**
     * Enables fling-driven pan/tilt in MyOnGestureListener.onFling. Only onClickFullControl sets
     * it, and only for a managing user; MSG_CONTROL_STOP clears it.
     */
    private boolean isControl = false;

    /**
     * Used for two checks in onFling: the finger must travel more than 110 pixels along an axis,
     * and the fling velocity on that axis must exceed 110 pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 110;
    /**
     * Passed as the duration argument of the Toast calls in onFling.
     */
    private static final int TIME_OUT = 1000;
    /**
     * Filled on the AsyncTask worker thread in getCameraInfo and read on the main thread
     * afterwards. It stays null until a fetch returns camera data, and live playback is started
     * only when its status is 1.
     */
    private CameraInfo mCameraInfo = null;
    /**
     * Updated only in onConfigurationChanged. It selects portrait or landscape layouts for the
     * surface, the control bars and the capture thumbnail.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Built in initView with this activity as callback, so timer threads and the player can post
     * work that ends up in handleMessage on the main thread.
     */
    private Handler mHandler = null;
    private LocalInfo mLocalInfo = null;
    private RealPlayerHelper mRealPlayerHelper = null;
    /**
     * A fresh manager is created by each startRealPlay and handlePasswordError. The PTZ, capture,
     * quality and flow calls use whichever instance was created last.
     */
    private RealPlayerManager mRealPlayMgr = null;
    private DemoRealPlayer mDemoRealPlayer = null;
    private boolean mIsOnStop = false;//停留到后台
    /**
     * Stream-flow counter value at the previous flow update. updateRealPlayFlowTv subtracts it to
     * get the short-term rate, and stopRealPlay resets it to 0.
     */
    private long mStreamFlow = 0;//流量
    /**
     * Bytes from play sessions that have already been stopped; stopRealPlay adds each session's
     * counter to it before a new manager starts from zero.
     */
    private long mTotalStreamFlow = 0;
    /**
     * Height divided by width of the video. The default 9/16 is 0.5625; handlePlaySuccess replaces
     * it with the stream's own ratio, and setRealPlaySvLayout uses it to size the surface.
     */
    private float mRealRatio = 9.0f / 16.0f;//分辨率比例
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_CONTROL_STOP = 300;
    /**
     * 0 means nothing has started yet. startRealPlay does nothing while the value is 1 or 3, and
     * stopRealPlay always sets 2. Value 4 is set by onStop and by the screen-off receiver so that
     * a later camera-info result may restart playback.
     */
    private int mStatus = 0;//1 realplaying, 2 stop realplay, 3 success, 4 activity stop
    /**
     * Visible display frame captured at the first global layout pass; openPtzPopupWindow uses its
     * top edge when sizing the PTZ panel.
     */
    private Rect mRealPlayRect =null;
    /************ 视频窗口 ************/
    private LinearLayout mRealPlayPageLy = null;
    /**
     * Container of the live player; it is shown when camera data arrives and hidden for the HLS
     * fallback or when the product has no equipment.
     */
    private RelativeLayout mRealPlayPlayRl = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private LinearLayout mRealPlayLoadingLy = null;
    private LinearLayout mRealPlayLoadingPbLy = null;
    private TextView mRealPlayLoadingTv = null;
    private TextView mRealPlayTipTv = null;
    private ImageView mRealPlayIv = null;//播放按钮

    private RelativeLayout mRealPlayControlRl = null;
    private ImageButton mRealPlayBtn = null; //播放 停止
    private TextView mRealPlayFlowTv = null;//码率

    /**
     * Seconds the control bar has been visible. It is raised to at most 5 by the update timer,
     * reset by taps and captures, and at 5 updateRealPlayUI hides the bars.
     */
    private int mControlDisplaySec = 0;
    private float mPlayScale = 1.0f;
    /************ 截屏窗口 ************/
    private RelativeLayout mRealPlayCaptureRl = null;
    private RelativeLayout.LayoutParams mRealPlayCaptureRlLp = null;
    private ImageView mRealPlayCaptureIv = null;
    private ImageView mRealPlayCaptureWatermarkIv = null;
    /**
     * Seconds the capture thumbnail has been shown; updateCaptureUI hides the thumbnail once this
     * reaches 4, and stopUpdateTimer forces it to 4.
     */
    private int mCaptureDisplaySec = 0;

    /************ 全屏操作工具栏 ************/
    private RelativeLayout mRealPlayFullOperateBar = null;
    private ImageButton mRealPlayFullPlayBtn = null;//播放/停止
    private ImageButton mRealPlayFullCaptureBtn = null;
    private LinearLayout mRealPlayFullFlowLy = null;
    private TextView mRealPlayFullRateTv = null;
    private TextView mRealPlayFullFlowTv = null;
    private TextView mRealPlayRatioTv = null;
    /************ 弹出窗口 ************/
    private PopupWindow mQualityPopupWindow = null;
    private PopupWindow mPtzPopupWindow = null;
    private LinearLayout mPtzControlLy = null;
    private WaitDialog mWaitDialog = null;
    /************ 设备 ************/
    private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;
    /************ 定时刷新 ************/
    private Timer mUpdateTimer = null;//更新时间 码率等
    /**
     * The update timer and its task are always replaced together in startUpdateTimer and cleared
     * together in stopUpdateTimer.
     */
    private TimerTask mUpdateTimerTask = null;
    /**
     * One-shot timer that posts MSG_CONTROL_STOP when the remaining control time, passTime
     * seconds, has run out.
     */
    private Timer mControlTimer = null;//控制权限过期
    private TimerTask mControlTimerTask = null;
    /**
     * Remaining control-permission seconds from the product's timeout field; the expiry timer is
     * only started when it is above 0.
     */
    private int passTime;
    /**
     * Read from the intent in initLocalData. The comment and attention actions refuse to run while
     * it is still -1.
     */
    private int prodid = -1;// 当前产品id
    /**
     * Landscape state as last requested by the orientation listener; startListener only locks the
     * orientation when the sensor zone disagrees with this flag.
     */
    private boolean mIsLand = false;//横屏
    private boolean mClick = false;//点击
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    /**
     * Created and enabled in startListener, disabled in onDestroy.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * The product owner's user id from the prodinfo response. applyControl sends it as "userid",
     * and onClickHome passes it to CompanyHomePageActivity.
     */
    private String managerid;
    /**
     * Taken from the top level of the prodinfo JSON, not from the product object. Only
     * initProductInfo sets it true; MSG_CONTROL_STOP clears it.
     */
    private boolean ismanage = false;
    /**
     * Current follow state. It picks which endpoint onClickAddAttention calls, and addAttention
     * flips it after the server reports success.
     */
    private boolean isattention = false;
    // 手势识别
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are injected before any code touches them, and initLocalData
        // fills the screen size and prodid before initView lays out the surface and
        // initProductInfo sends prodid.
        Log.i("test", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_product_detail);
        ViewUtils.inject(this);
        initTitleBar();
        initLocalData();
        initView();
        initProductInfo();
    }

    /**
     * The title comes from the "prodname" intent extra. The right-hand icon opens PTZ control for
     * a manager, offers to request control for other logged-in users, and asks anyone else to log
     * in.
     */
    private void initTitleBar() {
        tv_titlebar_title.setText(getIntent().getStringExtra("prodname"));
        tv_titlebar_title.setVisibility(View.VISIBLE);

        // 标题栏左侧图片
        iv_titlebar_left.setImageResource(R.drawable.selector_back);
        iv_titlebar_left.setVisibility(View.VISIBLE);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_titlebar_right.setImageResource(R.drawable.icon_video_control);
        iv_titlebar_right.setVisibility(View.VISIBLE);
        iv_titlebar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if (ismanage) {
                        openPtzPopupWindow(mRealPlayPageLy);
                    } else {
                        showApplyControlDialog();
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * Stores the screen size and a status-bar estimate in the shared LocalInfo, which
     * setRealPlaySvLayout and openPtzPopupWindow read later. It also registers the screen receiver
     * that onDestroy unregisters.
     */
    private void initLocalData() {
        Log.i(TAG, "initLocalData");
        Application application = getApplication();
        mRealPlayerHelper = RealPlayerHelper.getInstance(application);
        mLocalInfo = LocalInfo.getInstance();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // Approximates the bar as 25 dp, rounded up to whole pixels: at density 3.0 that is
        // ceil(75.0) = 75 px, at 1.5 it is ceil(37.5) = 38 px.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        // 注册广播接收者
        mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);//解锁
        filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕锁屏
        registerReceiver(mScreenBroadcastReceiver, filter);
        // The caller must supply "prodid" as an Integer extra. A missing extra gives null, and the
        // unboxing then throws inside onCreate.
        prodid = (Integer) getIntent().getExtras().get("prodid");
        username = PreferenceUtils.getPrefString(this, "account", "");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Keeps the display on for as long as this window is shown, so the video is not
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRealPlayPageLy = (LinearLayout) findViewById(R.id.realplay_page_ly);
        ViewTreeObserver viewTreeObserver = mRealPlayPageLy.getViewTreeObserver();
        // The listener fires on every layout pass, but the null check means the visible frame is
        // measured only once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mRealPlayRect == null) {
                    mRealPlayRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(mRealPlayRect);
                }
            }
        });
        mRealPlayPlayRl = (RelativeLayout) findViewById(R.id.realplay_play_rl);
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        // Registering here means surfaceCreated passes the holder to the current player once the
        // surface exists, even if playback started earlier.
        mRealPlaySv.getHolder().addCallback(this);
        // All surface touches go through mRealPlayTouchListener, which forwards them to
        // mGestureDetector for taps and flings.
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        mRealPlayLoadingLy = (LinearLayout) findViewById(R.id.realplay_loading_ly);
        mRealPlayLoadingPbLy = (LinearLayout) findViewById(R.id.realplay_loading_pb_ly);
        mRealPlayLoadingTv = (TextView) findViewById(R.id.realplay_loading_tv);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        mRealPlayControlRl = (RelativeLayout) findViewById(R.id.realplay_control_rl);

        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);//播放或停止
        mRealPlayFlowTv = (TextView) findViewById(R.id.realplay_flow_tv);
        mRealPlayFlowTv.setText("0k/s 0MB");

        mRealPlayCaptureRl = (RelativeLayout) findViewById(R.id.realplay_capture_rl);
        mRealPlayCaptureRlLp = (RelativeLayout.LayoutParams) mRealPlayCaptureRl.getLayoutParams();
        mRealPlayCaptureIv = (ImageView) findViewById(R.id.realplay_capture_iv);
        mRealPlayCaptureWatermarkIv = (ImageView) findViewById(R.id.realplay_capture_watermark_iv);

        mRealPlayFullOperateBar = (RelativeLayout) findViewById(R.id.realplay_full_operate_bar);
        // The full-screen toolbar consumes every touch, so taps on it never reach the video
        // surface underneath and never toggle the bars.
        mRealPlayFullOperateBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mRealPlayFullPlayBtn = (ImageButton) findViewById(R.id.realplay_full_play_btn);
        mRealPlayFullCaptureBtn = (ImageButton) findViewById(R.id.realplay_full_previously_btn);
        mRealPlayFullFlowLy = (LinearLayout) findViewById(R.id.realplay_full_flow_ly);
        mRealPlayFullRateTv = (TextView) findViewById(R.id.realplay_full_rate_tv);//短时间内速率
        mRealPlayFullFlowTv = (TextView) findViewById(R.id.realplay_full_flow_tv);
        mRealPlayRatioTv = (TextView) findViewById(R.id.realplay_ratio_tv);
        mRealPlayFullRateTv.setText("0k/s");
        mRealPlayFullFlowTv.setText("0MB");

        mContext = this;
        // A Handler built without an explicit Looper binds to the calling thread's Looper. Here
        // that is the main thread, so handleMessage may touch views.
        mHandler = new Handler(this);
        mImageLoader = ImageLoader.getInstance();
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);

        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        // Runs after LocalInfo is filled in initLocalData, because the layout depends on the
        // stored screen width and height.
        setRealPlaySvLayout();
        startListener();
    }


    /**
     * Utils.getPlayViewLp receives the aspect ratio, the orientation, a default 16:9 box (width
     * times 0.5625) and the available area. In portrait the area is screen height minus the bar
     * estimate: on a 1080x1920 screen with a 75 px bar it is 1080x1845, and the default box is
     * 1080x607. Only the returned width and height are used, on a new centred layout.
     */
    private void setRealPlaySvLayout() {
        int x = mLocalInfo.getScreenWidth();
        int y = (mOrientation == Configuration.ORIENTATION_PORTRAIT ? (mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight()) : mLocalInfo.getScreenHeight());
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f), x, y);

        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(lp.width, lp.height);
        svLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        mRealPlaySv.setLayoutParams(svLp);
        // Gives the touch listener the new surface bounds together with a scale value of 4.0, so
        // its rectangle tracks every resize.
        mRealPlayTouchListener.setSacaleRect(4.0f, 0, 0, lp.width, lp.height);
    }

    /**
     * The HLS fallback used when the camera API does not answer with code 200. The video is sized
     * to the screen width by 200 dp, and the spinner stays visible until the stream is prepared.
     */
    private void initVideoView(String equipmentno) {
        Log.i(TAG, "initVideoView");
        mVideoView.setVideoWidth(mLocalInfo.getScreenWidth());
        mVideoView.setVideoHeight(Utils.dip2px(mContext, 200));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, 150, 0, 150);
        progressbar.setLayoutParams(lp);
        progressbar.setVisibility(View.VISIBLE);
        // One hard-coded serial gets a different path pattern; every other serial uses the
        // "_1_1_1_0" pattern built on the next line.
        if (equipmentno.equals("523619239")) {
            mVideoView.setVideoPath("http://vshare.ys7.com:80/hcnp/523619239_2_2_1_0_203.0.113.7_6500.m3u8?st.YOUR_SHARE_TOKEN");
        } else {
            String url = "http://vshare.ys7.com:80/hcnp/" + equipmentno + "_1_1_1_0_203.0.113.7_6500.m3u8?st.YOUR_SHARE_TOKEN";
            Log.i(TAG, "url===" + url);
            mVideoView.setVideoPath(url);
        }

        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                progressbar.setVisibility(View.GONE);
            }

        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the progress bar stays on screen.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }

    /**
     * Serials come from the "equipmentno" intent extra and display names from the argument, both
     * split on "|", and a list position indexes both arrays. The two strings must list cameras in
     * the same order, with at least as many serials as names. A click stops the current play,
     * resets the UI and fetches info for the chosen serial.
     */
    private void initCameraList(String equipmentnoname) {
        Log.i(TAG, "initCameraList");
        String equipmentno = getIntent().getStringExtra("equipmentno");
        Log.i(TAG, "equipmentno===" + equipmentno);
        if (!TextUtils.isEmpty(equipmentno)) {
            final String[] data = equipmentno.split("\\|");
            // A null name string throws here; the prodinfo callback's catch turns that into its
            // parse-failure message.
            final String[] name = equipmentnoname.split("\\|");
            Log.i(TAG, "data===" + data.toString());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_only_text, name);
            lv_cameras.setAdapter(adapter);
            lv_cameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    stopRealPlay();
                    setRealPlayStopUI();
                    updateRealPlayUI();
                    T.showShort(mContext, name[position]);
                    getCameraInfo(data[position]);
                }
            });
        }
    }

    /**
     * prodjwd holds longitude then latitude separated by "|". For "113.3|23.1" the marker goes at
     * LatLng(23.1, 113.3). For "113.3|" the -1 split limit keeps the empty latitude, so the map is
     * skipped and a message is shown. Scroll and zoom gestures are off, so the map acts as a
     * static preview and a tap opens MarkerActivity with the raw string.
     */
    private void initMapView(final String prodname, final String prodposition) {
        Log.i(TAG, "initMapView");
        mUiSettings = mMapView.getUiSettings();
        mUiSettings.setScrollGesturesEnabled(false);//设置地图移动手势
        mUiSettings.setZoomGesturesEnabled(false);//设置地图缩放手势
        tencentMap = mMapView.getMap();
        String lngString = prodjwd.split("\\|")[0];
        String latString = prodjwd.contains("|") ? prodjwd.split("\\|", -1)[1] : "";
        if (!TextUtils.isEmpty(lngString) && !TextUtils.isEmpty(latString)) {
            tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent toIntent = new Intent(mContext,
                            MarkerActivity.class);
                    toIntent.putExtra("prodjwd", prodjwd);
                    toIntent.putExtra("prodname", prodname);
                    toIntent.putExtra("prodposition", prodposition);
                    toIntent.putExtra("hasPanorama", true);
                    startActivity(toIntent);
                }
            });
            double lng = Double.parseDouble(lngString);
            double lat = Double.parseDouble(latString);
            point = new LatLng(lat, lng);
            Log.i(TAG, "lng===" + lng);
            Log.i(TAG, "lat===" + lat);
            tencentMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.red_location)).position(point)).hideInfoWindow();
            tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.hideInfoWindow();
                    // Returning false lets the map SDK's default marker handling continue after
                    // the info window is hidden.
                    return false;
                }
            });
            tencentMap.setCenter(point);
            // Zoom level 17 frames the street around the product's marker.
            tencentMap.setZoom(17);
        } else {
            T.showShort(mContext, "经纬度未录入，无法加载地图");
        }
    }

    /**
     * The neutral "是" button opens LoginActivity. The new login state is only read again in
     * onResume when the user returns.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("您还没有登录，是否跳转到登录页面？")
                .setNeutralButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming sends a control request through applyControl. Nothing is granted locally at this
     * point.
     */
    private void showApplyControlDialog() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("您没有该设备的控制权限，是否申请？")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyControl();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts username, the owner id as "userid", and prodid. Only the success flag and the message
     * of the response are used. A successful reply only means the request was sent: ismanage stays
     * false until a later prodinfo response reports the grant.
     */
    private void applyControl() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(managerid) && !TextUtils.isEmpty(String.valueOf(prodid))) {
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("userid", managerid);
            params.put("prodid", String.valueOf(prodid));
            Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://media-portal.example/api/appapi.aspx?action=equipmentcontrol", new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());
                    Gson gson = new Gson();
                    try {
                        Type type = new TypeToken<ResultList<FirstItem>>() {
                        }.getType();
                        ResultList<FirstItem> result = gson.fromJson(response.toString(), type);
                        if (result.isSuccess()) {
                            T.showShort(mContext, "成功发出申请！");
                        } else {
                            T.showShort(mContext, result.getMsg());
                        }
                    } catch (Exception e) {
                        T.showShort(mContext, "数据解析失败:" + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showLong(mContext, getString(R.string.net_error_tip));
                }
            }, params);
            // Tagging the request with the activity lets it be found by tag in the shared Volley
            // queue.
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        } else {
            T.showShort(mContext, "产品信息获取失败，无法申请权限");
        }
    }

    /**
     * The sensor angle is sorted into zones: 0–30 or 330 and above count as upright portrait, and
     * 230–310 as landscape. Angles in between change nothing, so small tilts near a boundary do
     * not flip the screen. Outside click mode, entering the landscape zone at 270 while portrait
     * locks landscape. The flat-device value -1 falls in neither zone.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            public void onOrientationChanged(int rotation) {
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else {
                        if (mIsLand) {
                            // A fixed requested orientation overrides the sensor mode that
                            // setRealPlaySuccessUI and closePtzPopupWindow set.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else {
                    if ((rotation >= 230) && (rotation <= 310)) {
                        if (mClick) {
                            if (mIsLand || mClickPort) {
                                mClickLand = true;
                                mClick = false;
                                mIsLand = true;
                            }
                        } else {
                            if (!mIsLand) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mIsLand = true;
                                mClick = false;
                            }
                        }
                    }
                }

            }
        };
        mOrientationListener.enable();
    }

    /**
     * Runs at creation and again on MSG_CONTROL_STOP to learn the fresh ismanage and timeout. Any
     * exception while parsing or filling views goes to the catch, and every statement after the
     * failing one is skipped. For example, a position with fewer than three "|" parts stops the
     * price, name, map and camera list from being filled.
     */
    private void initProductInfo() {
        Log.i(TAG, "initProductInfo");
        Map<String, String> params = new HashMap<>();
        params.put("prodid", String.valueOf(prodid));
        params.put("username", username);
        Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://media-portal.example/api/appapi.aspx?action=prodinfo", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                Gson gson = new Gson();
                try {
                    Type type = new TypeToken<Result<Product>>() {
                    }.getType();
                    Result<Product> result = gson.fromJson(response.toString(), type);
                    if (result.isSuccess()) {
                        Product product = result.getItems();
                        // ismanage is read from the raw JSON because it sits beside the product
                        // object, not inside it; a missing key throws JSONException.
                        ismanage = response.getBoolean("ismanage");
                        managerid = product.getUserid();
                        prodpic = product.getProdpic();
                        prodjwd = product.getProdjwd();
                        contactphone = product.getContactphone();
                        companyUserName = product.getUsername();
                        isattention = product.isIsattention();
                        // The button's selected state is the inverse of the follow state: selected
                        // means "add", unselected means "cancel".
                        if (isattention) {
                            btn_add_attention.setSelected(false);
                            btn_add_attention.setText("取消关注");
                        } else {
                            btn_add_attention.setSelected(true);
                            btn_add_attention.setText("添加关注");
                        }
                        // 控制时间
                        passTime = product.getTimeout();
                        if (passTime > 0) {
                            T.showShort(mContext, "距离控制权限过期还有：" + passTime + "秒");
                            // A positive timeout means control was already granted, so the expiry
                            // countdown starts right away; a repeat fetch replaces any running
                            // timer.
                            startControlTimer();
                        }
                        String province = product.getProdposition().split("\\|")[0];
                        String city = product.getProdposition().split("\\|")[1];
                        String district = product.getProdposition().split("\\|")[2];
                        // Position is "province|city|district". "A|A|B" shows "AB", dropping the
                        // repeated name; "P|C|D" shows "PCD" with the separators removed.
                        if (province.equals(city)) {
                            tv_prodcity.setText(city + district);
                        } else {
                            tv_prodcity.setText(product.getProdposition().replace("|", ""));
                        }
                        if (product.getProdtimes_b() != null || product.getProdtimes_e() != null) {
                            tv_prodtimes.setText(product.getProdtimes_b() + "~" + product.getProdtimes_e());
                        }
                        tv_prodtxt.setText(product.getProdtxt());
                        // Without equipment both players are hidden, the PTZ icon is made
                        // invisible and the product picture is shown instead, with one drawable
                        // used for the empty, failed and loading states.
                        if (TextUtils.isEmpty(product.getEquipmentno())) {
                            mRealPlayPlayRl.setVisibility(View.GONE);
                            rl_videoView.setVisibility(View.GONE);
                            iv_prodpic.setVisibility(View.VISIBLE);
                            iv_titlebar_right.setVisibility(View.INVISIBLE);
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageForEmptyUri(R.drawable.bj_chang)
                                    .showImageOnFail(R.drawable.bj_chang)
                                    .showImageOnLoading(R.drawable.bj_chang)
                                    .build();
                            mImageLoader.displayImage(prodpic, iv_prodpic, options);
                        }
                        tv_prodprice.setText(product.getProdprice() + "万元/年");
                        tv_prodname.setText(product.getProdname());
                        tv_prodno.setText(product.getProdno());
                        tv_prodtype.setText(product.getKeytypename()+"-"+product.getTabletypesname());
                        tv_prodtraffic.setText(product.getProdtraffic());
                        tv_prodspecifications.setText(product.getProdspecifications());
                        tv_prodoperation.setText(product.getProdoperation());
                        tv_prodpattern.setText(product.getProdpattern());
                        // The map and camera list come last because they need prodjwd and the name
                        // string assigned above.
                        initMapView(product.getProdname(), product.getProdposition());
                        initCameraList(product.getEquipmentnoname());
                    } else {
                        T.showShort(mContext, response.getString("msg"));
                    }
                } catch (Exception e) {
                    T.showShort(mContext, "数据解析失败:" + e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(mContext, getString(R.string.net_error_tip));
            }
        }, params);
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * Besides returning a label, an ACTION_UP event sends stop commands (false) for all four
     * directions 2, 3, 0 and 1. Calling it while logging in onFling therefore also halts any
     * motion that the fling just started.
     */
    private String getActionName(int action) {
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                name = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION_UP";
                mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 2, false);
                mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 3, false);
                mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 0, false);
                mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 1, false);
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION_MOVE";
                break;
        }
        return name;
    }

    /**
     * Login and account are read again on every resume. When the intent carries equipment, the
     * first serial before any "|" is fetched again on each resume, and its result decides whether
     * play restarts. The camera-list button only appears when more than one serial is present.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        mMapView.onResume();
        isLogin = PreferenceUtils.getPrefBoolean(mContext, "islogin", false);
        username = PreferenceUtils.getPrefString(this, "account", "");
        String equipmentno = getIntent().getStringExtra("equipmentno");
        if (!TextUtils.isEmpty(equipmentno)) {
            if (equipmentno.contains("|")) {
                equipmentno = equipmentno.split("\\|")[0];
                btn_show_cameras.setVisibility(View.VISIBLE);
            } else {
                btn_show_cameras.setVisibility(View.GONE);
            }
            getCameraInfo(equipmentno);
        } else {
            btn_show_cameras.setVisibility(View.GONE);
            if (mCameraInfo != null) {
                if (mCameraInfo.getStatus() == 1) {
                    if ((mStatus == 0) || (mStatus == 4)) {
                        mRealPlaySv.setVisibility(View.VISIBLE);
                        startRealPlay();
                    }
                } else {
                    if (mStatus != 2) {
                        stopRealPlay();
                    }
                    setRealPlayFailUI(getString(R.string.realplay_fail_device_not_exist));
                }
                mIsOnStop = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        mMapView.onPause();
    }

    public void StopPlay() {
        mVideoView.stopPlayback();
    }

    /**
     * Play is stopped only if camera info exists, play is not already stopped and the PTZ icon is
     * shown; status 4 then marks it for restart. The control-expiry timer is cancelled here and is
     * started again only by a later prodinfo response with a positive timeout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        mMapView.onStop();
        if (mCameraInfo != null) {
            if (mStatus != 2 && iv_titlebar_right.isShown()) {
                mIsOnStop = true;
                stopRealPlay();
                setRealPlayStopUI();
                mStatus = 4;
            }
            stopControlTimer();
            mRealPlaySv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The orientation listener and the receiver were set up in initView and initLocalData; both
     * are released here so they do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mOrientationListener.disable();

        if (mScreenBroadcastReceiver != null) {
            unregisterReceiver(mScreenBroadcastReceiver);
        }
    }

    @OnClick(R.id.iv_details_message)
    public void onClickMessage(View v) {
        if (isLogin) {
            Intent intent = new Intent(this, MessageAddActivity.class);
            intent.putExtra("companyUserName", companyUserName);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * prodid is sent as an int extra here, while onClickComment sends it as a String, so each
     * receiving screen must read the matching type.
     */
    @OnClick(R.id.iv_details_home)
    public void onClickHome(View v) {
        Intent intent = new Intent(this, CompanyHomePageActivity.class);
        intent.putExtra("userid", managerid);
        intent.putExtra("prodid", prodid);
        startActivity(intent);
    }

    /**
     * The title is the product name as displayed. The title URL, URL and site URL all point to the
     * product page for prodid, and an image is attached only when the "prodimg" extra is
     * non-empty.
     */
    @OnClick(R.id.iv_details_share)
    public void onClickShare(View v) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(tv_prodname.getText().toString().trim());
        oks.setTitleUrl("http://media-portal.example/prod_info.aspx?id=" + prodid);
        // 分享文本
        oks.setText("我发现了一个优质广告位，你瞧瞧~手指划一划街景还可以动喔，速来围观！");
        // 分享网络图片
        String prodimg = getIntent().getStringExtra("prodimg");
        Log.i(TAG, "prodimg====" + prodimg);
        if (!TextUtils.isEmpty(prodimg)) {
            oks.setImageUrl(prodimg);
        }
        oks.setUrl("http://media-portal.example/prod_info.aspx?id=" + prodid);
        // 对这条分享的评论
        oks.setComment("非常不错的一款户外广告媒体App,推荐大家使用");
        // 分享此内容的网站名称和地址
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://media-portal.example/prod_info.aspx?id=" + prodid);
        // 启动分享GUI
        oks.show(this);
    }

    @OnClick(R.id.iv_details_comment)
    public void onClickComment(View v) {
        if (isLogin) {
            if (prodid == -1) {
                T.showShort(mContext, "产品加载失败，无法评论！");
            } else {
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("prodid", String.valueOf(prodid));
                startActivity(intent);
            }
        } else {
            showLoginDialog();
        }
    }

    @OnClick(R.id.btn_consult)
    public void onClickConsult(View v) {
        showConsultindow();
    }

    /**
     * The endpoint follows the current state: a followed product calls delattention, otherwise
     * addattention; addAttention flips the state when the call succeeds.
     */
    @OnClick(R.id.btn_add_attention)
    public void onClickAddAttention(View v) {
        if (isLogin) {
            if (isattention) {
                addAttention("http://media-portal.example/api/appapi.aspx?action=delattention");
            } else {
                addAttention("http://media-portal.example/api/appapi.aspx?action=addattention");
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * Sends the stored account, or "3" when none is stored, with prodid. Only a true "success"
     * flips isattention and the button; otherwise the server's "msg" is shown.
     */
    private void addAttention(String url) {
        if (prodid == -1) {
            T.showShort(mContext, "产品加载失败，无法关注！");
        } else {
            Map<String, String> params = new HashMap<>();
            String username = PreferenceUtils.getPrefString(this, "account", "3");
            params.put("username", username);
            params.put("prodid", String.valueOf(prodid));
            Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());
                    try {
                        boolean isSuccess = response.getBoolean("success");
                        if (isSuccess) {
                            if (isattention) {
                                T.showShort(mContext, "取消成功");
                                btn_add_attention.setSelected(true);
                                btn_add_attention.setText("添加关注");
                                isattention = false;
                            } else {
                                T.showShort(mContext, "关注成功");
                                btn_add_attention.setSelected(false);
                                btn_add_attention.setText("取消关注");
                                isattention = true;
                            }
                        } else {
                            T.showShort(mContext, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        T.showShort(mContext, "数据解析失败:" + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showShort(mContext, "获取数据失败:" + error.toString());
                }
            }, params);
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }

    /**
     * The orientation request leads to onConfigurationChanged, whose updateOperatorUI applies the
     * matching window flags again.
     */
    @OnClick(R.id.realplay_full_exit_btn)
    public void onClickFullExit(View v) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen(false);
    }

    @OnClick(R.id.realplay_full_btn)
    public void onClickFull(View v) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen(true);
    }

    /**
     * Only managers can toggle fling control; the button background mirrors isControl. Other
     * logged-in users get the apply dialog and anonymous users the login dialog.
     */
    @OnClick(R.id.realplay_full_control_btn)
    public void onClickFullControl(View v) {
        if (isLogin) {
            if (ismanage) {
                if (isControl) {
                    isControl = false;
                    realplay_full_control_btn.setBackgroundResource(R.drawable.yuntai_normal);
                } else {
                    isControl = true;
                    realplay_full_control_btn.setBackgroundResource(R.drawable.yuntai_pressed);
                }
            }else {
                showApplyControlDialog();
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * 显示咨询电话窗口
     */
    private void showConsultindow() {
        // The popup is built once with the contactphone known at that moment. Later clicks reuse
        // it, so a phone number fetched afterwards is not picked up.
        if (consultingTelephonePopupWindow == null) {
            consultingTelephonePopupWindow = new ConsultingTelephonePopupWindow(this, contactphone);
            consultingTelephonePopupWindow.showWindow(findViewById(R.id.realplay_page_ly));
        } else {
            consultingTelephonePopupWindow.showWindow(findViewById(R.id.realplay_page_ly));
        }
    }

    /**********************
     * 获取摄像头信息并播放
     *****************/
    private void getCameraInfo(final String equipmentno) {
        // Nothing happens when the "accesstoken" preference is empty. Otherwise the signed
        // parameters are posted on a worker thread. The task's result string is "success" when
        // camera data came back, "success2" when the API code was not 200 and the HLS fallback was
        // started, or an error text.
        Log.i(TAG, "getCameraInfo");
        final String accesstoken = PreferenceUtils.getPrefString(this, "accesstoken", "");
        if (!accesstoken.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", accesstoken);
            map.put("deviceSerial", equipmentno);
            final String access = SignUtil.getCameraInfo(map);
            AsyncTask<Void, Void, String> cameraInfoTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String s = "网络连接超时";
                    String response;
                    try {
                        // The catch order is required: ConnectException is a SocketException,
                        // which in turn is an IOException, so the more specific types must be
                        // caught first.
                        response = HttpRequestUtils.postMethod("https://open.ys7.com:443/api/method", access);
                    } catch (SocketTimeoutException e) {
                        return s;
                    } catch (ConnectException e) {
                        return "网络连接异常";
                    } catch (SocketException e) {
                        return "网络连接失败";
                    } catch (IOException e) {
                        return "文件读写失败";
                    } catch (JSONException e) {
                        return "Json解析失败";
                    }
                    Log.i(TAG, "response:" + response);
                    try {
                        JSONObject result = new JSONObject(response)
                                .getJSONObject("result");
                        // Only the first entry of the "data" array is used, so a device with
                        // several channels always plays its first one.
                        if (result.getString("code").equals("200")) {
                            if (result.has("data")) {
                                JSONObject data = (JSONObject) result
                                        .getJSONArray("data").get(0);
                                mCameraInfo = new CameraInfo();
                                Log.i(TAG, "data:" + data.toString());
                                mCameraInfo.setCameraId(data.getString("cameraId"));
                                mCameraInfo.setCameraName(data.getString("cameraName"));
                                mCameraInfo.setCameraNo(data.getInt("cameraNo"));
                                mCameraInfo.setDeviceId(data.getString("deviceId"));
                                mCameraInfo.setIsEncrypt(data.getInt("isEncrypt"));
                                mCameraInfo.setIsShared(data.getInt("isShared"));
                                mCameraInfo.setPicUrl(data.getString("picUrl"));
                                mCameraInfo.setStatus(data.getInt("status"));
                                // doInBackground runs off the main thread, so view changes are
                                // posted with runOnUiThread while mCameraInfo is assigned
                                // directly.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_videoView.setVisibility(View.GONE);
                                        mRealPlayPlayRl.setVisibility(View.VISIBLE);
                                    }
                                });
                                s = "success";
                            } else {
                                s = result.getString("msg");
                            }
                        } else {
                            // Any code other than "200" switches to the HLS stream for this serial
                            // and hides the live player and the PTZ icon.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initVideoView(equipmentno);
                                    rl_videoView.setVisibility(View.VISIBLE);
                                    mRealPlayPlayRl.setVisibility(View.GONE);
                                    iv_titlebar_right.setVisibility(View.INVISIBLE);
                                }
                            });
                            s = "success2";
                        }
                    } catch (Exception e) {
                        s = "数据解析失败：" + e.toString();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result.equals("success") || result.equals("success2")) {
                        if (result.equals("success2") || mCameraInfo != null) {
                            if (mCameraInfo != null) {
                                mRealPlaySv.setVisibility(View.VISIBLE);
                                if (mCameraInfo.getStatus() == 1) {
                                    if ((mStatus == 0) || (mStatus == 4) || (mStatus == 2)) {
                                        startRealPlay();
                                        lv_cameras.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (mStatus != 2) {
                                        stopRealPlay();
                                    }
                                    setRealPlayFailUI(getString(R.string.realplay_fail_device_not_exist));
                                }
                            }
                            mIsOnStop = false;
                        } else {
                            stopRealPlay();
                            setRealPlayFailUI("获取视频信息失败");
                        }
                    } else {
                        T.showShort(ProductDetailActivity.this, result);
                    }
                }
            };
            cameraInfoTask.execute();
        }
    }

    /**
     * The network is checked first; the mode value goes unchanged to the helper, and startRealPlay
     * always asks for mode 2.
     */
    private void setQualityMode(int mode) {//设置 流畅 高清
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {
            Utils.showToast(this, R.string.realplay_set_fail_network);
        } else {
            if (mRealPlayMgr != null) {
                mRealPlayerHelper.setVedioModeTask(mRealPlayMgr, mHandler, mode);
            }
        }
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles, so the
     * surface and controls are resized here instead of the activity being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("test", "onConfigurationChanged");
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Portrait restores the 200 dp video, the title bar and the control bar, which is hidden only
     * when the camera is known to be offline. Landscape goes full screen, closes the PTZ panel,
     * sizes the video to the whole screen and hides the title and portrait controls. The
     * full-screen toolbar appears there only after a tap.
     */
    private void updateOperatorUI() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("test", "非全屏状态，显示状态栏");
            fullScreen(false);
            mVideoView.setVideoWidth(mLocalInfo.getScreenWidth());
            mVideoView.setVideoHeight(Utils.dip2px(mContext, 200));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(0, 150, 0, 150);
            progressbar.setLayoutParams(lp);
            titlebar_layout.setVisibility(View.VISIBLE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
            if (mCameraInfo != null && mCameraInfo.getStatus() != 1) {
                mRealPlayControlRl.setVisibility(View.GONE);
            } else {
                mRealPlayControlRl.setVisibility(View.VISIBLE);
            }
        } else {
            fullScreen(true);
            Log.i("test", "全屏状态，隐藏状态栏");
            closePtzPopupWindow();
            if (mVideoView != null) {
                mVideoView.setVideoWidth(mLocalInfo.getScreenWidth());
                mVideoView.setVideoHeight(mLocalInfo.getScreenHeight());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressbar.setLayoutParams(lp);
            }
            titlebar_layout.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches edit the same two flags, FLAG_FULLSCREEN through the window attributes and
     * FLAG_LAYOUT_NO_LIMITS directly, so calling one branch undoes the other.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The surface is relaid out for the new orientation before the controls and capture thumbnail
     * are repositioned, because updateCaptureUI reads the control bar's new visibility.
     */
    private void onOrientationChanged() {//横竖屏切换的回调方法
        mRealPlaySv.setVisibility(View.INVISIBLE);
        setRealPlaySvLayout();
        mRealPlaySv.setVisibility(View.VISIBLE);
        updateOperatorUI();
        updateCaptureUI();
    }

    /************************* SurfaceHolder.Callback ***********************/
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {//Surface格式或尺寸改变时回调
    }

    /**
     * The surface can appear after startRealPlay has already handed the manager a null holder, so
     * it is passed here as well. The holder is kept for players created later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {//当SurfaceView的控件已经创建并且其中存在一个surface时回调
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlaySurface(holder);
        } else if (mDemoRealPlayer != null) {
            mDemoRealPlayer.setPlaySurface(holder);
        }
        mRealPlaySh = holder;
    }

    /**
     * Both players are detached before the holder reference is cleared, so neither keeps drawing
     * to a surface that no longer exists.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlaySurface(null);
        } else if (mDemoRealPlayer != null) {
            mDemoRealPlayer.setPlaySurface(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Back stops play unless it is already stopped and closes the activity, consuming the key;
     * other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStatus != 2) {
                stopRealPlay();
                setRealPlayStopUI();
            }
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The play buttons act as a toggle keyed on status 2. Status 0, 1, 3 and 4 all take the stop
     * branch, so pressing during loading cancels it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.realplay_play_iv:
            case R.id.realplay_play_btn:
            case R.id.realplay_full_play_btn:
                if (mStatus != 2) {
                    stopRealPlay();
                    setRealPlayStopUI();
                } else {
                    startRealPlay();
                }
                break;
            case R.id.realplay_capture_rl:
                onCaptureRlClick();
                break;
            case R.id.realplay_previously_btn:
            case R.id.realplay_full_previously_btn:
                onCapturePicBtnClick();
                break;

            case R.id.realplay_ptz_btn:
                openPtzPopupWindow(mRealPlayPageLy);
                break;
            default:
                break;
        }
    }

    private void setPtzFlip() {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, R.string.local_network_exception);
        } else {
            if (mRealPlayMgr != null) {
                mRealPlayerHelper.setPtzFlip(mRealPlayMgr, mHandler);
            }
        }
    }

    /*********************** PTZ Button ******************************/
    private void openPtzPopupWindow(View parent) {
        // Any open panel is closed first, and nothing opens without a live manager. The screen is
        // locked to portrait and the panel fills the space below the video: on a 1920 px screen
        // with a 144 px title bar, a 608 px player and a 75 px top edge, h = 1920 - 144 - 608 - 75
        // = 1093 px.
        closePtzPopupWindow();
        if (mRealPlayMgr != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup layoutView = (ViewGroup) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.realplay_ptz_wnd, null, true);
            mPtzControlLy = (LinearLayout) layoutView.findViewById(R.id.ptz_control_ly);
            ImageButton ptzCloseBtn = (ImageButton) layoutView.findViewById(R.id.ptz_close_btn);
            ptzCloseBtn.setOnClickListener(mOnPopWndClickListener);

            ImageButton ptzTopBtn = (ImageButton) layoutView.findViewById(R.id.ptz_top_btn);
            ptzTopBtn.setOnTouchListener(mOnTouchListener);
            ImageButton ptzBottomBtn = (ImageButton) layoutView.findViewById(R.id.ptz_bottom_btn);
            ptzBottomBtn.setOnTouchListener(mOnTouchListener);
            ImageButton ptzLeftBtn = (ImageButton) layoutView.findViewById(R.id.ptz_left_btn);
            ptzLeftBtn.setOnTouchListener(mOnTouchListener);
            ImageButton ptzRightBtn = (ImageButton) layoutView.findViewById(R.id.ptz_right_btn);
            ptzRightBtn.setOnTouchListener(mOnTouchListener);

            ImageButton ptzFlipBtn = (ImageButton) layoutView.findViewById(R.id.ptz_flip_btn);
            ptzFlipBtn.setOnClickListener(mOnPopWndClickListener);

            int h = mLocalInfo.getScreenHeight() - titlebar_layout.getHeight() - mRealPlayPlayRl.getHeight() - ((mRealPlayRect == null) ? mLocalInfo.getNavigationBarHeight() : mRealPlayRect.top);
            mPtzPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, h, true);
            // A background drawable is set because older PopupWindow versions only dismiss on an
            // outside touch or the back key when one is present.
            mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
            mPtzPopupWindow.setFocusable(true);
            mPtzPopupWindow.setOutsideTouchable(true);
            mPtzPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            // The listener clears the references first, so the following closePtzPopupWindow skips
            // the dismiss and only restores sensor orientation when play is running.
            mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                    mPtzPopupWindow = null;
                    mPtzControlLy = null;
                    closePtzPopupWindow();
                }
            });
            mPtzPopupWindow.update();
        }
    }

    /**
     * It is called from many paths, so it tolerates no open panel. While play is running (status
     * 3) it hands orientation back to the sensor, undoing the portrait lock from
     * openPtzPopupWindow.
     */
    private void closePtzPopupWindow() {
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
        if (mStatus == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /*********************** OnClick ******************************/
    private void onCaptureRlClick() {
        // Tapping the thumbnail hides it at once and clears its image and watermark flag, the same
        // reset updateCaptureUI performs when the display counter expires.
        mRealPlayCaptureRl.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
    }

    /**
     * Capture needs a usable SD card with at least 10 * 1024 * 1024 = 10,485,760 bytes free.
     * Setting the counter to 4 before updateCaptureUI hides any old thumbnail, and the outcome
     * comes back as message 109 or 110.
     */
    private void onCapturePicBtnClick() {
        mControlDisplaySec = 0;
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(this, R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            Utils.showToast(this, R.string.remoteplayback_capture_fail_for_memory);
        } else {
            if (mRealPlayMgr != null) {
                mCaptureDisplaySec = 4;
                updateCaptureUI();
                mRealPlayerHelper.capturePictureTask(mRealPlayMgr);
            }
        }
    }

    /**
     * Only an online camera responds. The bar for the current orientation is toggled, and showing
     * it resets its five-second hide counter. Because onDown calls this on every touch, each press
     * toggles the bar, even one that becomes a fling.
     */
    private void onRealPlaySvClick() {
        if (mCameraInfo != null && mCameraInfo.getStatus() == 1) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mRealPlayControlRl.getVisibility() == View.VISIBLE) {
                    mRealPlayControlRl.setVisibility(View.GONE);
                } else {
                    mRealPlayControlRl.setVisibility(View.VISIBLE);
                    mControlDisplaySec = 0;
                }
            } else {
                if (mRealPlayFullOperateBar.getVisibility() == View.VISIBLE) {
                    mRealPlayFullOperateBar.setVisibility(View.GONE);
                } else {
                    mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
                    mControlDisplaySec = 0;
                }
            }
        }
    }

    /**
     * Guarded against status 1 and 3 so a second call cannot start a parallel session. The holder
     * passed here may still be null; surfaceCreated supplies it later.
     */
    private void startRealPlay() {
        LogUtil.debugLog(TAG, "startRealPlay");
        if (mStatus != 1 && mStatus != 3) {
            if (!ConnectionDetector.isNetworkAvailable(this)) {
                setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
            } else {
                mStatus = 1;
                setRealPlayLoadingUI();
                if (mCameraInfo != null) {
                    mRealPlayMgr = new RealPlayerManager(this);
                    mRealPlayMgr.setHandler(mHandler);
                    mRealPlayMgr.setPlaySurface(mRealPlaySh);
                    mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, mCameraInfo.getCameraId());
                    setQualityMode(2);
                }
                updateLoadingProgress(0);
            }
        }
    }

    /**
     * Status becomes 2 before anything else, so the UI handlers that follow see a stopped player.
     * The session's byte count is added to the total before mStreamFlow is zeroed.
     */
    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        mStatus = 2;
        stopUpdateTimer();
        if (mRealPlayMgr != null) {
            mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
            mTotalStreamFlow += mRealPlayMgr.getStreamFlow();
        } else if (mDemoRealPlayer != null) {
            mRealPlayerHelper.stopDemoRealPlayTask(mDemoRealPlayer);
            mTotalStreamFlow += mDemoRealPlayer.getStreamFlow();
        }
        mStreamFlow = 0;
    }

    /**
     * Disables the PTZ icon and full-screen capture while loading; setRealPlaySuccessUI enables
     * them again.
     */
    private void setRealPlayLoadingUI() {
        mRealPlaySv.setVisibility(View.INVISIBLE);
        mRealPlaySv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayLoadingLy.setVisibility(View.VISIBLE);
        mRealPlayLoadingPbLy.setVisibility(View.VISIBLE);
        mRealPlayIv.setVisibility(View.GONE);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        iv_titlebar_right.setEnabled(false);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_stop_selector);
        mRealPlayFullCaptureBtn.setEnabled(false);
        mRealPlayFullFlowLy.setVisibility(View.GONE);

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
        } else {
            mRealPlayControlRl.setVisibility(View.GONE);
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After stopRealPlay, mStreamFlow is 0, so updateRealPlayFlowTv(0) shows 0 - 0 = 0 k/s and a
     * total equal to mTotalStreamFlow. The flow views appear only once some bytes have been
     * counted.
     */
    private void setRealPlayStopUI() {
        stopUpdateTimer();
        setRealPlaySvLayout();
        closePtzPopupWindow();
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayLoadingLy.setVisibility(View.GONE);
        mRealPlayIv.setVisibility(View.VISIBLE);
        if (mTotalStreamFlow > 0) {
            mRealPlayFlowTv.setVisibility(View.VISIBLE);
            mRealPlayFullFlowLy.setVisibility(View.VISIBLE);
            updateRealPlayFlowTv(mStreamFlow);
        } else {
            mRealPlayFlowTv.setVisibility(View.GONE);
            mRealPlayFullFlowLy.setVisibility(View.GONE);
        }

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
        } else {
            mRealPlayControlRl.setVisibility(View.GONE);
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
        }
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        iv_titlebar_right.setEnabled(false);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_play_selector);
        mRealPlayFullCaptureBtn.setEnabled(false);
    }

    /**
     * Orientation is locked to portrait and the error text shown. The control bars stay visible
     * only for an online camera, so the user can retry.
     */
    private void setRealPlayFailUI(String errorStr) {
        stopUpdateTimer();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        closePtzPopupWindow();
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(errorStr);
        mRealPlayLoadingLy.setVisibility(View.GONE);
        mRealPlayIv.setVisibility(View.GONE);
        mRealPlayFlowTv.setVisibility(View.GONE);
        mRealPlayFullFlowLy.setVisibility(View.GONE);

        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mCameraInfo != null && mCameraInfo.getStatus() == 1) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRealPlayControlRl.setVisibility(View.VISIBLE);
            } else {
                mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
            }
        } else {
            mRealPlayControlRl.setVisibility(View.GONE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
        }
        iv_titlebar_right.setEnabled(false);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_play_selector);
        mRealPlayFullCaptureBtn.setEnabled(false);
    }

    /**
     * Rotation is handed back to the sensor, the PTZ icon and capture are enabled, and the update
     * timer is started.
     */
    private void setRealPlaySuccessUI() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayLoadingLy.setVisibility(View.GONE);
        mRealPlayIv.setVisibility(View.GONE);
        mRealPlayFlowTv.setVisibility(View.VISIBLE);
        mRealPlayFullFlowLy.setVisibility(View.VISIBLE);

        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        iv_titlebar_right.setEnabled(true);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_stop_selector);
        mRealPlayFullCaptureBtn.setEnabled(true);
        startUpdateTimer();
    }

    /**
     * The counter is read only while the flow text is visible, from whichever player exists, with
     * the manager taking precedence.
     */
    private void checkRealPlayFlow() {
        if (mRealPlayMgr != null || mDemoRealPlayer != null) {
            if (mRealPlayFlowTv.getVisibility() == View.VISIBLE) {
                updateRealPlayFlowTv(mRealPlayMgr != null ? mRealPlayMgr.getStreamFlow() : mDemoRealPlayer.getStreamFlow());
            }
        }
    }

    /**
     * The rate is the byte delta since the previous call divided by 1000, clamped at 0 when a
     * fresh counter is lower. With mStreamFlow 2,048,000, streamFlow 3,072,000 and no earlier
     * total, it shows "1024.00 k/s" and 3,072,000 / 1,024,000 = "3.00 MB". The GB threshold
     * 1024*1024*1000 = 1,048,576,000 still fits in an int.
     */
    private void updateRealPlayFlowTv(long streamFlow) {
        long streamFlowUnit = streamFlow - mStreamFlow;
        if (streamFlowUnit < 0) {
            streamFlowUnit = 0;
        }

        float fKBUnit = streamFlowUnit / 1000F;
        String descUnit = String.format("%.2f k/s ", fKBUnit);
        long totalstreamFlow = mTotalStreamFlow + streamFlow;
        String desc;
        if (totalstreamFlow >= (1024 * 1024) * 1000) {
            float fGB = (float) totalstreamFlow / ((1024 * 1024) * 1000F);
            desc = String.format("%.2f GB ", fGB);
        } else {
            float fMB = (float) totalstreamFlow / (1024F * 1000F);
            desc = String.format("%.2f MB ", fMB);
        }
        mRealPlayFlowTv.setText(descUnit + " " + desc);
        mRealPlayFullRateTv.setText(descUnit);
        mRealPlayFullFlowTv.setText(desc);
        mStreamFlow = streamFlow;
    }

    /**
     * The percentage is shown at once, then replaced after 500 ms by a random value from progress
     * to progress+19, so 40 becomes 40%–59%. The delayed runnables are never removed.
     */
    private void updateLoadingProgress(final int progress) {
        if (mRealPlayLoadingTv != null) {
            mRealPlayLoadingTv.setText(progress + "%");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRealPlayLoadingTv != null) {
                        Random r = new Random();
                        mRealPlayLoadingTv.setText((progress + r.nextInt(20) + "%"));
                    }
                }
            }, 500);
        }
    }



    /************************ Handler.Callback *******************************/
    @Override
    public boolean handleMessage(Message msg) {
        // Player progress codes 101, 124, 125 and 126 map to 20, 40, 60 and 80 percent. Returning
        // false lets no other handler logic depend on the result.
        LogUtil.infoLog(TAG, "handleMessage:" + msg.what);
        switch (msg.what) {
            case 101:
                updateLoadingProgress(20);
                break;
            case 102://播放成功
                handlePlaySuccess(msg);
                break;
            case 103://播放失败
                handlePlayFail(msg.arg1);
                break;
            case 108:
                Utils.showToast(this, R.string.remoteplayback_record_fail);
                break;
            // The saved capture is copied to external storage under a name made of the current
            // epoch milliseconds, and a media-scanner broadcast makes the copy visible to gallery
            // apps.
            case 109: {//截图保存成功，复制到相册目录
                handleCapturePictureSuccess((String) msg.obj);
                Date date = new Date();
                String nowDate = String.valueOf(date.getTime());
                String photoFilePath = "/Eoutdoor/Capture/Img/" + nowDate + ".jpg";
                File fromFile = new File((String) msg.obj);
                File toFile = new File(Environment.getExternalStorageDirectory(), photoFilePath);
                FileOpreateUtils.copyfile(fromFile, toFile, true);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(toFile);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                break;
            }
            case 110:
                Utils.showToast(this, R.string.remoteplayback_capture_fail);
                break;
            case 111:
                handlePasswordError(R.string.realplay_password_error_title, R.string.realplay_password_error_message3, R.string.realplay_password_error_message1);
                break;
            case 112:
                handlePasswordError(R.string.realplay_encrypt_password_error_title, R.string.realplay_encrypt_password_error_message, 0);
                break;
            case 124:
                updateLoadingProgress(40);
                break;
            case 125:
                updateLoadingProgress(60);
                break;
            case 126:
                updateLoadingProgress(80);
                break;
            // Every update tick stops play and resets the UI. Because startUpdateTimer schedules a
            // single run 60 seconds out, a successful live view ends 60 seconds after it started.
            case MSG_PLAY_UI_UPDATE:
                stopRealPlay();
                setRealPlayStopUI();
                updateRealPlayUI();
                break;
            // Local control is withdrawn at once, and prodinfo is fetched again so ismanage and
            // the remaining timeout come from the server.
            case MSG_CONTROL_STOP:
                closePtzPopupWindow();
                stopControlTimer();
                ismanage = false;
                isControl = false;
                realplay_full_control_btn.setBackgroundResource(R.drawable.yuntai_normal);
                T.showShort(mContext, "您的权限已过期");
                initProductInfo();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * An empty path shows nothing. OutOfMemoryError while decoding the image is caught so a large
     * capture cannot end the activity, and the thumbnail is still placed.
     */
    private void handleCapturePictureSuccess(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            mRealPlayCaptureRl.setVisibility(View.VISIBLE);
            mCaptureDisplaySec = 0;
            try {
                mRealPlayCaptureIv.setImageURI(Uri.parse(filePath));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            updateCaptureUI();
        }
    }

    /**
     * When the control counter reaches 5, both bars and any quality popup are hidden and the
     * counter restarts. Capture placement and the flow figures are then refreshed.
     */
    private void updateRealPlayUI() {//更新播放UI
        if (mControlDisplaySec == 5) {
            mControlDisplaySec = 0;
            mRealPlayControlRl.setVisibility(View.GONE);
            mRealPlayFullOperateBar.setVisibility(View.GONE);
            if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
                mQualityPopupWindow.dismiss();
            }
        }
        updateCaptureUI();
        checkRealPlayFlow();
    }

    /**
     * Portrait raises the thumbnail 40 dp above the bottom while the control bar is visible.
     * Landscape pins a 65 x 45 dp thumbnail to the bottom-left. The watermark tag works as a
     * one-time flag, and a counter of 4 or more hides and clears everything.
     */
    private void updateCaptureUI() {
        if (mRealPlayCaptureRl.getVisibility() == View.VISIBLE) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mRealPlayControlRl.getVisibility() == View.VISIBLE) {
                    mRealPlayCaptureRlLp.setMargins(0, 0, 0, Utils.dip2px(this, 40));
                } else {
                    mRealPlayCaptureRlLp.setMargins(0, 0, 0, 0);
                }
                mRealPlayCaptureRl.setLayoutParams(mRealPlayCaptureRlLp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 65), Utils.dip2px(this, 45));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//放底部
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//放最左
                mRealPlayCaptureRl.setLayoutParams(lp);
            }
            if (mRealPlayCaptureWatermarkIv.getTag() != null) {
                mRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
                mRealPlayCaptureWatermarkIv.setTag(null);
            }

        }
        if (mCaptureDisplaySec >= 4) {
            mCaptureDisplaySec = 0;
            mRealPlayCaptureRl.setVisibility(View.GONE);
            mRealPlayCaptureIv.setImageURI(null);
            mRealPlayCaptureWatermarkIv.setTag(null);
            mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
        }
    }

    /**
     * The stop first sets status 2, so the start guard below passes. Play then restarts with the
     * encrypted task, which receives the dialog title and message resources. The restart needs
     * camera info and a network connection.
     */
    private void handlePasswordError(int titleResId, int msg1ResId, int msg2ResId) {
        stopRealPlay();
        setRealPlayStopUI();

        LogUtil.debugLog(TAG, "startRealPlay");
        if (mCameraInfo != null && mStatus != 1 && mStatus != 3) {
            if (!ConnectionDetector.isNetworkAvailable(this)) {
                setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
            } else {
                mStatus = 1;
                setRealPlayLoadingUI();

                mRealPlayMgr = new RealPlayerManager(this);
                mRealPlayMgr.setHandler(mHandler);
                mRealPlayMgr.setPlaySurface(mRealPlaySh);
                mRealPlayerHelper.startEncryptRealPlayTask(this, mRealPlayMgr, mCameraInfo.getCameraId(), titleResId, msg1ResId, msg2ResId);
                updateLoadingProgress(0);
            }
        }
    }

    /**
     * The ratio is arg2 / arg1: a 1280 x 720 stream gives 720 / 1280 = 0.5625. When arg1 is 0 the
     * 9/16 default is used, because a float division by zero would give an infinite ratio.
     */
    private void handlePlaySuccess(Message msg) {
        mStatus = 3;
        if (msg.arg1 != 0) {
            mRealRatio = (float) msg.arg2 / (float) msg.arg1;
        } else {
            mRealRatio = 9.0f / 16.0f;
        }
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
    }

    /**
     * Play is stopped first, then each code picks a message. The silent codes return without
     * touching the UI. 10011 and 20005 open the SMS check, whose success restarts play through
     * onVerify. Password codes retry with encryption. 400011 leaves the text null, so the stop UI
     * is shown in place of an error.
     */
    private void handlePlayFail(int errorCode) {
        LogUtil.debugLog(TAG, "handlePlayFail:" + errorCode);
        stopRealPlay();
        String txt = null;
        switch (errorCode) {
            case 2003:
            case 340404:
            case 380121:
                txt = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 2009:
                txt = getString(R.string.realplay_fail_connect_device);
                break;
            case 10002:
            case 10003:
            case 20004:
            case 340412:
            case 380128:
            case 380253:
                return;
            case 10011:
                System.out.println("ERROR_WEB_CODE_ERROR");
                VerifySmsCodeUtil.openSmsVerifyDialog(1, this, this);
                txt = Utils.getErrorTip(this, R.string.check_feature_code_fail, errorCode);
                break;
            case 20005:
                System.out.println("ERROR_WEB_HARDWARE_SIGNATURE_OP_ERROR");
                VerifySmsCodeUtil.openSmsVerifyDialog(2, this, this);
                txt = Utils.getErrorTip(this, R.string.check_feature_code_fail, errorCode);
                break;
            case 330001:
            case 330002:
            case 331100://密码或验证码错误
                handlePasswordError(R.string.realplay_password_error_title, R.string.realplay_password_error_message3, R.string.realplay_password_error_message1);
                return;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                txt = getString(R.string.remoteplayback_over_link);
                break;
            case 330409:
            case 340409:
                txt = getString(R.string.realplay_set_fail_status);
                break;
            case 400003:
                txt = getString(R.string.camera_not_online);
                break;
            case 400011:
                break;
            case 400028:
                txt = getString(R.string.device_password_is_null);
                break;
            default:
                txt = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
        }
        if (!TextUtils.isEmpty(txt)) {
            setRealPlayFailUI(txt);
        } else {
            setRealPlayStopUI();
        }
    }

    /**************** Timer *******************/
    private void startControlTimer() { // 控制权限过期定时
        // Any earlier timer is cancelled first. The delay is passTime * 1000 ms, so 120 seconds
        // gives 120,000 ms. Values above 2,147,483 overflow the int product, and the negative
        // delay makes Timer.schedule throw.
        stopControlTimer();
        mControlTimer = new Timer();
        mControlTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message and leaves
                // the view work to handleMessage.
                sendMessage(MSG_CONTROL_STOP, 0, 0);
            }
        };
        mControlTimer.schedule(mControlTimerTask, passTime * 1000);
    }

    private void stopControlTimer() {
        // The pending message is removed as well, because the task may already have posted it
        // before the cancel.
        mHandler.removeMessages(MSG_CONTROL_STOP);
        if (mControlTimer != null) {
            mControlTimer.cancel();
            mControlTimer = null;
        }
        if (mControlTimerTask != null) {
            mControlTimerTask.cancel();
            mControlTimerTask = null;
        }
    }

    private void startUpdateTimer() {//启动更新Timer
        // The task raises both display counters up to their limits of 5 and 4, then posts
        // MSG_PLAY_UI_UPDATE. It runs once, 60 seconds after scheduling.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (mRealPlayControlRl.getVisibility() == View.VISIBLE || mRealPlayFullOperateBar.getVisibility() == View.VISIBLE) {
                    if (mControlDisplaySec < 5) {
                        mControlDisplaySec++;
                    }
                }
                if (mRealPlayCaptureRl.getVisibility() == View.VISIBLE) {
                    if (mCaptureDisplaySec < 4) {
                        mCaptureDisplaySec++;
                    }
                }
                sendMessage(MSG_PLAY_UI_UPDATE, 0, 0);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 60 * 1000);
    }

    private void stopUpdateTimer() {//停止更新Timer
        // Forcing the counter to 4 makes updateCaptureUI hide the thumbnail, so stopping the timer
        // never leaves a stale capture on screen.
        mCaptureDisplaySec = 4;
        updateCaptureUI();
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * Callable from Timer threads because the message is queued on mHandler's Looper; nothing is
     * sent before initView has created the handler.
     */
    public void sendMessage(int msg, int arg1, int arg2) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            message.arg2 = arg2;
            mHandler.sendMessage(message);
        }
    }

    private void dismissPopWindow(PopupWindow popupWindow) {
        // Dismissal is skipped while the activity finishes, and exceptions from dismiss are
        // swallowed so closing a panel never interrupts the caller.
        if (popupWindow != null && !isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /************************* VerifySmsCodeUtil.OnVerifyListener ***********************/
    @Override
    public void onVerify(int type, int result) {
        // Only a result of 0 restarts play; the verification type is ignored.
        if (result == 0) {
            startRealPlay();
        }
    }

    @OnClick(R.id.rl_show_detail)
    public void onClickShowDetail(View v) {
        // isShown is also false when an ancestor is hidden, in which case the click makes the
        // table visible.
        if (table_detail.isShown()){
            table_detail.setVisibility(View.GONE);
        }else {
            table_detail.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_show_cameras)
    public void onClickShowCameras(View v) {
        if (lv_cameras.isShown()){
            lv_cameras.setVisibility(View.GONE);
        }else {
            lv_cameras.setVisibility(View.VISIBLE);
        }
    }


    /*********************************** 手动云台 **************************************/
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        // The close button and the flip button of the PTZ panel share this listener; flip needs a
        // network connection and a live manager.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ptz_close_btn:
                    closePtzPopupWindow();
                    break;
                case R.id.ptz_flip_btn:
                    setPtzFlip();
                    break;
            }
        }
    };
    // 云台命令: 0 上, 1 下, 2 左, 3 右
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 0, true);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 2, true);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 3, true);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 1, true);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 0, false);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 2, false);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 3, false);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 1, false);
                            break;
                    }
                    break;
            }
            return false;
        }
    };
    /*******************************************
     * 滑动手势
     **************************************************/
    CustomTouchListener mRealPlayTouchListener = new CustomTouchListener() {
        // Zoom and drag are refused, and every touch goes to mGestureDetector in either
        // orientation. Returning true keeps the surface receiving the later events of the same
        // gesture, which fling detection needs.
        @Override
        public boolean canZoom(float scale) {
            return false;
        }

        @Override
        public boolean canDrag(int direction) {
            return false;
        }

        @Override
        public void onZoom(float scale) {
        }

        @Override
        public void onZoomChange(float scale, CustomRect oldRect, CustomRect curRect) {
        }

        @Override
        public void onDrag(int direction, float distanceX, float distanceY) {
        }

        @Override
        public void onEnd(int type) {
        }

        @Override
        public void onSingleClick() {// 单击屏幕
            onRealPlaySvClick();
        }

        @Override
        public void onDoubleClick(MotionEvent motionEvent) {// 双击屏幕
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
                mGestureDetector.onTouchEvent(motionEvent);
            else
                mGestureDetector.onTouchEvent(motionEvent);
            return true;
        }
    };

    /**
     * Only onDown and onFling do any work here: onDown toggles the control bars and onFling sends
     * pan/tilt commands.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {//轻击屏幕
            return false;
        }

        //手指在触屏上滑行的情况
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {//接触屏幕，但未构成手势
        }


        //拖动结束后抬起手指的瞬间触发
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Flings act only in control mode. Each axis needs more than 110 px of travel and more
            // than 110 px/s of speed, so a start at x=500 ending at x=300 travels 200 px left and
            // sends command 3. A diagonal fling can satisfy both axes and send two commands. The
            // log call afterwards stops all directions through getActionName.
            if (isControl) {
                // e1.getX()点击时x坐标
                // e2.getX()抬起时x坐标
                if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
                        && Math.abs(velocityX) > FLING_MIN_DISTANCE) {
                    // left
                    mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 3, true);
                    Toast.makeText(mContext, "向左滑动",
                            TIME_OUT).show();
                }
                if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
                        && Math.abs(velocityX) > FLING_MIN_DISTANCE) {
                    // right
                    mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 2, true);
                    Toast.makeText(mContext, "向右滑动",
                            TIME_OUT).show();
                }
                if ((e1.getY() - e2.getY() > FLING_MIN_DISTANCE)
                        && Math.abs(velocityY) > FLING_MIN_DISTANCE) {
                    // up
                    mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 1, true);
                    Toast.makeText(mContext, "向上滑动",
                            TIME_OUT).show();
                }
                if ((e2.getY() - e1.getY() > FLING_MIN_DISTANCE)
                        && Math.abs(velocityY) > FLING_MIN_DISTANCE) {
                    // down
                    mRealPlayerHelper.setPtzCommand(mRealPlayMgr, mHandler, 0, true);
                    Toast.makeText(mContext, "向下滑动",
                            TIME_OUT).show();
                }
                Log.i(getClass().getName(), "onFling-----" + getActionName(e2.getAction()) + ",(" + e1.getX() + "," + e1.getY() + ") ," + "(" + e2.getX() + "," + e2.getY() + ")");
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {//长按触屏下的瞬间触发
        }

        @Override
        public boolean onDown(MotionEvent e) {//用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
            // GestureDetector calls onDown for every press, so the bar toggle also runs at the
            // start of a fling.
            onRealPlaySvClick();
            return false;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {//双击触屏幕瞬间
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {//双击触屏幕中，和onDoubleTap同时触发，之前之后伴随着一些ACTION_MOVE和ACTION_UP
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    /************************ ScreenBroadcastReceiver ***********************/
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * On screen-off, play that is not already stopped is stopped while the PTZ icon is shown,
         * and status 4 lets the next camera-info result restart it. ACTION_USER_PRESENT is
         * received but changes nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mStatus != 2 && iv_titlebar_right.isShown()) {
                    stopRealPlay();
                    setRealPlayStopUI();
                    mStatus = 4;
                }
            }
        }
    }
}
