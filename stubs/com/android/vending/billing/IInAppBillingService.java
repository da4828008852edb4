package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play store's in-app billing service interface (an AIDL interface in a real
 * build): the calls an app makes on the bound service. Here it is a plain Java interface whose
 * Stub is an in-process Binder, since there is no AIDL compiler and no store on these machines.
 */
public interface IInAppBillingService extends IInterface {

	/** 0 when the store sells items of type ("inapp" or "subs") through this API version. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** RESPONSE_CODE and, when 0, BUY_INTENT: a PendingIntent for the store's buy screen. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/**
	 * RESPONSE_CODE and the owned items: INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
	 * INAPP_DATA_SIGNATURE_LIST, and INAPP_CONTINUATION_TOKEN when more follow.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** The service side: onBind returns one, the client gets it back with asInterface. */
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind a binder handed to onServiceConnected; null if it is none. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
