package com.easemob;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here):
 * the callback of an asynchronous chat call.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
