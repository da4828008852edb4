package com.privodex.BeautyBoothFree.IAP;

import static com.privodex.BeautyBoothFree_billing_util.Billing_sub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.BuyScreenStandIn;
import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.AppHost;
import com.privodex.BeautyBoothFree.OpenPictureTest;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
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

	@After
	public void reset() {
		AppHost.newProcess();
		PaidStore.owned.clear();
	}

	@Test
	public void anUnpaidStoreOwnsNothingAndABuyEndsNotBought() throws Exception {
		Activity_Main app = start(BillingServiceStandIn.class);
		assertEquals(1, ((ViewGroup) app.findViewById(R.id.ad_layer)).getChildCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.premium_button).getVisibility());
		assertNothingUnlocked();

		// The upgrade page that the first picture brings is closed; the filter grid's shop tile opens the filter page.
		click(app.findViewById(R.id.beautyShop_upgrade_close_button));
		click(app.findViewById(R.id.main_filter));
		GridView grid = app.findViewById(R.id.fx_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHost.run(Duration.ofSeconds(3));
		click(app.findViewById(R.id.filter_title_bg));
		BuyScreenStandIn buy = Robolectric.buildActivity(BuyScreenStandIn.class, startedBuyScreen()).setup().get();
		answer(app, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		assertNothingUnlocked();
		click(app.findViewById(R.id.filter_title_bg));
		startedBuyScreen();	// the first flow has ended, so a second one starts
	}

	@Test
	public void paidAnswersNotSignedWithTheAppsKeyUnlockNothing() throws Exception {
		PaidStore.owned = new ArrayList<String>(Arrays.asList(UPGRADE, FILTER, INAPP_STAMP_ITEM[STAMP_PRINCESS]));
		Activity_Main app = start(PaidStore.class);
		assertNothingUnlocked();

		// The upgrade page's Buy, the one tappable picture on the page besides its close button.
		ViewGroup page = (ViewGroup) ((ViewFlipper) app.findViewById(R.id.beauty_shop_layout)).getCurrentView();
		click(buyOf(page));
		startedBuyScreen();
		answer(app, Activity.RESULT_OK, bought(UPGRADE));
		assertNothingUnlocked();
		assertEquals(View.VISIBLE, app.findViewById(R.id.premium_button).getVisibility());
	}

	/** Starts the app with the store given, a first picture shared in; waits for the restore at start. */
	private static Activity_Main start(Class<? extends Service> store) throws Exception {
		Application host = AppHost.prepare();
		shadowOf(host).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), Robolectric.setupService(store).onBind(null));
		Activity_Main app = AppHost.start(AppHost.launchIntent(OpenPictureTest.file("billing.jpg", OpenPictureTest.photo(Color.rgb(200, 120, 90)))));
		ViewGroup ads = app.findViewById(R.id.ad_layer);
		View upgradePage = app.findViewById(R.id.beautyShop_upgrade_close_button);
		// the restore at start has ended (nothing owned shows the ads) and the upgrade page is up
		await(() -> ads.getChildCount() > 0 && upgradePage.isShown());
		return app;
	}

	private static View buyOf(ViewGroup page) {
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			if (v instanceof ImageView && v.hasOnClickListeners() && v.getId() == View.NO_ID)
				return v;
			if (v instanceof ViewGroup && buyOf((ViewGroup) v) != null)
				return buyOf((ViewGroup) v);
		}
		return null;
	}

	private static void click(View shown) {
		assertTrue(shown.isShown());
		assertTrue(shown.performClick());
		AppHost.run(Duration.ofSeconds(1));
	}

	/** The buy screen's result, handed to the app for the request code it started the screen with. */
	private static void answer(Activity_Main app, int resultCode, Intent data) {
		shadowOf(app).callOnActivityResult(shadowOf(app).getLastIntentSenderRequest().requestCode, resultCode, data);
		AppHost.run(Duration.ofMillis(500));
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
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			AppHost.run(Duration.ofMillis(100));
	}
}
