package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon Appstore SDK's receipt of one purchase.
 */
public final class Receipt {
	private String sku;
	private boolean canceled;

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
