/*
 * Drives the Play Store's billing service in a fixed order: construct with the base64 public key,
 * call startSetup and wait for its listener, then call queryInventoryAsync or launchPurchaseFlow,
 * pass each onActivityResult to handleActivityResult, and finally call dispose. mService, set once
 * the binding connects, carries every store call; mSetupDone gates every operation, and
 * mAsyncOperation names the one operation in flight. A purchase flow stays open from
 * launchPurchaseFlow until handleActivityResult sees its request code, so no inventory query can
 * start in between.
 */
package com.privodex.BeautyBoothFree_billing_util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the store's billing service: binds it, asks it what is owned, starts its buy screen
 * for a result and reads that result. Purchase data is accepted only with a valid signature of
 * the app's public key. Listeners are called on the UI thread. One asynchronous operation
 * (inventory query or purchase) runs at a time.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Zero is the store's success code. The negative codes below are set by this class for
	 * failures it detects itself.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_SERVICE_UNAVAILABLE = -1007;

	private static final int API_VERSION = 3;

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so results posted through it reach listeners on the UI thread even
	 * when they are produced on the inventory worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private boolean mSubscriptionsSupported = false;

	/**
	 * Name of the asynchronous operation in flight, or null. It is set by flagStartAsync and
	 * cleared by flagEndAsync once the operation's result is delivered or it fails to start.
	 */
	private String mAsyncOperation = null;
	/**
	 * Belongs to the open purchase flow, together with mPurchaseListener. handleActivityResult
	 * matches this code and clears the listener, so each result is handled once.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/** Binds the store's billing service and checks that it sells in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A second call after a successful setup throws instead of binding again.
		if (mSetupDone)
			throw new IllegalStateException("IAB helper is already set up.");

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and its listener is not
				// called.
				if (mDisposed)
					return;
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE));
					return;
				}
				String packageName = mContext.getPackageName();
				try {
					// In-app support is required. Any non-zero answer goes to the listener as the
					// failure, and setup stays unfinished.
					int response = mService.isBillingSupported(API_VERSION, packageName, "inapp");
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response));
						return;
					}
					// Subscription support is only recorded; a non-zero answer here does not fail
					// setup.
					mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, "subs") == BILLING_RESPONSE_RESULT_OK;
					mSetupDone = true;
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the bind fails, the failure is posted rather than called directly, so the listener
		// runs after startSetup returns, as it does on success.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			mHandler.post(new Runnable() {
				public void run() {
					listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE));
				}
			});
		}
	}

	/** Unbinds the service; the helper can no longer be used. */
	public void dispose() {
		// mDisposed stays true for good; pending inventory results check it and are dropped.
		mSetupDone = false;
		mDisposed = true;
		// Unbinds only when startSetup got as far as a successful bind.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/** True once setup has finished and the store also sells subscriptions. */
	public boolean subscriptionsSupported() {
		return mSetupDone && mSubscriptionsSupported;
	}

	/** Asks the store for the owned in-app items in the background; the listener gets them. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Both checks throw IllegalStateException on the caller's thread before any work starts.
		checkSetupDone("queryInventory");
		flagStartAsync("queryInventory");
		// getPurchases is a blocking remote call, so it runs on a new thread. inv is filled there
		// and handed over only through the posted Runnable.
		new Thread(new Runnable() {
			public void run() {
				int response;
				final Inventory inv = new Inventory();
				try {
					response = queryPurchases(inv);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response);
				mHandler.post(new Runnable() {
					public void run() {
						// The operation flag is cleared on the UI thread before the listener runs,
						// so the listener may start the next operation itself.
						flagEndAsync();
						// After dispose the result is dropped, though the flag has still been
						// cleared.
						if (!mDisposed)
							listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	/** Adds the owned items with a valid signature to inv; returns the store's response code. */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// Pages through the owned items: each reply may carry a continuation token, and a null or
		// empty token ends the loop.
		String continueToken = null;
		do {
			// Read into a local once per page, because onServiceDisconnected can null the field on
			// the main thread while this loop runs on the worker.
			IInAppBillingService service = mService;
			if (service == null)
				return IABHELPER_SERVICE_UNAVAILABLE;
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), "inapp", continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so a missing list or differing sizes ends
			// the query with IABHELPER_BAD_RESPONSE. Items from earlier pages stay in inv.
			if (dataList == null || signatureList == null || dataList.size() != signatureList.size())
				return IABHELPER_BAD_RESPONSE;
			for (int i = 0; i < dataList.size(); i++) {
				// An item whose signature fails is logged and skipped, and the query still reports
				// success.
				if (verifyPurchase(dataList.get(i), signatureList.get(i)))
					inv.addPurchase(new Purchase(dataList.get(i)));
				else
					Log.w(TAG, "Purchase signature verification FAILED, item not added: " + dataList.get(i));
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Starts the store's buy screen for sku; its result must be passed to handleActivityResult.
	 * Throws IllegalStateException while another asynchronous operation runs.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		try {
			// Each failure path below clears the async flag before calling the listener, so the
			// next operation can start.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The request code and listener are stored before the buy screen starts, so
			// handleActivityResult can recognise its result. The async flag stays set until then.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION), null);
		}
	}

	/**
	 * Reads the buy screen's result. Returns false when requestCode is not that of the running
	 * purchase flow; otherwise tells the purchase listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no open flow, returns false and leaves any flow untouched, so
		// the caller can handle the result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		// The listener is taken and cleared first, so a repeated result for the same code returns
		// false.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();

		// A null Intent or null extras gives a null bundle, which getResponseCode reads as
		// success. With RESULT_OK, the missing data then leads to
		// IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		Bundle extras = data == null ? null : data.getExtras();
		int responseCode = getResponseCode(extras);
		String purchaseData = extras == null ? null : extras.getString("INAPP_PURCHASE_DATA");
		String dataSignature = extras == null ? null : extras.getString("INAPP_DATA_SIGNATURE");

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
				return true;
			}
			// A purchase whose signature fails is still passed along, with
			// IABHELPER_VERIFICATION_FAILED, so the listener must check the result before
			// unlocking anything.
			if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE), null);
		}
		return true;
	}

	/** True when signature is a valid SHA1withRSA signature of signedData by the app's key. */
	private boolean verifyPurchase(String signedData, String signature) {
		// The key is decoded and parsed on every call. Any exception, such as bad Base64, an
		// unparsable key or a null signature, counts as not verified.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature could not be verified: " + e);
			return false;
		}
	}

	private int getResponseCode(Bundle b) {
		// RESPONSE_CODE may arrive as Integer or Long; a Long 7 gives 7. A missing key counts as
		// success, and any other type as IABHELPER_BAD_RESPONSE.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o instanceof Integer)
			return (Integer) o;
		if (o instanceof Long)
			return (int) ((Long) o).longValue();
		return o == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	/**
	 * Throws rather than queues, so a second query or purchase started while one runs fails at
	 * once.
	 */
	private void flagStartAsync(String operation) {
		if (mAsyncOperation != null)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation(" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
	}

	private void flagEndAsync() {
		mAsyncOperation = null;
	}
}
