package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon Appstore SDK's answer to PurchasingService.purchase.
 */
public final class PurchaseResponse {
	/**
	 * This stub has only two statuses; the Amazon SDK's enum also has INVALID_SKU,
	 * ALREADY_PURCHASED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestStatus requestStatus;
	private final Receipt receipt;

	public PurchaseResponse(RequestStatus requestStatus, Receipt receipt) {
		this.requestStatus = requestStatus;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
