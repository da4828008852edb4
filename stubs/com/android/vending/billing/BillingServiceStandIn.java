package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Stand-in for the Play store's billing service, which these machines lack. It answers unpaid:
 * billing is supported, nothing is owned, and its buy screen (BuyScreenStandIn) ends every
 * purchase not bought. Apps bind it with the action
 * "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending"; under
 * Robolectric the host hands its binder to that bind (see README, "Stand-ins").
 */
public class BillingServiceStandIn extends Service {

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			Intent buy = new Intent(BillingServiceStandIn.this, BuyScreenStandIn.class)
					.putExtra("sku", sku);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStandIn.this, 0, buy,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			return ownedItems(type);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** The owned items of type: none. */
	protected Bundle ownedItems(String type) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return b;
	}
}
