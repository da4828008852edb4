package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for the Samsung in-app purchase SDK's error of a request (code IAP_ERROR_NONE = none).
 */
public class ErrorVo {
	private final int errorCode;
	private final String errorString;

	public ErrorVo(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return errorString;
	}
}
