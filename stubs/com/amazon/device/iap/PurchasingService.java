package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;

/**
 * Stand-in for the Amazon Appstore in-app purchasing service, which no registry serves. It
 * answers unpaid: the user data request succeeds, the purchase history is empty and every
 * purchase fails. Answers reach the registered listener on the main thread; without a listener
 * requests are dropped.
 */
public final class PurchasingService {

	private static PurchasingListener listener;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		answer(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL));
			}
		});
		return new RequestId();
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		answer(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(), false));
			}
		});
		return new RequestId();
	}

	public static RequestId purchase(String sku) {
		answer(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
			}
		});
		return new RequestId();
	}

	private static void answer(Runnable response) {
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(response);
	}
}
