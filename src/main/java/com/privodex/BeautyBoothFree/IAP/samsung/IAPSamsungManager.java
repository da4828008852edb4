/*
 * Connects the app's purchase flow to Samsung's IAP helper. setDefaultIapValues fetches the helper
 * and restores owned items, and itemPurchaseClicked starts a payment whose result goes to the
 * finish listener. Both paths turn Samsung's item ids back into default SKUs through
 * getDefaultPID. setDefaultIapValues must run before itemPurchaseClicked, because it is what sets
 * iapHelper.
 */
package com.privodex.BeautyBoothFree.IAP.samsung;

import android.app.Activity;

import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

/**
 * Buys and restores through Samsung's store, which sells under its own item ids
 * (Billing_sub.changeDefaultPIDToMarketPID). Owned items unlock through
 * IAPManager.checkPurchasedList, and a bought item is reported by its default SKU.
 */
public class IAPSamsungManager {
	
	private IapHelper iapHelper;
	private IAPPurchaseFinishDelegate purchaseFinishListener;
	
	public void setDefaultIapValues( Activity activity ) {
		iapHelper = IapHelper.getInstance( activity );
		iapHelper.getOwnedList( IapHelper.PRODUCT_TYPE_ALL, new OnGetOwnedListListener() {
			
			@Override
			public void onGetOwnedProducts( ErrorVo error, ArrayList<OwnedProductVo> ownedList ) {
				// On any error nothing is unlocked and checkPurchasedAllItemExceptUpgrade is
				// skipped. With no error but an empty list, checkPurchasedAllItemExceptUpgrade
				// still runs.
				if( error.getErrorCode() != IapHelper.IAP_ERROR_NONE ) {
					return;
				}
				for( OwnedProductVo owned : ownedList ) {
					IAPManager.checkPurchasedList( getDefaultPID( owned.getItemId() ) );
				}
				IAPManager.checkPurchasedAllItemExceptUpgrade();
			}
		} );
	}
	
	public void setSamsungPurchaseFinishListener( IAPPurchaseFinishDelegate purchaseDelegate ) {
		this.purchaseFinishListener = purchaseDelegate;
	}
	
	public void itemPurchaseClicked( String samsungItemId ) {
		iapHelper.startPayment( samsungItemId, new OnPaymentListener() {
			
			@Override
			public void onPayment( ErrorVo error, PurchaseVo purchase ) {
				// A payment with any error code, or with no purchase data, ends without telling
				// the listener.
				if( error.getErrorCode() != IapHelper.IAP_ERROR_NONE || purchase == null ) {
					return;
				}
				if( purchaseFinishListener != null ) {
					purchaseFinishListener.purchaseFinish( getDefaultPID( purchase.getItemId() ) );
				}
			}
		} );
	}
	
	/** The default SKU Samsung's item id stands for; an unknown id comes back as given. */
	private String getDefaultPID( String samsungItemId ) {
		// getAll returns a new list, so the four pack ids are added to this copy and not to the
		// catalogue. The page argument 0 matters only for the stamp category.
		ArrayList<String> defaults = Billing_sub.getAll();
		defaults.add( Billing_sub.getIAPItem( Billing_sub.IAP_CATEGORY_UPGRADE, 0 ) );
		defaults.add( Billing_sub.getIAPItem( Billing_sub.IAP_CATEGORY_FILTER, 0 ) );
		defaults.add( Billing_sub.getIAPItem( Billing_sub.IAP_CATEGORY_EYE, 0 ) );
		defaults.add( Billing_sub.getIAPItem( Billing_sub.IAP_CATEGORY_BORDER, 0 ) );
		for( String sku : defaults ) {
			// Each default id is mapped forward and then compared. For example, on Samsung the
			// upgrade is the first sold id, so it maps to 100001 formatted as "000000100001", and
			// that item id returns the upgrade's default id.
			if( Billing_sub.changeDefaultPIDToMarketPID( sku ).equals( samsungItemId ) ) {
				return sku;
			}
		}
		return samsungItemId;
	}
}
