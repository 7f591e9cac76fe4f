/*
 * The mine tab. It builds its view once, injects the title view with xUtils and routes each
 * entry's tap to its screen. Every tap first checks the stored islogin flag and sends a user who
 * is not logged in to the login screen instead. Two entries pass extras: the user info screen gets
 * the stored account as username, and the camera list gets the mine_camera label as flag.
 */
package com.velralio.eoutdoor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.ApplyControlListActivity;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.personal.activity.CameraListActivity;
import com.velralio.eoutdoor.personal.activity.MyAttentionListActivity;
import com.velralio.eoutdoor.personal.activity.MyBuyListActivity;
import com.velralio.eoutdoor.personal.activity.MyPubListActivity;
import com.velralio.eoutdoor.personal.activity.PersonalInfoActivity;
import com.velralio.eoutdoor.personal.activity.UserInfoActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;

/**
 * 我的：one entry per personal screen; a user who is not logged in is sent to log in.
 */
public class PersonalCenterFragment extends Fragment {
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across calls: inflating and injecting happen only the first time, and
		// later calls detach the kept view from its old parent so it can be returned again without
		// the framework refusing a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
			ViewUtils.inject(this, rootView);
			tv_titlebar_title.setText(R.string.tab_mine);
			tv_titlebar_title.setVisibility(View.VISIBLE);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * xUtils binds this method to the seven entry ids through the inject call in onCreateView, so
	 * taps reach it only after that has run.
	 */
	@OnClick({ R.id.tv_mine_personal_info, R.id.tv_mine_user_info, R.id.tv_mine_pub, R.id.tv_mine_buy,
			R.id.tv_mine_camera, R.id.tv_mine_apply_control, R.id.tv_mine_attention })
	public void onClick(View v) {
		// The flag defaults to false, so a missing flag counts as logged out.
		if (!PreferenceUtils.getPrefBoolean(getActivity(), "islogin", false)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_mine_personal_info:
			intent = new Intent(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.tv_mine_user_info:
			intent = new Intent(getActivity(), UserInfoActivity.class);
			// A missing account is passed as an empty string.
			intent.putExtra("username", PreferenceUtils.getPrefString(getActivity(), "account", ""));
			break;
		case R.id.tv_mine_pub:
			intent = new Intent(getActivity(), MyPubListActivity.class);
			break;
		case R.id.tv_mine_buy:
			intent = new Intent(getActivity(), MyBuyListActivity.class);
			break;
		case R.id.tv_mine_camera:
			intent = new Intent(getActivity(), CameraListActivity.class);
			intent.putExtra("flag", getString(R.string.mine_camera));
			break;
		case R.id.tv_mine_apply_control:
			intent = new Intent(getActivity(), ApplyControlListActivity.class);
			break;
		// tv_mine_attention, the last id bound, lands here.
		default:
			intent = new Intent(getActivity(), MyAttentionListActivity.class);
			break;
		}
		startActivity(intent);
	}
}
