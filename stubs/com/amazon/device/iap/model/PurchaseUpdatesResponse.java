package com.amazon.device.iap.model;

import java.util.List;

/**
 * Stand-in for the Amazon Appstore SDK's answer to PurchasingService.getPurchaseUpdates: the
 * receipts of the user's purchases, in pages.
 */
public final class PurchaseUpdatesResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestStatus requestStatus;
	private final List<Receipt> receipts;
	private final boolean hasMore;

	public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore) {
		this.requestStatus = requestStatus;
		this.receipts = receipts;
		this.hasMore = hasMore;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
