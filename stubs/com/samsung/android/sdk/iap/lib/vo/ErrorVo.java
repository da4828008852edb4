package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for the Samsung in-app purchase SDK's error of a request (code IAP_ERROR_NONE = none).
 */
public class ErrorVo {
	private final int errorCode;

	public ErrorVo(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
