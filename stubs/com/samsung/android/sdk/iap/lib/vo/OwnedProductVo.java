package com.samsung.android.sdk.iap.lib.vo;

/**
 * Stand-in for the Samsung in-app purchase SDK's owned item.
 */
public class OwnedProductVo {
	private final String itemId;

	public OwnedProductVo(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
