/*
 * Collects a contact name, phone and introduction and posts them with the stored userid to the
 * profile update endpoint through the shared Volley queue. On success the three values are written
 * to the same preference keys PersonalInfoActivity reads, and the screen closes. On failure a
 * toast shows the server message, a parse error or a network error, and the form stays open.
 */
package com.velralio.eoutdoor.personal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资料完善
 */
public class ProfileCompleteActivity extends BaseActivity {
    @ViewInject(R.id.et_contactname)
    private EditText et_contactname;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_introduction)
    private EditText et_introduction;
    private Context mContext;
    /**
     * Shown while the request is in flight; every callback path dismisses it.
     */
    private ProgressDialog pd;
    private String TAG = "ProfileCompleteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义标题，要放在setContentView()的上面
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personal_activity_profile_complete);
        TitleBarStyle.setStyle(this, 0, "资料完善", null);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mContext = this;
        pd = new ProgressDialog(this);
    }

    @OnClick(R.id.bt_submit)
    public void onClickSubmit(View v) {
        updateProfile();
    }

    /**
     * Fields are trimmed, so input of only spaces counts as empty. Phone and introduction are
     * required; contactname may be empty and is still sent.
     */
    private void updateProfile() {
        final String phone = et_phone.getText().toString().trim();
        final String introduction = et_introduction.getText().toString().trim();
        final String contactname = et_contactname.getText().toString().trim();
        if (phone.isEmpty() || introduction.isEmpty()) {
            T.showShort(mContext, "你还有地方空着哦");
        } else {
            pd.setMessage(getResources().getString(R.string.Is_the_registered));
            pd.show();
            Map<String, String> params = new HashMap<String, String>();
            // Falls back to an empty string when no userid was stored, and that value is sent as
            // is.
            params.put("userid", PreferenceUtils.getPrefString(this, "userid", ""));
            params.put("contactname", contactname);
            params.put("companytel", phone);
            params.put("companytext", introduction);
            NormalPostRequest request = new NormalPostRequest(Request.Method.POST, "http://app.example/api/appapi.aspx?action=upuserinfo",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG, "response:" + response.toString());
                            try {
                                // A missing or non-boolean success field throws and is reported as
                                // a parse failure below.
                                boolean isSuccess = response.getBoolean("success");
                                if (isSuccess) {
                                    // 保存到SharedPreferences
                                    PreferenceUtils.setPrefString(mContext, "contactname ", contactname);
                                    PreferenceUtils.setPrefString(mContext, "companytel", phone);
                                    PreferenceUtils.setPrefString(mContext, "companytext", introduction);
                                    T.showShort(mContext, "完善成功");
                                    pd.dismiss();
                                    // Closing returns to the previous screen; if that is
                                    // PersonalInfoActivity, its onResume shows the new values.
                                    finish();
                                } else {
                                    // Dismiss is skipped once the activity is finishing, since its
                                    // window may already be going away.
                                    if (!isFinishing()) {
                                        pd.dismiss();
                                    }
                                    T.showShort(mContext, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                if (!isFinishing()) {
                                    pd.dismiss();
                                }
                                T.showShort(mContext, "数据解析失败:" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure keeps the form filled so the user can submit again.
                    T.showLong(mContext, getString(R.string.net_error_tip));
                    if (!isFinishing()) {
                        pd.dismiss();
                    }
                }
            }, params);
            // Tagging with this activity lets its requests be cancelled together through the
            // queue's cancelAll(tag).
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }

}
