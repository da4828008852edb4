package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/**
 * Stand-in for the Samsung in-app purchase SDK's listener of a payment's end.
 */
public interface OnPaymentListener {
	void onPayment(ErrorVo error, PurchaseVo purchase);
}
