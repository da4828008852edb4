package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung in-app purchase SDK's helper, which no registry serves. It answers
 * unpaid: nothing is owned and every payment ends cancelled. Answers reach the listeners on the
 * main thread.
 */
public class IapHelper {
	public static final int IAP_ERROR_NONE = 0;
	public static final int IAP_PAYMENT_IS_CANCELED = 1;
	public static final String PRODUCT_TYPE_ALL = "all";

	private static IapHelper instance;

	private IapHelper() {
	}

	public static IapHelper getInstance(Context context) {
		if (instance == null)
			instance = new IapHelper();
		return instance;
	}

	/** The owned items of productType: none. */
	public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE), new ArrayList<OwnedProductVo>());
			}
		});
	}

	/** Pays for itemId: no payment can be made here, so it ends cancelled. */
	public void startPayment(String itemId, final OnPaymentListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED), null);
			}
		});
	}
}
