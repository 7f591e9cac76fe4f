/*
 * Shows the signed-in user's profile, read from PreferenceUtils preferences, and lets the user
 * replace the avatar or open a separate screen for each editable field. onResume calls initData,
 * so values saved by those screens appear when the user returns. Picking an avatar goes through
 * the SelectPhotoPopupwindow callbacks into PhotoUtils, whose result arrives in onCaptureImage,
 * which uploads the cropped file. After a successful upload, login posts the stored account and
 * password again, and save2Preferences stores the returned UserInfo and redraws the views. The
 * upload and the login callbacks share one loading dialog.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.UserInfo;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.PhotoUtils;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.CircleImageView;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.SelectPhotoPopupwindow;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends BaseActivity implements SelectPhotoPopupwindow.SelectPhotoAction,
        PhotoUtils.CaptureImageAction {
    private static String TAG = "PersonalInfoActivity";
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_email)
    private TextView tv_email;
    @ViewInject(R.id.tv_website)
    private TextView tv_website;
    @ViewInject(R.id.tv_linkphone)
    private TextView tv_linkphone;
    @ViewInject(R.id.tv_introduction)
    private TextView tv_introduction;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView iv_avatar;
    @ViewInject(R.id.rl_change_introduction)
    private RelativeLayout rl_change_introduction;
    @ViewInject(R.id.rl_change_password)
    private RelativeLayout rl_change_password;
    /**
     * Built once in initView with this activity as its SelectPhotoAction, so the user's choice
     * comes back to takePhoto or choosePhoto.
     */
    private SelectPhotoPopupwindow selectPhotoWindow;
    private Context mContext;
    /**
     * Created with this activity as its CaptureImageAction; it holds cropFile, which
     * onCaptureImage uploads.
     */
    private PhotoUtils mPhotoUtils;
    /**
     * Shown by updateUserInfo and closed by whichever callback finishes first, so every dismiss
     * first checks isShowing.
     */
    private LoadingDialog loadDialog;
    /**
     * Read once in initView; login sends it and save2Preferences writes it back unchanged.
     */
    private String mAccount;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义标题，要放在setContentView()的上面
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personal_activity_persaonal_info);
        TitleBarStyle.setStyle(this, 0, "个人信息", null);
        // Injection must follow setContentView so the @ViewInject fields and @OnClick handlers
        // find their views; initView then relies on rl_change_introduction being set.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mContext = this;
        loadDialog = new LoadingDialog(this);
        mPhotoUtils = new PhotoUtils(this, this);
        selectPhotoWindow = new SelectPhotoPopupwindow(this, this);
        mAccount = PreferenceUtils.getPrefString(this, "account", "");
        mPassword = PreferenceUtils.getPrefString(this, "password", "");
        // 用户类型为0时不能修改简介
        if (PreferenceUtils.getPrefString(this, "usertype", "0").equals("0")) {
            rl_change_introduction.setVisibility(View.GONE);
        } else {
            rl_change_introduction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reads preferences, so it can run on every resume and after each profile refresh without
     * network traffic.
     */
    private void initData() {
        tv_nickname.setText(PreferenceUtils.getPrefString(this, "nickname", ""));
        tv_phone.setText(PreferenceUtils.getPrefString(this, "phone", ""));
        tv_email.setText(PreferenceUtils.getPrefString(this, "mail", ""));
        // The key, trailing space included, matches the one save2Preferences and
        // ProfileCompleteActivity write; changing one spelling without the others leaves this
        // label blank.
        tv_website.setText(PreferenceUtils.getPrefString(this, "contactname ", ""));
        tv_linkphone.setText(PreferenceUtils.getPrefString(this, "companytel", ""));
        // The stored introduction is rendered as HTML, so markup in it shows formatted instead of
        // as tags.
        tv_introduction.setText(Html.fromHtml(PreferenceUtils.getPrefString(this, "companytext", "")));
        String img = PreferenceUtils.getPrefString(mContext, "img", "");
        // An empty stored URL loads the bundled drawable directly; otherwise that drawable is only
        // a placeholder while Picasso fetches the URL.
        if (img.isEmpty()) {
            Picasso.with(mContext).load(R.drawable.bj_tou).into(iv_avatar);
        } else {
            Picasso.with(mContext).load(img).placeholder(R.drawable.bj_tou).into(iv_avatar);
        }
    }

    /**
     * 点击用户头像
     *
     * @param v
     */
    @OnClick(R.id.iv_avatar)
    public void onClickUserHead(View v) {
        // 弹出选择照片控件
        selectPhotoWindow.showPopupWindow(findViewById(R.id.rl_personal_info));
    }

    /**
     * 更新用户信息
     *
     * @param params
     */
    private void updateUserInfo(RequestParams params) {
        loadDialog.setTitle("正在更新...");
        loadDialog.show();
        // 初始化网络请求框架
        AsyncHttpClient httpclient = new AsyncHttpClient();
        // Multipart POST whose params carry the userid and file set in onCaptureImage.
        httpclient.post("http://app.example/api/appapi.aspx?action=upuserinfo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                Log.i(TAG, "response:" + content);
                try {
                    JSONObject response = new JSONObject(content);
                    // getBoolean throws if success is missing or not a boolean, and the catch
                    // below reports that as a parse failure.
                    boolean isSuccess = response.getBoolean("success");
                    if (isSuccess) {
                        // Only success and msg are read from this response, so the updated
                        // profile, including the new image URL, is fetched again through login and
                        // saved from its UserInfo.
                        login();
                        T.showShort(mContext, "更新成功！");
                    } else {
                        T.showShort(mContext, response.getString("msg"));
                    }
                } catch (Exception e) {
                    T.showShort(mContext, "数据解析失败:" + e.toString());
                }
                // 取消网络链接框
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                T.showShort(mContext, "信息更新失败，请检查网络连接！");
            }
        });
    }

    /**
     * Posts the stored account and password through the shared Volley queue and, when the server
     * reports success, passes the returned UserInfo to save2Preferences. It is called only after a
     * successful upload.
     */
    private void login() {
        // Re-read here rather than taken from initView, so a password stored after this screen
        // opened is the one sent.
        mPassword = PreferenceUtils.getPrefString(this, "password", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", mAccount);
        params.put("userpwd", mPassword);
        NormalPostRequest request = new NormalPostRequest(Request.Method.POST, "http://app.example/api/appapi.aspx?action=login",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        if (loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        try {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // Result<UserInfo>, which Gson needs to build a UserInfo for the items
                            // instead of a map.
                            Type type = new TypeToken<Result<UserInfo>>() {
                            }.getType();
                            // The JSONObject is turned back into text and parsed by Gson; a shape
                            // mismatch, or null items reaching save2Preferences, ends in the catch
                            // below.
                            Result<UserInfo> result = gson.fromJson(response.toString(), type);
                            if (result.isSuccess()) {
                                save2Preferences(result.getItems());
                            } else {
                                T.showShort(mContext, result.getMsg());
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "数据解析失败:" + e.toString());
                            T.showShort(mContext, "数据解析失败:" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                T.showLong(mContext, error.toString());
                Log.e(TAG, "error===" + error.getMessage(), error);
            }
        }, params);
        // Tagging with this activity lets the queue cancel this screen's requests together through
        // cancelAll(tag).
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }

    /**
     * Overwrites each cached profile key with the server values, keeping the account and password
     * used for this login, then redraws the labels through initData.
     */
    private void save2Preferences(UserInfo user) {
        // Concatenating with an empty string stores the id as text whatever type getUserid
        // returns, e.g. 42 becomes "42".
        PreferenceUtils.setPrefString(this, "userid", user.getUserid() + "");
        PreferenceUtils.setPrefString(this, "account", mAccount);
        PreferenceUtils.setPrefString(this, "password", mPassword);
        PreferenceUtils.setPrefString(this, "nickname", user.getNickname());
        PreferenceUtils.setPrefString(this, "sex", user.getSex());
        PreferenceUtils.setPrefString(this, "birthday", user.getBirthday());
        PreferenceUtils.setPrefString(this, "phone", user.getPhone());
        PreferenceUtils.setPrefString(this, "mail", user.getMail());
        PreferenceUtils.setPrefString(this, "img", user.getImg());
        PreferenceUtils.setPrefString(this, "contactname ", user.getContactname());
        PreferenceUtils.setPrefString(this, "companytel", user.getCompanytel());
        PreferenceUtils.setPrefString(this, "companytext", user.getCompanytext());
        initData();
    }

    /**
     * 点击昵称
     *
     * @param v
     */
    @OnClick(R.id.rl_change_nikename)
    public void onClickNickName(View v) {
        // Each edit screen saves on its own; its new value shows here because onResume calls
        // initData on return.
        Intent intent = new Intent(this, NickNameChangeActivity.class);
        startActivity(intent);
    }

    /**
     * 邮箱
     *
     * @param v
     */
    @OnClick(R.id.rl_change_email)
    public void onClickChangeEmail(View v) {
        Intent intent = new Intent(this, EmailChangeActivity.class);
        startActivity(intent);
    }

    /**
     * 更改密码
     *
     * @param v
     */
    @OnClick(R.id.rl_change_password)
    public void onClickChangePass(View v) {
        Intent intent = new Intent(this, PasswordChangeActivity.class);
        startActivity(intent);
    }

    /**
     * 联系人
     *
     * @param v
     */
    @OnClick(R.id.rl_change_website)
    public void onClickChangeWebSite(View v) {
        Intent intent = new Intent(this, WebSiteChangeActivity.class);
        startActivity(intent);
    }

    /**
     * 联系电话
     *
     * @param v
     */
    @OnClick(R.id.rl_change_linkphone)
    public void onClickChangeLinkPhone(View v) {
        Intent intent = new Intent(this, LinkPhoneChangeActivity.class);
        startActivity(intent);
    }

    /**
     * 修改简介
     *
     * @param v
     */
    @OnClick(R.id.rl_change_introduction)
    public void onClickChangeIntroduction(View v) {
        Intent intent = new Intent(this, IntroductionChangeActivity.class);
        startActivity(intent);
    }

    /**
     * Called by SelectPhotoPopupwindow; the result comes back through onActivityResult to
     * PhotoUtils.
     */
    @Override
    public void takePhoto() {
        // 拍照
        mPhotoUtils.takePhoto();
    }

    @Override
    public void choosePhoto() {
        // 从相册选择
        mPhotoUtils.selectPhoto();
    }

    @Override
    public void onCaptureImage(Bitmap bmp) {
        // A null bitmap means no image was obtained, so nothing is uploaded.
        if (bmp == null) {
            T.showShort(this, "请选择照片");
        } else {
            RequestParams params = new RequestParams();
            // 设置用户id
            params.add("userid", PreferenceUtils.getPrefString(this, "userid", "3"));
            try {
                // 设置图片
                params.put("file", mPhotoUtils.cropFile);
            } catch (FileNotFoundException e) {
                T.showShort(mContext, "文件未找到！");
                // Returning here skips updateUserInfo, so no dialog opens when the file is
                // missing.
                return;
            }
            updateUserInfo(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to PhotoUtils so it can finish the capture or gallery pick and
        // call back onCaptureImage.
        mPhotoUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
        // Reloading on each resume is what picks up values changed by the edit screens opened from
        // here.
        initData();
    }

}
