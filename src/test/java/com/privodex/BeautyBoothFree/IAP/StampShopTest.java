package com.privodex.BeautyBoothFree.IAP;

import static com.privodex.BeautyBoothFree_billing_util.Billing_sub.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.StampItemInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stamp shop's lists and the unlock rules the stores feed. */
@RunWith(RobolectricTestRunner.class)
public class StampShopTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();
	private int succeeded;

	@Before
	public void emptyPreferences() {
		Activity_Main.pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Activity_Main.pref.edit().clear().commit();
		new IAPManager().setDefaultPurchasedValues(activity);
		IAPManager.purchaseFinishListener = new IAPPurchaseFinishDelegate() {
			public void purchaseFinish(String skuItem) {}
			public void onSucceedIap() { succeeded++; }
		};
	}

	@After
	public void reset() {
		IAPManager.upgrade_order = IAPManager.filter_order = IAPManager.eye_order = IAPManager.border_order = false;
		IAPManager.purchaseFinishListener = null;
		DecoShopUtil.group_order.clear();
		DecoShopUtil.isExpand.clear();
		DecoShopUtil.stampItemState.clear();
	}

	@Test
	public void firstStartOwnsOnlyTheHeartGroupExpanded() {
		assertEquals(Arrays.asList(INAPP_STAMP_ITEM[STAMP_HEART]), DecoShopUtil.group_order);
		assertEquals(Arrays.asList("true"), DecoShopUtil.isExpand);
		assertEquals(INAPP_STAMP_ITEM.length, DecoShopUtil.stampItemState.size());
		StampItemInfo heart = DecoShopUtil.stampItemState.get(0);
		assertTrue(heart.getPurchaseState() && heart.getExpandState());
		assertEquals(STAMP_HEART, heart.getGroupIndex());
		assertEquals(DecoShopUtil.stamp_group[STAMP_HEART], heart.getGroupName());
	}

	@Test
	public void ownedGroupsComeFirstInTheirOrderThenTheRestInCatalogueOrder() {
		DecoShopUtil.group_order = new ArrayList<String>(Arrays.asList(INAPP_STAMP_ITEM[STAMP_MASQ], INAPP_STAMP_ITEM[STAMP_HEART]));
		DecoShopUtil.isExpand = new ArrayList<String>(Arrays.asList("false", "true"));
		DecoShopUtil.setStampItemInfo();

		int[] expected = {STAMP_MASQ, STAMP_HEART, STAMP_BUBBLE, STAMP_PRINCESS, STAMP_FASION, STAMP_BLACK, STAMP_WHITE,
				STAMP_LOVELY, STAMP_ENGLISH, STAMP_JAPANES, STAMP_KOREAN, STAMP_COTTON, STAMP_GIRLTALK};
		for (int i = 0; i < expected.length; i++) {
			StampItemInfo item = DecoShopUtil.stampItemState.get(i);
			assertEquals(expected[i], item.getGroupIndex());
			assertEquals(INAPP_STAMP_ITEM[expected[i]], item.getGroupIapID());
			assertEquals(i < 2, item.getPurchaseState());
		}
		assertFalse(DecoShopUtil.stampItemState.get(0).getExpandState());
		assertTrue(DecoShopUtil.stampItemState.get(1).getExpandState());
	}

	@Test
	public void aReportedPackSetsItsFlagAndAStampGroupIsAddedOnce() {
		IAPManager.checkPurchasedList("com.privodex.beautyboothfree.iap.002");
		assertTrue(IAPManager.filter_order);
		assertFalse(IAPManager.eye_order || IAPManager.border_order || IAPManager.upgrade_order);

		String princess = INAPP_STAMP_ITEM[STAMP_PRINCESS];
		IAPManager.checkPurchasedList(princess);
		IAPManager.checkPurchasedList(princess);
		IAPManager.checkPurchasedList("com.example.unknown");
		assertEquals(Arrays.asList(INAPP_STAMP_ITEM[STAMP_HEART], princess), DecoShopUtil.group_order);
		assertEquals(2, DecoShopUtil.isExpand.size());

		IAPManager.checkPurchasedList("com.privodex.beautyboothfree.iap.001");
		assertTrue(IAPManager.upgrade_order && IAPManager.eye_order && IAPManager.border_order);
	}

	@Test
	public void everyPackAndPaidGroupCountsAsTheUpgrade() {
		IAPManager.filter_order = IAPManager.eye_order = IAPManager.border_order = true;
		for (String sku : INAPP_STAMP_ITEM)
			if (!sku.startsWith("FREE") && !sku.equals(INAPP_STAMP_ITEM[STAMP_MASQ]))
				IAPManager.checkPurchasedList(sku);
		IAPManager.checkPurchasedAllItemExceptUpgrade();
		assertFalse(IAPManager.upgrade_order);
		assertEquals(1, succeeded);

		IAPManager.checkPurchasedList(INAPP_STAMP_ITEM[STAMP_MASQ]);
		IAPManager.checkPurchasedAllItemExceptUpgrade();
		assertTrue(IAPManager.upgrade_order);
		assertEquals(2, succeeded);
	}
}
