package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for the Samsung in-app purchase SDK's finished payment.
 */
public class PurchaseVo {
	private String itemId;

	public String getItemId() {
		return itemId;
	}
}
