package com.privodex.BeautyBoothFree.IAP;

import static com.privodex.BeautyBoothFree_billing_util.Billing_sub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.BuyScreenStandIn;
import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.AppHost;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchases and their restore at start, through IabHelper and the store's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
	private static final String UPGRADE = "com.privodex.beautyboothfree.iap.001";
	private static final String FILTER = "com.privodex.beautyboothfree.iap.002";

	/** The store set to paid: it owns the listed items, with answers the app's key does not verify. */
	public static class PaidStore extends BillingServiceStandIn {
		static List<String> owned = new ArrayList<String>();

		@Override
		protected Bundle ownedItems(String type) {
			Bundle b = super.ownedItems(type);
			for (String sku : owned) {
				b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(sku);
				b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(data(sku));
				b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(sign(data(sku)));
			}
			return b;
		}
	}

	@Before
	public void emptyPreferences() {
		AppHost.newProcess();
		Activity_Main.pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
		Activity_Main.pref.edit().clear().commit();
		Activity_Main.editor = Activity_Main.pref.edit();
	}

	@After
	public void reset() {
		AppHost.newProcess();
		PaidStore.owned.clear();
	}

	@Test
	public void anUnpaidStoreOwnsNothingAndABuyEndsNotBought() {
		Activity_Main app = start(BillingServiceStandIn.class);
		assertEquals(1, ((ViewGroup) app.findViewById(R.id.ad_layer)).getChildCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.premium_button).getVisibility());
		assertNothingUnlocked();

		app.beautyShop_listener(app.findViewById(R.id.filter_title_button));
		BuyScreenStandIn buy = Robolectric.buildActivity(BuyScreenStandIn.class, startedBuyScreen()).setup().get();
		shadowOf(app).callOnActivityResult(IAPManager.REQ_IAP_PURCHASE, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		assertNothingUnlocked();
		app.beautyShop_listener(app.findViewById(R.id.filter_title_button));
		startedBuyScreen();	// the first flow has ended, so a second one starts
	}

	@Test
	public void paidAnswersNotSignedWithTheAppsKeyUnlockNothing() {
		PaidStore.owned = new ArrayList<String>(Arrays.asList(UPGRADE, FILTER, INAPP_STAMP_ITEM[STAMP_PRINCESS]));
		Activity_Main app = start(PaidStore.class);
		assertNothingUnlocked();

		app.upgrade_listener(null);
		startedBuyScreen();
		shadowOf(app).callOnActivityResult(IAPManager.REQ_IAP_PURCHASE, Activity.RESULT_OK, bought(UPGRADE));
		assertNothingUnlocked();
		assertEquals(View.VISIBLE, app.findViewById(R.id.premium_button).getVisibility());
	}

	private static Activity_Main start(Class<? extends Service> store) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", store.getName()), Robolectric.setupService(store).onBind(null));
		Activity_Main app = Robolectric.buildActivity(Activity_Main.class).setup().get();
		ViewGroup ads = app.findViewById(R.id.ad_layer);
		await(() -> ads.getChildCount() > 0);	// the restore at start has ended: nothing owned shows the ads
		return app;
	}

	private static void assertNothingUnlocked() {
		assertFalse(IAPManager.upgrade_order || IAPManager.filter_order || IAPManager.eye_order || IAPManager.border_order);
		assertEquals(Arrays.asList(INAPP_STAMP_ITEM[STAMP_HEART]), DecoShopUtil.group_order);
	}

	private static Intent startedBuyScreen() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BuyScreenStandIn.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The buy screen's answer of a paid store. */
	private static Intent bought(String sku) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data(sku))
				.putExtra("INAPP_DATA_SIGNATURE", sign(data(sku)));
	}

	private static String data(String sku) {
		return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"\"}";
	}

	/** A signature that no key verifies: the store's answers come signed, but not with the app's key. */
	private static String sign(String data) {
		return Base64.getEncoder().encodeToString(("not signed: " + data).getBytes());
	}

	private static void await(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
