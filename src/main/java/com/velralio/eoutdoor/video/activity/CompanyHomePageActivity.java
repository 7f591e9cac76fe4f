/*
 * Shows a company's home page. It loads the company by the "userid" intent extra through a POST
 * request and fills in the name, phone, contact and avatar. It then builds a ViewPager with an
 * optional profile page and a products page. list (the fragments) and txlist (the tab labels) are
 * filled in the same order, so pager index i always matches txlist.get(i); onPageSelected and the
 * tab click handlers rely on this. The consult button opens the dialer with the shown phone
 * number.
 */
package com.velralio.eoutdoor.video.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.adapter.FragmentAdapter;
import com.velralio.eoutdoor.video.entity.Company;
import com.velralio.eoutdoor.video.fragment.CompanyProductListFragment;
import com.velralio.eoutdoor.video.fragment.CompanyProfilelFragment;
import com.velralio.eoutdoor.view.CircleImageView;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业首页
 * 
 */
public class CompanyHomePageActivity extends BaseActivity 
implements ViewPager.OnPageChangeListener{
	
	private Context mContext;
	private String TAG = "CompanyHomePageActivity";
	/**
	 * Modal shown while the company loads; both the success and the error listener dismiss it.
	 */
	private LoadingDialog loadDialog;
	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_contactname)
	private TextView tv_contactname;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_company_profile)
	private TextView tv_company_profile;
	@ViewInject(R.id.tv_myproduct)
	private TextView tv_myproduct;
	@ViewInject(R.id.vp_company_homepage) 
	private ViewPager vp_company_homepage;
	/**
	 * Pager fragments, filled only after the company data arrives.
	 */
	private ArrayList<Fragment> list = null;
	/**
	 * Tab labels kept parallel to list: element i styles pager page i.
	 */
	private List<TextView> txlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.video_activity_company_homepage);
		TitleBarStyle.setStyle(this, 0,"所有产品",null);
		ViewUtils.inject(this);
		initView();
		// initData uses loadDialog, list and txlist, so initView must run first.
		initData();
	}
	private void initView() {
		mContext = this;
		loadDialog = new LoadingDialog(this);
		txlist = new ArrayList<TextView>();
        list = new ArrayList<Fragment>();
	}
	private void initData() {
		// The same id is posted here and later passed to the product list fragment.
		String userid=(String) getIntent().getExtras().get("userid");
		loadDialog.setTitle("正在加载...");
		loadDialog.show();
		System.out.println("userid====="+userid);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		Request<JSONObject> request = new NormalPostRequest(
				Method.POST,
				"http://shop.example/api/appapi.aspx?action=getuserinfobyid",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						// Dismissed before parsing, so the dialog closes even if parsing throws.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Gson gson = new Gson();
						try {
							// The anonymous TypeToken subclass keeps the full Result<Company>
							// type; a plain class literal would lose the Company argument, which
							// Gson needs to build items.
							Type type = new TypeToken<Result<Company>>() {
							}.getType();
							Result<Company> result = gson.fromJson(response.toString(), type);
							// When success is false, the server's msg is shown and the pager is
							// left without an adapter.
							if (result.isSuccess()) {
								Company company = result.getItems();
								tv_name.setText(company.getNickname());
								tv_phone.setText(company.getTel());
								tv_contactname.setText(company.getContactname());
								// A null or empty image path shows the bj_tou drawable; otherwise
								// the URL loads with bj_tou as a placeholder until it arrives.
								if (TextUtils.isEmpty(company.getImg())) {
									Picasso.with(mContext).load(R.drawable.bj_tou).into(iv_avatar);
								} else {
									Picasso.with(mContext).load(company.getImg()).placeholder(R.drawable.bj_tou).into(iv_avatar);
								}	
								// With profile text there are two pages: profile at 0 and products
								// at 1. Without it the profile tab is hidden, and the products tab
								// gets the deep gray "selected" background because it is then the
								// only page, at 0.
								if(!TextUtils.isEmpty(company.getTexts()))
								{
									tv_company_profile.setVisibility(View.VISIBLE);
								    list.add(CompanyProfilelFragment.newInstance(company.getTexts()));
								    txlist.add(tv_company_profile);
								}else{
									tv_company_profile.setVisibility(View.GONE);
									tv_myproduct.setBackground(getResources().getDrawable(R.drawable.deep_gray_rect));
								}
									// The products page is always added last, so it sits at index
									// 1 or 0 depending on the branch above.
									list.add(CompanyProductListFragment.newInstance(userid));
									txlist.add(tv_myproduct);		 
								// The adapter is built from the finished list, so it is set only
								// after both pages are added.
								vp_company_homepage.setAdapter(new FragmentAdapter(
										getSupportFragmentManager(), list));
								// Registered after the adapter, so swipes restyle the tabs from
								// then on.
								vp_company_homepage.setOnPageChangeListener(CompanyHomePageActivity.this);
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
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						T.showLong(mContext, getString(R.string.net_error_tip));
					}
				}, map);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The selected tab gets a deep gray background and white text; the other gets light gray
		// and gray text. Example: position 1 gives txlist 0 light gray/gray and txlist 1 deep
		// gray/white.
		for(int i=0;i<2;i++)
		{
			if(i!=position)
			{
				txlist.get(i).setBackgroundResource(R.drawable.light_gray_rect);
				txlist.get(i).setTextColor(
						getResources().getColor(R.color.gray_text));
			}else{
				txlist.get(i).setBackgroundResource(R.drawable.deep_gray_rect);
				txlist.get(i).setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
	@OnClick(R.id.bt_consult)
	public void onClickConsult(View v) {
		// Empty when the company has no phone or the load has not finished, so there is nothing to
		// dial.
		if(TextUtils.isEmpty(tv_phone.getText()))
		{
			T.showShort(mContext, "没有联系电话！");
		}else{
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent phoneIntent=new Intent( "android.intent.action.DIAL", 
		Uri.parse("tel:"+tv_phone.getText().toString().trim())); 
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(phoneIntent); 
		}

	}	
	@OnClick(R.id.tv_company_profile)
	public void onClickProfile(View v) {
		// false skips the smooth scroll; onPageSelected still restyles the tabs.
		vp_company_homepage.setCurrentItem(0, false);

	}	
	@OnClick(R.id.tv_myproduct)
	public void onClickMyProduct(View v) {
		vp_company_homepage.setCurrentItem(1, false);
	}	
}
