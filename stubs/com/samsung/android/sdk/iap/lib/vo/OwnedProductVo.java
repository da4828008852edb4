package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for the Samsung in-app purchase SDK's owned item.
 */
public class OwnedProductVo {
	private String itemId;

	public String getItemId() {
		return itemId;
	}
}
