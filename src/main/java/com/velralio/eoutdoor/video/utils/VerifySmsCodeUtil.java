/*
 * Runs the camera cloud's SMS check in four steps: a confirm dialog, a background request for the
 * code, a dialog for typing it, and a background check whose result goes to the listener. Each
 * cloud call runs in an AsyncTask, and any exception it throws becomes -1. Failures are reported
 * in toasts on the main thread. Cancelling either dialog, a failed code request, or an empty code
 * ends the flow without a listener call.
 */
package com.velralio.eoutdoor.video.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.velralio.eoutdoor.utils.T;
import com.videogo.openapi.EzvizAPI;

/**
 * The camera cloud's SMS check of this phone: when the cloud no longer trusts the terminal
 * (type 1: its feature code failed; type 2: its hardware signature failed), the user asks the
 * cloud for an SMS code, enters it, and the cloud checks it. The listener hears the result
 * (0 when the code was right, else the cloud's error code).
 */
public class VerifySmsCodeUtil {

	public interface OnVerifyListener {
		void onVerify(int type, int result);
	}

	public static void openSmsVerifyDialog(final int type, final Activity activity, final OnVerifyListener listener) {
		new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(type == 1 ? "终端特征码校验失败，需要短信验证本机，是否获取验证码？"
						: "终端硬件签名校验失败，需要短信验证本机，是否获取验证码？")
				.setPositiveButton("获取验证码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestSmsCode(type, activity, listener);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static void requestSmsCode(final int type, final Activity activity, final OnVerifyListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					// The returned int is the status: 0 means the code was sent. A thrown
					// exception becomes -1, so onPostExecute still runs.
					return EzvizAPI.getInstance().getSmsCode(type);
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The task can outlive its screen. If the activity is finishing, the result is
				// dropped, no dialog opens and the listener is not told.
				if (activity.isFinishing()) {
					return;
				}
				if (result == 0) {
					openCodeDialog(type, activity, listener);
				} else {
					T.showShort(activity, "获取验证码失败：" + result);
				}
			}
		}.execute();
	}

	private static void openCodeDialog(final int type, final Activity activity, final OnVerifyListener listener) {
		final EditText et_code = new EditText(activity);
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_code.setHint("请输入短信验证码");
		new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("短信验证")
				.setView(et_code)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The input is trimmed, so a code of only spaces counts as empty. The
						// dialog has already closed by then, so an empty code ends the flow.
						String code = et_code.getText().toString().trim();
						if (TextUtils.isEmpty(code)) {
							T.showShort(activity, "验证码不能为空");
						} else {
							verifySmsCode(type, code, activity, listener);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static void verifySmsCode(final int type, final String code, final Activity activity,
			final OnVerifyListener listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					return EzvizAPI.getInstance().verifySmsCode(type, code);
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0) {
					T.showShort(activity, "短信验证失败：" + result);
				}
				// The listener is called for every result, including -1 from an exception. The
				// toast above only informs the user; the listener decides what a failure means.
				listener.onVerify(type, result);
			}
		}.execute();
	}
}
