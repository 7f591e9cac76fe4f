package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here): the
 * error a chat call throws, with the service's error code.
 */
public class EaseMobException extends Exception {

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
