package com.privodex.BeautyBoothFree_billing_util;

import java.util.HashMap;

/**
 * The purchases the store reports as owned, by product id.
 */
public class Inventory {
	private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	/** The owned purchase of sku, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
