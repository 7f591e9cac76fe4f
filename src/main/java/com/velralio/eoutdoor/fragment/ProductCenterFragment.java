/*
 * Shows the resource-upload screen: a title bar with a search button, a cascading category menu,
 * and entries for the buy list and for publishing. onCreateView inflates and injects the layout
 * once and reuses that view afterwards. onResume starts a POST request through the shared Volley
 * queue whenever no category list is held yet. The parsed list fills the cascading menu, whose
 * selection listener opens the product list for the chosen item. Publishing depends on a login
 * flag and on profile fields read from preferences, and onDestroy cancels the requests tagged with
 * this fragment.
 */
package com.velralio.eoutdoor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.activity.MainActivity;
import com.velralio.eoutdoor.activity.SearchActivity;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.personal.activity.PersonalInfoActivity;
import com.velralio.eoutdoor.personal.activity.ProfileCompleteActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.activity.BuyListActivity;
import com.velralio.eoutdoor.product.activity.PublishlActivity;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.activity.ProductListActivity;
import com.velralio.eoutdoor.video.entity.Area;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.view.CascadingMenuView;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.videogo.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *设备信息
 */
public class ProductCenterFragment extends Fragment{
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	@ViewInject(R.id.iv_titlebar_right)
	private ImageView iv_titlebar_right;
	@ViewInject(R.id.tv_buy_info)
	private TextView tv_buy_info;
	@ViewInject(R.id.tv_publish)
	private TextView tv_publish;
	@ViewInject(R.id.ll_top)
	private LinearLayout ll_top;
	private LoadingDialog loadDialog;
	private View rootView;
	@ViewInject(R.id.cascadingmenuview)
	private CascadingMenuView cascadingmenuview;
	private ArrayList<FirstItem> mediaCategoryList = null;
	private String TAG = "ProductCenterFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation. A cached view still attached to its
		// old container is detached first, because Android refuses to add a view that already has
		// a parent.
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
    		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_center, null);
    		// Fills the @ViewInject fields and binds the @OnClick methods from rootView;
    		// initTitleBar must come after this because it uses the injected views.
    		ViewUtils.inject(this, rootView);
    		initTitleBar();
        }
		return rootView;
	}
	
	private void initTitleBar() {
		// 设置标题
		tv_titlebar_title.setText("资源上传");
		tv_titlebar_title.setVisibility(View.VISIBLE);
		iv_titlebar_right.setImageResource(R.drawable.ic_searchs);
		
		// 搜索按钮点击事件
		iv_titlebar_right.setVisibility(View.VISIBLE);
		iv_titlebar_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void getMediaCategory() {
		// A new dialog is made on each fetch; the success listener and the error listener both
		// dismiss it if it is still showing.
		loadDialog = new LoadingDialog(getActivity());
		loadDialog.setTitle("正在获取...");
		loadDialog.show();
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api.example/api/appapi.aspx?action=getprodtypelist2", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Gson gson = new Gson();
						try{
							// The anonymous TypeToken subclass keeps the generic argument, so Gson
							// builds FirstItem elements instead of plain maps.
							Type type = new TypeToken<ResultList<FirstItem>>() {}.getType();
							ResultList<FirstItem> result = gson.fromJson(
									response.toString(), type);
							if (result.isSuccess()) {
								// The cast requires getItems() to return an ArrayList. Any
								// exception here, including a failed cast or a null result, is
								// logged and shown by the catch below.
								mediaCategoryList = (ArrayList<FirstItem>) result.getItems();

								cascadingmenuview.setData(getActivity(),mediaCategoryList ,new NMCascadingMenuViewOnSelectListener());
								DisplayMetrics dm = new DisplayMetrics();
								getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
								int screenHeight = dm.heightPixels;							
								// The cast needs MainActivity as the host; any other host throws
								// here, and the catch below handles it.
								int tabHostHeight = ((MainActivity) getActivity()).getTabHostHeight();
								int titlebarHeight = Utils.dip2px(getActivity(), 50);
								int topHeight = ll_top.getHeight();
								// The list height is the screen height minus the tab host, the
								// 50dp title bar, the top bar and half a title bar again. Example:
								// a 1920px screen, a 150px tab host, a title bar of 150px and a
								// 200px top bar give 1920-150-150-200-75 = 1345px.
								cascadingmenuview.setListViewSize(screenHeight - tabHostHeight - titlebarHeight - topHeight - titlebarHeight/2);
							} else {
								T.showShort(getActivity(), result.getMsg());
							}
						}catch(Exception e){
							Log.i(TAG,"数据解析失败:"+e.toString());
							T.showShort(getActivity(), "数据解析失败:" + e.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						// Only the dialog and a message are handled here; mediaCategoryList is
						// left as it was.
						T.showLong(getActivity(), getString(R.string.net_error_tip));
					}
				}, null);
		// The tag is this fragment, which is the same object onDestroy passes to cancelAll.
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	
	/**
	 * Receives the item picked in the cascading menu, together with its group name, and opens
	 * ProductListActivity for it.
	 */
	class NMCascadingMenuViewOnSelectListener implements CascadingMenuView.CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area,String groupName) {
			Toast.makeText(getActivity(), "" + area.getName(), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), ProductListActivity.class);
			// The list screen gets the item's name as flag, the group name as keytypename and the
			// item's code as typeid.
			intent.putExtra("flag", area.getName());
			intent.putExtra("keytypename", groupName);
			intent.putExtra("typeid", area.getCode());
			startActivity(intent);
		}
	}
	
	/*
	 * 点击发布按钮
	 */
	@OnClick(R.id.tv_publish)
	public void onClickPublish(View view){
		//判断用户是否已登录
		Boolean isLogin = PreferenceUtils.getPrefBoolean(getActivity(),
				"islogin", false);
		// When the stored login flag is missing or false, the login dialog is shown and no profile
		// check runs.
		if (isLogin) {
			//判断用户基本资料是否完善
			String usertype = PreferenceUtils.getPrefString(getActivity(),
					"usertype", "0");
			String companytext = PreferenceUtils.getPrefString(getActivity(),
					"companytext", "");
			String companytel = PreferenceUtils.getPrefString(getActivity(),
					"companytel", "");

			String companylinkname = PreferenceUtils.getPrefString(getActivity(),
					"contactname ", "");
			Log.i(TAG, "usertype===" + usertype );
			// The required fields depend on usertype: "1" needs company text and a company phone,
			// and "0" needs a contact name and a company phone. Example: usertype "0" with a phone
			// but no contact name opens the completion dialog. Any usertype other than "0" or "1"
			// goes straight to publishing.
			if(usertype.equals("1")
					&&(TextUtils.isEmpty(companytext)
					||TextUtils.isEmpty(companytel))){
				showCompleteProfileDialog();
			}else if(usertype.equals("0")
					&&(TextUtils.isEmpty(companylinkname)
					||TextUtils.isEmpty(companytel))){
				showCompleteProfileDialog();
			}else{
				startActivity(new Intent(getActivity(),PublishlActivity.class));
			}
		} else {
			showLoginDialog();
		}
	}
	
	/**
	 *  点击进入求购列表
	 */
	@OnClick(R.id.tv_buy_info)
	public void onClickBuy(View view){
		Intent intent = new Intent(getActivity(), BuyListActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * The "yes" choice is set as the neutral button and opens LoginActivity; "no" only dismisses
	 * the dialog.
	 */
	private void showLoginDialog() {
		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setMessage("您还没有登录，是否跳转到登录页面？")
				.setNeutralButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showCompleteProfileDialog() {
		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setMessage("您的资料不完整无法发布，是否跳转到完善资料页面？")
				.setNeutralButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// usertype is read again when the button is pressed, with "0" as the
						// default. "0" leads to PersonalInfoActivity with a prompt for a contact
						// and a phone number; every other value leads to ProfileCompleteActivity.
						String usertype = PreferenceUtils.getPrefString(getActivity(),
								"usertype", "0");
						Log.i(TAG, "usertype===" + usertype );
						if(usertype.equals("0")){
							Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
							startActivity(intent);
							T.showLong(getActivity(), "请填写联系人和联系电话！");
							return ;
						}else{
							Intent intent = new Intent(getActivity(), ProfileCompleteActivity.class);
							startActivity(intent);
						}
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("test","AAAAAAAAAAA========"+mediaCategoryList);
		// Fetches only while the list is null. getMediaCategory sets it only when a load succeeds,
		// so a failed load is tried again on the next resume.
		if(mediaCategoryList==null){
			Log.i("test","00000");
			getMediaCategory();
		}else{
			Log.i("test","111111111111");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this fragment, so Volley does not deliver their
		// listeners after the fragment is gone; those listeners call getActivity().
		VolleyUtil.getQueue(getActivity()).cancelAll(this);
	}
}
