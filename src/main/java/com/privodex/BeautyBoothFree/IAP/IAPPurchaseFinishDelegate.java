/*
 * Callbacks that store managers and IAPManager use to report a purchased SKU and a successful
 * purchase.
 */
package com.privodex.BeautyBoothFree.IAP;

public interface IAPPurchaseFinishDelegate {
	public void purchaseFinish(String skuItem);
	public void onSucceedIap();
}
