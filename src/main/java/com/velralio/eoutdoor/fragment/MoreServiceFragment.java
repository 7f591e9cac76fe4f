/*
 * Builds the "more" settings screen and routes taps on its rows to cache clearing, feedback,
 * promotion, about, update checking, the consulting phone popup and device binding. The root view
 * is inflated once and reused across view recreations. Network calls go through the shared Volley
 * queue tagged with this fragment, so onDestroy can cancel them. Update checking and downloading
 * hand the handler field to VersionUtils; its message cases share isDownLoad, the notification and
 * saveFileName with the download confirmation dialog. Cache size is recomputed on every resume and
 * after ClearCacheTask finishes.
 */
package com.velralio.eoutdoor.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.entity.VersionInfo;
import com.velralio.eoutdoor.more.activity.AboutMeActivity;
import com.velralio.eoutdoor.more.activity.FeedBackActivity;
import com.velralio.eoutdoor.more.activity.PromotionActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.DataCleanManager;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VersionUtils;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.view.ConsultingTelephonePopupWindow;
import com.velralio.eoutdoor.view.CustomDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreateView, so nothing
 * may touch them earlier.
 */
public class MoreServiceFragment extends Fragment {
	private static String TAG = MoreServiceFragment.class.getSimpleName();
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	@ViewInject(R.id.rl_empty_cache)
	private RelativeLayout rl_empty_cache;
	@ViewInject(R.id.rl_feedback)
	private RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_promotion)
	private RelativeLayout rl_promotion;
	@ViewInject(R.id.rl_help)
	private RelativeLayout rl_help;
	@ViewInject(R.id.rl_check_update)
	private RelativeLayout rl_check_update;
	@ViewInject(R.id.rl_contact)
	private RelativeLayout rl_contact;
	@ViewInject(R.id.rl_bind)
	private RelativeLayout rl_bind;
	@ViewInject(R.id.tv_cache_size)
	private TextView tv_cache_size;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	private CustomDialog dialog;
	public static int notifyId = 100;
	private ConsultingTelephonePopupWindow consultingTelephonePopupWindow;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private Notification mNotification;
	/**
	 * Target APK file, set when the user confirms a download and read again in handler case 3 to
	 * install it; it is null until then.
	 */
	private File saveFileName;
	private static final int NOTIFY_ID = 0;
	private View rootView;
	/**
	 * Consulting phone number filled in asynchronously by getTel; it stays null until a successful
	 * response arrives.
	 */
	private String tel;
	private File savePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A cached rootView may still be attached to the container of a previous view; it is
		// detached first so it can be returned and attached again. Injection, title setup and the
		// phone request only run on the first inflation.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_more_service, null);
			// Must come before initTitleBar and the version text, which dereference injected
			// fields.
			ViewUtils.inject(this, rootView);
			initTitleBar();
			getTel();
			tv_version.setText("当前版本："+VersionUtils.getCurrentVersion(getActivity()));
		}
		return rootView;
	}

	private void initTitleBar() {
		tv_titlebar_title.setText("更多");
		tv_titlebar_title.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.rl_empty_cache, R.id.rl_feedback, R.id.rl_promotion, R.id.rl_help, R.id.rl_check_update, R.id.rl_contact, R.id.rl_bind })
	public void onClick(View v) {
		// Read on every tap so a login made in another screen takes effect without rebuilding the
		// fragment.
		Boolean isLogin = PreferenceUtils.getPrefBoolean(getActivity(), "islogin", false);
		switch (v.getId()) {
		case R.id.rl_empty_cache:
			showClearCacheDialog();
			break;
		case R.id.rl_feedback:
			if (isLogin) {
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
			} else {
				showLoginDialog();
			}
			break;
		case R.id.rl_promotion:
			startActivity(new Intent(getActivity(), PromotionActivity.class));
			break;
		case R.id.rl_help:
			startActivity(new Intent(getActivity(), AboutMeActivity.class));
			break;
		case R.id.rl_check_update:
			VersionUtils.getLastVersion(handler, getActivity());
			break;
		case R.id.rl_contact:
			showConsultindow();
			break;
		case R.id.rl_bind:
			// The stored device id decides the branch: empty means no binding, so bind is offered;
			// any stored value offers unbind. terminalBinding and terminalUnBinding keep this
			// preference in step with the server.
			String deviceId =  PreferenceUtils.getPrefString(getActivity(), "deviceid", "");
			if (isLogin) {
				if (TextUtils.isEmpty(deviceId)) {
					//没有绑定设备
					showBindDialog();
				} else {
					//已绑定，点击即可解绑
					showUnBindDialog();
				}
			} else {
				showLoginDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示弹窗提示用户选择登陆界面
	 */
	private void showLoginDialog() {
		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setMessage("您还没有登录，是否跳转到登录页面？").setNeutralButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 显示弹窗提示用户是否清空缓存
	 */
	private void showClearCacheDialog() {
		// The confirming action is placed on the negative button with the "yes" label, and the
		// "no" label sits on the positive button with a null listener, which only closes the
		// dialog.
		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("清空缓存").setMessage("确认要清空缓存吗?").setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ClearCacheTask task = new ClearCacheTask();
				task.execute();
			}

		}).setPositiveButton(android.R.string.no, null).create().show();
	}

	/**
	 * 显示咨询电话的PopupWindow
	 */
	private void showConsultindow() {
		// The popup is built lazily with the current tel and then reused; getTel nulls it after a
		// successful fetch, so the next tap builds a new popup carrying the fresh number.
		if (consultingTelephonePopupWindow == null) {
			consultingTelephonePopupWindow = new ConsultingTelephonePopupWindow(getActivity(), tel);
			consultingTelephonePopupWindow.showWindow(rootView.findViewById(R.id.ll_more_service));
		} else {
			consultingTelephonePopupWindow.showWindow(rootView.findViewById(R.id.ll_more_service));
		}

	}
	/**
	 * 获取咨询电话
	 */
	private void getTel() {
		String url = "http://service.example/api/appapi.aspx?action=gettel";
		Map<String, String> params = new HashMap<String, String>();

		// A GET with an empty params map; the reply must carry a boolean success and, on success,
		// an items object holding tel, otherwise JSONObject throws and the parse-failure toast
		// shows.
		Request<JSONObject> request = new NormalPostRequest(Request.Method.GET,
				url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				try {
					boolean isSuccess = response.getBoolean("success");
					if (isSuccess) {
						tel = response.getJSONObject("items").getString("tel");
						consultingTelephonePopupWindow = null;
					} else {
						T.showShort(getActivity(),
								response.getString("msg"));
					}
				} catch (Exception e) {
					T.showShort(getActivity(),
							"数据解析失败:" + e.toString());
				}
			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getActivity(),
								getString(R.string.net_error_tip));
					}
				}, params);

		// Tagging with the fragment lets onDestroy cancel this request if it is still pending.
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	/**
	 * Guards against starting a second download while one runs; set once a download starts and
	 * cleared by handler cases 3 and 4.
	 */
	private boolean isDownLoad = false;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 is the update-check result: arg1 equal to 0 continues, anything else shows
			// msg.obj as text; arg2 equal to 0 means already current, otherwise msg.obj must be a
			// VersionInfo.
			switch (msg.what) {
			case 1:
				int success = msg.arg1;
				int hasNewVersion = msg.arg2;
				if (success == 0) {
					if (hasNewVersion == 0) {
						T.showShort(getActivity(), "已经是最新版本");
					} else {
						if (!isDownLoad) {
							final VersionInfo varsion = (VersionInfo) msg.obj;
							dialog = new CustomDialog(getActivity(), R.style.dialog_style, R.layout.pub_custom_dialog, "更新提醒", "发现新版本:" + varsion.getBanben() + ",是否下载更新? ", varsion.getUpdatedescription(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();

									// Order matters: the manager must be assigned before
									// setUpNotification calls notify, and the notification must
									// exist before any case 2 progress message reaches the
									// handler.
									mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
									savePath = new File(Environment.getExternalStorageDirectory(), "Eoutdoor/");
									// The file name embeds the version, so, for example, version
									// 2.1 becomes Eoutdoor/EOutdoor_2.1.apk under external
									// storage.
									saveFileName = new File(Environment.getExternalStorageDirectory(),"Eoutdoor/EOutdoor_"+ varsion.getBanben() + ".apk");
									setUpNotification();
									VersionUtils.updateVersion(savePath, saveFileName, varsion.getAppdownload(), handler, varsion.getBanben());
									// Set only after the download is handed off, so a second
									// update check while it runs gets the in-progress toast
									// instead of a new dialog.
									isDownLoad = true;
								}
							});
							dialog.show();

						} else {
							Toast.makeText(getActivity(), "正在下载!", Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Progress is a percentage in arg1: for 42 the text reads "42%" and the bar shows
				// 42 of 100. At 100 or more the custom view is dropped and the notification
				// becomes auto-cancelling with a plain completed message.
				int rate = msg.arg1;
				if (rate < 100) {
					RemoteViews contentview = mNotification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbar, 100, rate, false);
				} else {
					System.out.println("下载完毕!!!!!!!!!!!");
					// 下载完毕后变换通知形式
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					mNotification.setLatestEventInfo(getActivity(), "下载完成", "文件已下载完毕", null);
				}
				// Reposting with the same NOTIFY_ID updates the existing notification in place
				// rather than adding a new one.
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			case 3:
				// Case 3 ends a finished download: the flag is cleared so later checks may
				// download again, the progress notification is removed, and the saved APK is
				// handed to the installer.
				isDownLoad = false;
				mNotificationManager.cancel(NOTIFY_ID);
				VersionUtils.installApk(saveFileName, getActivity());
				break;
			case 4:
				// Case 4 is a download failure: it clears the flag and the notification just as
				// case 3 does, but installs nothing.
				isDownLoad = false;
				mNotificationManager.cancel(NOTIFY_ID);
				Toast.makeText(getActivity(), "网络出错,下载失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public void setUpNotification() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		// Ongoing flag keeps the progress notification from being swiped away while the download
		// runs; handler case 2 later switches it to auto-cancel.
		mNotification = new Notification(icon, tickerText, when);
		// 放置在"正在运行"栏目中
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getActivity().getPackageName(), R.layout.pub_download_notification_layout);
		contentView.setTextViewText(R.id.name, "EOutdoor.apk 正在下载...");
		mNotification.contentView = contentView;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * 显示弹窗提示用户确认绑定设备
	 */
	private void showBindDialog() {
		dialog = new CustomDialog(getActivity(), R.style.dialog_style, R.layout.pub_custom_dialog, "绑定提醒", "", "你确定要绑定终端吗？绑定后在其他手机上将无法登陆！" ,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				terminalBinding();
			}
		});
		dialog.show();
	}
	/**
	 * 显示弹窗提示用户确认解除绑定设备
	 */
	private void showUnBindDialog() {
		dialog = new CustomDialog(getActivity(), R.style.dialog_style, R.layout.pub_custom_dialog, "解绑提醒", "", "你确定要解除绑定吗？解绑之后在其他手机上将可以任意登录！" ,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				terminalUnBinding();
			}
		});
		dialog.show();
	}
	private void terminalBinding() {
		// The telephony device id is both sent to the server and stored locally on success, so the
		// local value matches what the server bound.
		TelephonyManager TelephonyMgr = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
		final String szImei = TelephonyMgr.getDeviceId();
		Log.i("test", "szImei====="+szImei);
		String url = "http://service.example/api/appapi.aspx?action=terminalbinding";
		Map<String, String> params = new HashMap<String, String>();
		// The account comes from preferences and falls back to an empty string when none is
		// stored.
		params.put("username", PreferenceUtils.getPrefString(getActivity(), "account", ""));
		params.put("pcode", szImei);

		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,
				url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				try {
					boolean isSuccess = response.getBoolean("success");
					if (isSuccess) {
						T.showShort(getActivity(),
								"绑定成功");
						// Storing the id makes the next tap on the binding row offer unbinding
						// instead.
						PreferenceUtils.setPrefString(getActivity(), "deviceid", szImei);
					} else {
						T.showShort(getActivity(),
								response.getString("msg"));
					}
				} catch (Exception e) {
					T.showShort(getActivity(),
							"数据解析失败:" + e.toString());
				}
			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getActivity(),
								getString(R.string.net_error_tip));
					}
				}, params);

		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	private void terminalUnBinding() {
		String url = "http://service.example/api/appapi.aspx?action=delterminalbinding";
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", PreferenceUtils.getPrefString(getActivity(), "account", ""));

		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,
				url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				try {
					boolean isSuccess = response.getBoolean("success");
					if (isSuccess) {
						T.showShort(getActivity(),
								"解绑成功");
						// Writing an empty string returns the binding row to offering a new
						// binding on the next tap.
						PreferenceUtils.setPrefString(getActivity(), "deviceid", "");
					} else {
						T.showShort(getActivity(),
								response.getString("msg"));
					}
				} catch (Exception e) {
					T.showShort(getActivity(),
							"数据解析失败:" + e.toString());
				}
			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getActivity(),
								getString(R.string.net_error_tip));
					}
				}, params);

		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	/**
	 * 清空缓存的异步任务
	 */
	class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Placeholder text stays until onPostExecute writes the recomputed size.
			tv_cache_size.setText("loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			DataCleanManager.clearAllCache(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Size is measured again after clearing rather than set to zero, so any cache left
				// behind still shows.
				tv_cache_size.setText(DataCleanManager.getTotalCacheSize(getActivity()));
			} catch (Exception e) {
				T.showShort(getActivity(), "缓存计算出错");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Refreshed on every resume so the size reflects cache filled by other screens since
			// the last visit.
			tv_cache_size.setText(DataCleanManager.getTotalCacheSize(getActivity()));
		} catch (Exception e) {
			T.showShort(getActivity(), "缓存计算出错");
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this fragment, which covers every request built here, and
		// any tagged with the host activity.
		VolleyUtil.getQueue(getActivity()).cancelAll(this);
		VolleyUtil.getQueue(getActivity()).cancelAll(getActivity());
	}
}
