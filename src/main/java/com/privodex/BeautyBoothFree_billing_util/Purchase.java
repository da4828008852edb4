/*
 * Parses the purchase JSON the store signed into its product id and developer payload.
 */
package com.privodex.BeautyBoothFree_billing_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data the store signed.
 */
public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// getString throws JSONException when productId is missing, and callers report that as
		// IABHELPER_BAD_RESPONSE.
		this.sku = o.getString("productId");
		// optString gives an empty string when there is no payload.
		this.developerPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
