package com.privodex.BeautyBoothFree.IAP.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;

/**
 * Buys and restores through the Amazon Appstore. Receipts of the purchase history unlock through
 * IAPManager.checkPurchasedList; a bought item is reported to the finish listener by its SKU.
 * Between deactivate (onPause) and activate (onResume) no answer touches the UI.
 */
public class IAPAmazonManager implements PurchasingListener {
	
	private IAPPurchaseFinishDelegate purchaseFinishListener;
	private boolean isActive = false;
	
	public IAPAmazonManager( Activity activity ) {
		PurchasingService.registerListener( activity.getApplicationContext(), this );
	}
	
	public void setAmazonPurchaseFinishListener( IAPPurchaseFinishDelegate purchaseDelegate ) {
		this.purchaseFinishListener = purchaseDelegate;
	}
	
	public void onBuyItemClick( String sku ) {
		PurchasingService.purchase( sku );
	}
	
	public void activate() {
		isActive = true;
	}
	
	public void deactivate() {
		isActive = false;
	}
	
	@Override
	public void onUserDataResponse( UserDataResponse response ) {
		Log.i( "test", "amazon user data : " + response.getRequestStatus() );
	}
	
	@Override
	public void onPurchaseUpdatesResponse( PurchaseUpdatesResponse response ) {
		if( response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL ) {
			return;
		}
		
		for( Receipt receipt : response.getReceipts() ) {
			if( !receipt.isCanceled() ) {
				IAPManager.checkPurchasedList( receipt.getSku() );
			}
		}
		
		if( response.hasMore() ) {
			PurchasingService.getPurchaseUpdates( false );
		} else if( isActive ) {
			IAPManager.checkPurchasedAllItemExceptUpgrade();
		}
	}
	
	@Override
	public void onPurchaseResponse( PurchaseResponse response ) {
		if( response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL ) {
			return;
		}
		
		String sku = response.getReceipt().getSku();
		if( isActive && purchaseFinishListener != null ) {
			purchaseFinishListener.purchaseFinish( sku );
		} else {
			// Kept for now; the UI catches up with the purchase history at the next onResume.
			IAPManager.checkPurchasedList( sku );
		}
	}
}
