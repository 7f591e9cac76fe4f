/*
 * Shows another user's profile, whose username arrives as the "username" intent extra. Three loads
 * start independently from onCreate: a Volley POST that fills the profile views, and two preview
 * grids. One grid holds the user's followed entries and the other holds recommended products. Each
 * grid is driven by an MVCHelper joined to a data source and an adapter. The username field is
 * read by the profile request, by the followed-list parameters and by the click that opens the
 * full followed list, so it must be set before any of them run. The grid helpers are released in
 * onDestroy.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.UserInfo;
import com.velralio.eoutdoor.personal.adapter.MyAttentionListAdapter;
import com.velralio.eoutdoor.personal.adapter.RecommendAttentionListAdapter;
import com.velralio.eoutdoor.personal.datasource.MyAttentionListDataSource;
import com.velralio.eoutdoor.personal.entity.Attention;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.datasource.ProductDataSource;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.view.CircleImageView;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 好友的个人资料
 * 
 */
public class UserInfoActivity extends BaseActivity {
	private static String TAG = "UserInfoActivity";
	
	private Context mContext;
	private LoadingDialog loadDialog; //加载 dialog
    private String username;
    
    private MVCHelper<List<Attention>> listViewHelper; //分页 helper
	private MyAttentionListAdapter myAttentionListAdapter;
	
	private MVCHelper<List<Product>> recommendListViewHelper;
	private RecommendAttentionListAdapter recommendAttentionListAdapter;
	
	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;//用户头像
	@ViewInject(R.id.tv_name)
	private TextView tv_name; //用户昵称
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex; //用户性别
	@ViewInject(R.id.tv_age)
	private TextView tv_age; //用户年龄
	@ViewInject(R.id.tv_account)
	private TextView tv_account; //用户帐户
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname; //用户昵称
	@ViewInject(R.id.tv_address)
	private TextView tv_address; //地址

	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshGridView refreshListView;//他关注的
	@ViewInject(R.id.gv_recommend_attention)
	private PullToRefreshGridView gv_recommend_attention;//推荐关注的
	
	@ViewInject(R.id.ll_his_attention)
	private LinearLayout ll_his_attention;
	@ViewInject(R.id.ll_recommend_attention)
	private LinearLayout ll_recommend_attention;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_user_info);
		TitleBarStyle.setStyle(this, 0,
				"个人资料", null);
		// This injection fills the @ViewInject fields and binds the @OnClick methods; it must come
		// before the loaders below, because they use refreshListView, gv_recommend_attention and
		// the text views.
		ViewUtils.inject(this);
		
		// initView must run first, because it sets mContext, loadDialog and username, which all
		// three loaders read.
		initView();
		initUserInfo();
		initHisAttentionInfo();
		initRecommendAttentionInfo();
	}
	
	private void initView(){
		mContext = this;
		loadDialog = new LoadingDialog(this);
        // getStringExtra returns null when the extra is absent, and that null is then put
        // unchanged into the request parameters of both the profile request and the followed-list
        // request.
        username = this.getIntent().getStringExtra("username");
	}
	
	private void initUserInfo(){
        loadDialog.setTitle("正在加载...");
        // Both the success listener and the error listener dismiss this dialog, so it stays up
        // until the request ends either way.
        loadDialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		
		final String url = "http://server.example/api/appapi.aspx?action=getuserinfo";
		
		NormalPostRequest normalPostRequest = new NormalPostRequest(Request.Method.POST, url,
        		new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						
						Gson gson = new Gson();
						Type type;
						try {						

							// The anonymous TypeToken subclass keeps the generic argument, so Gson
							// builds a Result that wraps a typed UserInfo.
							type = new TypeToken<Result<UserInfo>>() {}.getType();
							Result<UserInfo> result = gson.fromJson(response.toString(), type);
							// Only a successful result fills the views; tv_name and tv_nickname
							// both receive the nickname, and tv_account receives the username.
							if(result.isSuccess()){
								UserInfo user = result.getItems();
								tv_name.setText(user.getNickname());
								tv_sex.setText(user.getSex());
								tv_age.setText(user.getAge());
								tv_address.setText(user.getAddress());
								tv_account.setText(user.getUsername());
								tv_nickname.setText(user.getNickname());
								
								// A null or empty image value loads the bundled bj_tou drawable
								// directly; otherwise bj_tou is shown as a placeholder while
								// Picasso fetches the remote image.
								if(TextUtils.isEmpty(user.getImg())){
									Picasso.with(mContext)
									.load(R.drawable.bj_tou)
									.into(iv_avatar);
								}else{
									Picasso.with(mContext)
									.load(user.getImg())
									.placeholder(R.drawable.bj_tou)
									.into(iv_avatar);
								}								
							}else{
								T.showShort(mContext, result.getMsg());
							}							
						} catch (Exception e) {
							Log.i(TAG, "数据解析失败:" + e.toString());
							T.showShort(mContext, "数据解析失败:" + e.toString());
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						T.showLong(mContext, error.toString());
						Log.e(TAG, "error===" + error.getMessage(), error);
					}
				},
                params
            );
				
		//设置tag
		normalPostRequest.setTag(this);
		// Tagging the request with this activity lets it be found by tag in the queue that
		// VolleyUtil.getQueue returns.
		VolleyUtil.getQueue(this).add(normalPostRequest);
	}
	
	private void initHisAttentionInfo() {
		myAttentionListAdapter = new MyAttentionListAdapter(this);
		
		listViewHelper = new MVCPullrefshHelper<List<Attention>>(refreshListView);
		// DISABLED turns off the pull gestures, so this grid loads only through the single
		// refresh() call below.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// Only three followed entries are requested for this preview; the full list is reached
		// through onClickHisAttention.
		params.put("pagesize", "3");
		
		listViewHelper.setDataSource(new MyAttentionListDataSource(params));
		listViewHelper.setAdapter(myAttentionListAdapter); 
		// refresh() starts loading through the data source and passes the results to the adapter,
		// so setDataSource and setAdapter must be called before it.
		listViewHelper.refresh();	
	}
	
	
	private void initRecommendAttentionInfo() {
		recommendAttentionListAdapter = new RecommendAttentionListAdapter(this);
		
		recommendListViewHelper = new MVCPullrefshHelper<List<Product>>(gv_recommend_attention);
		gv_recommend_attention.setMode(PullToRefreshBase.Mode.DISABLED);
		
		Map<String, String> params = new HashMap<String, String>();
		// None of these values depends on username: keytypename is empty, typeid is 0, the page is
		// 1, the page size is 3 and Istj is "1", so the same request is sent whichever profile is
		// open.
		params.put("keytypename", "");
		params.put("typeid", "0");
		params.put("currentpageindex", "1");
		params.put("pagesize", "3");
		params.put("Istj", "1");
		
		recommendListViewHelper.setDataSource(new ProductDataSource(params));
		recommendListViewHelper.setAdapter(recommendAttentionListAdapter); 
		recommendListViewHelper.refresh();	
	}

	/**
	 * 他关注的
	 */
	@OnClick( R.id.ll_his_attention )
	public void  onClickHisAttention(View view){
	    // Passing the username on makes the full list show the same user as this screen.
	    Intent it = new Intent(UserInfoActivity.this, MyAttentionListActivity.class);
	    Log.i("test", "username====================="+username);
        it.putExtra("username", username);
	    startActivity(it);
	}

	/**
	 * 推荐关注的
	 */
	@OnClick( R.id.ll_recommend_attention )
	public void  onClickRecommendAttention(View view){
	    Intent it = new Intent(UserInfoActivity.this, RecommendAttentionListActivity.class);
	    // No extras are passed, so the recommendation list does not depend on the profile being
	    // viewed.
	    startActivity(it);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both helpers are created during onCreate, so they are non-null by the time onDestroy
		// runs.
		listViewHelper.destory();
		recommendListViewHelper.destory();
	}
	
	
}
