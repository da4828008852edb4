package com.privodex.BeautyBoothFree_billing_util;

/**
 * The outcome of a billing operation: the store's response code (0 = OK) or one of IabHelper's
 * own negative codes.
 */
public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
