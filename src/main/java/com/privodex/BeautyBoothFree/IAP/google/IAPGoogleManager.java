/*
 * Connects to the in-app billing service, reads which items the user owns, and mirrors that
 * ownership into static flags on IAPManager and the stamp group lists in DecoShopUtil.
 * setIapHelper must run first: it builds the helper, and when setup finishes the inventory query
 * starts, whose listener calls checkPurchasedList. itemPurchaseClicked starts a purchase, and its
 * result goes through mainPurchaseFinishedListener to the delegate given to
 * setGooglePurchaseFinishListener. removeIapHelper disposes the helper and nulls it, so a setup
 * callback that arrives later stops before querying.
 */
package com.privodex.BeautyBoothFree.IAP.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_billing_util.IabHelper;
import com.privodex.BeautyBoothFree_billing_util.IabResult;
import com.privodex.BeautyBoothFree_billing_util.Inventory;
import com.privodex.BeautyBoothFree_billing_util.Purchase;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;

import java.lang.ref.WeakReference;

public class IAPGoogleManager {
	
	/*** IAP Value ***/
	public IabHelper mHelper;
	/**
	 * Set by itemPurchaseClicked to ignore repeated clicks, and cleared as soon as
	 * launchPurchaseFlow returns or throws, before the purchase result arrives.
	 */
	public boolean isPurchaseWorking = false;
	
	public IAPPurchaseFinishDelegate purchaseFinishListener;
	
	public void setIapHelper( Context context ) {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		// Create helper using this key
		mHelper = new IabHelper( context, base64EncodedPublicKey );
		
		IAPGoogleManager.IAPQueryFinishListener queryFinishListener = new IAPGoogleManager.IAPQueryFinishListener();
		// A weak reference, so the pending query does not keep the context alive.
		queryFinishListener.setContextRef( context );
		
		mHelper.startSetup( 
				new IabHelper.OnIabSetupFinishedListener() {
					
					@Override
					public void onIabSetupFinished( IabResult result ) {
						
						if( !result.isSuccess() ) {
							return;
						}
						
						// The helper may have been disposed while setup was running
						if( mHelper == null ) {
							return;
						}
						
						// The result reaches checkPurchasedList through queryFinishListener.
						mHelper.queryInventoryAsync( queryFinishListener );

					}
				}
				);
		
	}
	
	public class IAPQueryFinishListener implements IabHelper.QueryInventoryFinishedListener {
		/**
		 * get() may return null once the context is collected, and that null is passed on to
		 * checkPurchasedList.
		 */
		private WeakReference<Context> contextRef = null;
		
		public void setContextRef( Context context ) { contextRef = new WeakReference<Context>( context ); }
		
		@Override
		public void onQueryInventoryFinished( IabResult result, Inventory inventory ) {
			
			if( !result.isFailure() ) {
				checkPurchasedList( contextRef.get(), inventory );
			}
                
		}
	}
	
	public void checkPurchasedList( Context context, Inventory inventory ) {
		 
		// The upgrade item turns on all three category flags. The checks below only set flags and
		// never clear them, so owning only item 003 sets eye_order alone.
		Purchase upgrade = inventory.getPurchase( "com.privodex.beautyboothfree.iap.001" );
		if ( upgrade != null && verifyDeveloperPayload( upgrade ) ) {
			IAPManager.upgrade_order = true;
			IAPManager.eye_order = true;
			IAPManager.filter_order = true;
			IAPManager.border_order = true;
		}
		
		Purchase iap_eye = inventory.getPurchase( "com.privodex.beautyboothfree.iap.003" );
		if ( iap_eye != null && verifyDeveloperPayload( iap_eye ) ) {
			IAPManager.eye_order = true;
		}
		
		Purchase iap_filter = inventory.getPurchase( "com.privodex.beautyboothfree.iap.002" );
		if ( iap_filter != null && verifyDeveloperPayload( iap_filter ) ) {
			IAPManager.filter_order = true;
		}
		
		Purchase iap_border = inventory.getPurchase( "com.privodex.beautyboothfree.iap.004" );
		if ( iap_border != null && verifyDeveloperPayload( iap_border ) ) {
			IAPManager.border_order = true;
		}
		
		// IDs starting with "FREE" are skipped. group_order and isExpand are parallel lists: each
		// stamp added to one gets an entry in the other, and removals use the same index, so the
		// two stay aligned.
		for( int i=0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++ ) {
			if( !Billing_sub.INAPP_STAMP_ITEM[ i ].startsWith( "FREE" ) ) {
				Purchase iap_stamp = inventory.getPurchase( Billing_sub.INAPP_STAMP_ITEM[ i ] );
				
				// True when the upgrade is owned or this stamp's purchase exists and verifies. The
				// boolean is turned into text and compared with "true".
				if( IAPManager.upgrade_order || new StringBuilder().append( ( iap_stamp != null && verifyDeveloperPayload( iap_stamp ) ) ).toString().equals( "true" ) ) {
					
					if( IAPManager.compareIAPlist( Billing_sub.INAPP_STAMP_ITEM[ i ] ) ) {
						DecoShopUtil.group_order.add( DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[ i ] );
						// Devices with MAX_MEMORY of 256 or less get the group collapsed
						// ("false"); others get it expanded.
						if( BeautyBoothCommon.MAX_MEMORY <= 256 ) {
							DecoShopUtil.isExpand.add( DecoShopUtil.isExpand.size(), "false" );
						} else {
							DecoShopUtil.isExpand.add( DecoShopUtil.isExpand.size(), "true" );
						}
					}
				} else {
					// The index is read before removal so the matching isExpand entry can be
					// dropped. If the ID is absent, indexOf gives -1 and nothing is removed.
					int realStampPos = DecoShopUtil.group_order.indexOf( Billing_sub.INAPP_STAMP_ITEM[ i ] );
					DecoShopUtil.group_order.remove( Billing_sub.INAPP_STAMP_ITEM[ i ] );
					if( realStampPos != -1 ) {
						DecoShopUtil.isExpand.remove( realStampPos );
					}
				}
			}
		}
		
		// Runs only after every flag and list above has been updated.
		IAPManager.checkPurchasedAllItemExceptUpgrade();
	}
	
	public boolean verifyDeveloperPayload( Purchase p ) {
		
		String payload = p.getDeveloperPayload();
		
		Log.i( "test", "payload : " + payload );
		
		// The payload is only logged; every purchase is accepted.
		
		return true;
	}
	
	public void itemPurchaseClicked( Activity activity, String itemSKU ) {
		if( isPurchaseWorking == false ) {
			isPurchaseWorking = true;
		} else {
			return;
		}
		
		// The purchase flow starts only when subscriptionsSupported returns true, using item type
		// "inapp" and request code 10001. An IllegalStateException shows a retry toast instead.
		if( mHelper.subscriptionsSupported() ) {
			try {
				String payload = "";
				mHelper.launchPurchaseFlow( activity, itemSKU, "inapp", 10001, mainPurchaseFinishedListener, payload );
			} catch( IllegalStateException e ) {
				Toast.makeText( activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT ).show();
			}
			
			isPurchaseWorking = false;
		}
	}
	
	public IabHelper.OnIabPurchaseFinishedListener mainPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		@Override
		public void onIabPurchaseFinished( IabResult result, Purchase purchase ) {
			
			// Failures return silently. purchaseFinishListener must be set before a successful
			// purchase, since it is called without a null check.
			if( result.isFailure() ) {
				
				return;
				
			} else if( verifyDeveloperPayload( purchase ) ) {

				purchaseFinishListener.purchaseFinish( purchase.getSku() );
			}
		}
	};
	
	public void removeIapHelper() {
		
		if( mHelper != null ) {
			mHelper.dispose();
			// Nulling lets the setup callback's null check stop the inventory query.
			mHelper = null;
		}
	}
	
	public void setGooglePurchaseFinishListener( IAPPurchaseFinishDelegate purchaseDelegate ) {
		this.purchaseFinishListener = purchaseDelegate;
	}
	
}
