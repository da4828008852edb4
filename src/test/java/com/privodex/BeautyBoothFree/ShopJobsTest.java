/*
 * Drives Activity_Main's beauty shop and stamp shop ViewFlippers with a picture shared in at start
 * and two stamp groups, HEART and BUBBLE, stored as owned in preferences before launch. The
 * beauty-shop test checks which flipper page each entry opens, and that closing hides the shop and
 * shows the compare button again. The stamp-shop tests expand and fold groups, reorder them by a
 * drag on the DragSortListView, and open a group's detail page. One test runs a purchase through
 * BuyScreenStandIn and feeds its result back to onActivityResult. Helpers tap, wait and find group
 * rows by their flat list position.
 */
package com.privodex.BeautyBoothFree;

import static com.privodex.BeautyBoothFree_billing_util.Billing_sub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.billing.BuyScreenStandIn;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The beauty shop and stamp shop pages, and a stamp group bought unpaid, through Activity_Main. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/**
	 * SKU strings of the two owned groups, taken from Billing_sub's catalogue by index; the
	 * preference lists and group_order hold these strings.
	 */
	private static final String HEART = INAPP_STAMP_ITEM[STAMP_HEART], BUBBLE = INAPP_STAMP_ITEM[STAMP_BUBBLE];
	private Activity_Main app;

	@After
	public void reset() {
		AppHost.newProcess();
	}

	@Test
	public void beautyShopPagesOpenFromTheUpgradeButtonAndEachMenusShopTileAndClose() throws Exception {
		// Page 0 of the flipper is the upgrade page; the filter, eye and border pages follow as 1,
		// 2 and 3.
		start(true);
		ViewFlipper shop = app.findViewById(R.id.beauty_shop_layout);
		assertShopPage(shop, 0, R.id.beautyShop_upgrade_close_button);	// the first picture brings the upgrade page
		close(shop, R.id.beautyShop_upgrade_close_button);
		click(R.id.premium_button);
		assertShopPage(shop, 0, R.id.beautyShop_upgrade_close_button);
		close(shop, R.id.beautyShop_upgrade_close_button);

		click(R.id.main_filter);	// the filter grid comes first; its shop tile opens the list, then the shop
		android.widget.GridView grid = app.findViewById(R.id.fx_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// This wait is longer than a plain click's, as this path opens two screens in turn.
		run(3000);
		assertShopPage(shop, 1, R.id.beautyShop_filter_close_button);
		close(shop, R.id.beautyShop_filter_close_button);
		click(R.id.main_eye);
		click(R.id.eye_tutorial_ok);	// the first eye menu's tutorial covers the screen until dismissed
		click(R.id.beauty_shop_icon_eye);
		assertShopPage(shop, 2, R.id.beautyShop_eye_close_button);
		close(shop, R.id.beautyShop_eye_close_button);
		click(R.id.main_border);
		click(R.id.beauty_shop_icon_border);
		assertShopPage(shop, 3, R.id.beautyShop_border_close_button);
		close(shop, R.id.beautyShop_border_close_button);
	}

	@Test
	public void stampShopGroupsExpandCollapseAndReorderByDrag() throws Exception {
		ViewFlipper shop = openStampShop();
		ExpandableListView groups = app.findViewById(R.id.expandable_listview);
		// The expand flags come from the preference set at start, one string per group in
		// group_order.
		assertEquals(Arrays.asList("true", "false"), DecoShopUtil.isExpand);
		tapGroup(groups, 1);	// BUBBLE opens
		tapGroup(groups, 0);	// HEART folds
		assertEquals(Arrays.asList("false", "true"), DecoShopUtil.isExpand);
		assertTrue(groups.isGroupExpanded(1) && !groups.isGroupExpanded(0));

		row(groups, 0).findViewById(R.id.child_edit).performClick();	// an owned group's edit icon: the reorder page
		run(800);
		assertEquals(DecoShopUtil.SHOP_PAGE_DND, shop.getDisplayedChild());
		DragSortListView list = app.findViewById(R.id.dnd_listview);
		View first = list.getChildAt(0), second = list.getChildAt(1);
		// Presses on row 0 and later moves to row 1's centre, so the held row is dragged over it.
		touch(list, MotionEvent.ACTION_DOWN, first);
		run(700);	// held: the row is picked up
		touch(list, MotionEvent.ACTION_MOVE, second);
		click(R.id.shop_close_button1);	// a close while the finger is down is ignored
		assertEquals(DecoShopUtil.SHOP_PAGE_DND, shop.getDisplayedChild());
		touch(list, MotionEvent.ACTION_UP, second);
		// The drop swaps HEART and BUBBLE, carries each group's expand flag with it, and writes
		// the new order to the preference as a JSON array.
		assertEquals(Arrays.asList(BUBBLE, HEART), DecoShopUtil.group_order);
		assertEquals(Arrays.asList("true", "false"), DecoShopUtil.isExpand);
		assertEquals("[\"" + BUBBLE + "\",\"" + HEART + "\"]", Activity_Main.pref.getString("Stamp Group List", null));
		run(300);
		// After a short wait the list redraws with BUBBLE's name on row 0.
		assertEquals(DecoShopUtil.stamp_group[STAMP_BUBBLE], ((TextView) list.getChildAt(0).findViewById(R.id.child_name)).getText().toString());

		click(R.id.shop_close_button1);
		assertEquals(DecoShopUtil.SHOP_PAGE_EXPAND, shop.getDisplayedChild());
		assertTrue(groups.isGroupExpanded(0) && !groups.isGroupExpanded(1));	// BUBBLE, first now, stays open
	}

	@Test
	public void stampShopDetailPageShowsTheGroupPostersAndPriceAndCloses() throws Exception {
		ViewFlipper shop = openStampShop();
		openDetail(STAMP_PRINCESS);
		assertEquals(DecoShopUtil.stamp_group[STAMP_PRINCESS], ((TextView) app.findViewById(R.id.shop_inapp_detail_name)).getText().toString());
		assertImage(R.id.shop_inapp_detail_poster1, R.drawable.shop_sample_princess_1);
		assertImage(R.id.shop_inapp_detail_poster2, R.drawable.shop_sample_princess_2);
		assertImage(R.id.shop_inapp_detail_buy1, R.drawable.stamp_shopsub_price_switch);
		// The princess group carries no hot badge, unlike the masquerade group checked below.
		assertEquals(View.GONE, app.findViewById(R.id.shop_inapp_detail_hot).getVisibility());
		click(R.id.shop_inapp_detail_poster2);	// the poster enlarged, a tap closes it
		assertImage(R.id.shop_inapp_detail_poster_detail, R.drawable.shop_sample_princess_2);
		assertEquals(View.VISIBLE, app.findViewById(R.id.shop_inapp_detail_poster_detail).getVisibility());
		click(R.id.shop_inapp_detail_poster_detail);
		assertEquals(View.INVISIBLE, app.findViewById(R.id.shop_inapp_detail_poster_detail).getVisibility());
		click(R.id.shop_close_button4);
		assertEquals(DecoShopUtil.SHOP_PAGE_EXPAND, shop.getDisplayedChild());

		openDetail(STAMP_MASQ);	// the hot group with the second price
		assertImage(R.id.shop_inapp_detail_buy1, R.drawable.stamp_shopsub_price2_switch);
		assertEquals(View.VISIBLE, app.findViewById(R.id.shop_inapp_detail_hot).getVisibility());
		click(R.id.shop_close_button4);
		// From the list page this button closes the whole stamp shop.
		click(R.id.shop_close_button2);
		assertEquals(View.GONE, shop.getVisibility());
	}

	@Test
	public void aStampGroupBoughtAndAnsweredUnpaidStaysLocked() throws Exception {
		openStampShop();
		openDetail(STAMP_PRINCESS);
		// The buy button starts the purchase screen. The test builds that screen from the started
		// intent and hands its result code and intent to onActivityResult under IAPManager's
		// purchase request code.
		click(R.id.shop_inapp_detail_buy1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BuyScreenStandIn.class.getName(), started.getComponent().getClassName());
		assertEquals(INAPP_STAMP_ITEM[STAMP_PRINCESS], started.getStringExtra("sku"));
		BuyScreenStandIn buy = Robolectric.buildActivity(BuyScreenStandIn.class, started).setup().get();
		shadowOf(app).callOnActivityResult(IAPManager.REQ_IAP_PURCHASE, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
		run(500);
		// An unpaid answer adds no group: the order stays HEART, BUBBLE, and entry 2 of
		// stampItemState stays unbought.
		assertEquals(Arrays.asList(HEART, BUBBLE), DecoShopUtil.group_order);
		assertFalse(DecoShopUtil.stampItemState.get(2).getPurchaseState());
		// The detail page stays up with its buy button shown and the owned-state mark hidden.
		assertEquals(DecoShopUtil.SHOP_PAGE_DETAIL, ((ViewFlipper) app.findViewById(R.id.stamp_shop_layout)).getDisplayedChild());
		assertEquals(View.VISIBLE, app.findViewById(R.id.shop_inapp_detail_buy1).getVisibility());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.shop_inapp_detail_state).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());	// no "bought" dialog
	}

	/** Starts with a picture shared in; HEART and BUBBLE (posted for) owned, HEART open. */
	private void start(boolean firstPicture) throws Exception {
		AppHost.prepare();
		// false marks the first-picture upgrade as done, so the upgrade page does not cover the
		// stamp shop.
		if (!firstPicture) Activity_Main.editor.putBoolean("Load image for Kakao upgrade", false);
		// Both groups go in as owned, in this order, with only HEART expanded; commit writes them
		// before start runs.
		Activity_Main.editor.putString("Stamp Group List", "[\"" + HEART + "\",\"" + BUBBLE + "\"]")
				.putString("Stamp Group Expand", "[\"true\",\"false\"]").commit();
		app = AppHost.start(AppHost.launchIntent(OpenPictureTest.file("shop.jpg", OpenPictureTest.photo(Color.rgb(200, 120, 90)))));
		assertTrue(PictureController.hasBitmap);
	}

	private ViewFlipper openStampShop() throws Exception {
		// start(false) skips the upgrade page so that the stamp menu can be reached directly.
		start(false);
		click(R.id.main_stamp);
		click(R.id.stamp_stamp);
		ViewFlipper shop = app.findViewById(R.id.stamp_shop_layout);
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals(DecoShopUtil.SHOP_PAGE_EXPAND, shop.getDisplayedChild());
		return shop;
	}

	/** Taps a group's buy icon; groups not owned follow HEART and BUBBLE in catalogue order. */
	private void openDetail(int group) {
		ExpandableListView groups = app.findViewById(R.id.expandable_listview);
		// Brings the group into view first, because row looks only among the list's visible
		// children.
		groups.setSelectedGroup(group);
		run(300);
		row(groups, group).findViewById(R.id.child_edit).performClick();
		run(800);
		assertEquals(DecoShopUtil.SHOP_PAGE_DETAIL, ((ViewFlipper) app.findViewById(R.id.stamp_shop_layout)).getDisplayedChild());
	}

	private static View row(ExpandableListView groups, int group) {
		// Converts the group index to its flat position, then subtracts the first visible position
		// to get the child view. For example, group 3 at flat position 3, with position 1 first
		// visible, is child 2; a group scrolled out of view gives null.
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		return groups.getChildAt(flat - groups.getFirstVisiblePosition());
	}

	private void tapGroup(ExpandableListView groups, int group) {
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// Passes the group's flat position, as a real tap would, and the group index as the id.
		groups.performItemClick(row(groups, group), flat, group);
		run(300);
	}

	private static void touch(View list, int action, View row) {
		long now = SystemClock.uptimeMillis();
		// A single pointer at the list's horizontal middle and the row's vertical centre, both in
		// the list's coordinates; the event is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, list.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private void assertShopPage(ViewFlipper shop, int page, int closeButton) {
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals(page, shop.getDisplayedChild());
		assertEquals(View.VISIBLE, app.findViewById(closeButton).getVisibility());
		// The compare button stays hidden while any shop page shows.
		assertEquals(View.INVISIBLE, app.findViewById(R.id.compare_button).getVisibility());
	}

	private void close(ViewFlipper shop, int closeButton) {
		click(closeButton);
		assertEquals(View.GONE, shop.getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.compare_button).getVisibility());
	}

	private void assertImage(int view, int drawable) {
		// Compares the pixels of the expected resource with the view's current drawable through
		// Bitmap.sameAs.
		assertTrue(bitmap(app.getDrawable(drawable)).sameAs(bitmap(((ImageView) app.findViewById(view)).getDrawable())));
	}

	/** The picture shown (a selector's when not pressed). */
	private static Bitmap bitmap(Drawable d) {
		// getCurrent resolves a state-list drawable to its current item, which must be a
		// BitmapDrawable or the cast throws.
		return ((BitmapDrawable) d.getCurrent()).getBitmap();
	}

	private void click(int id) {
		assertTrue(app.findViewById(id).performClick());
		// Waits a full second, longer than the other test classes' clicks.
		run(1000);
	}

	private static void run(long ms) {
		AppHost.run(Duration.ofMillis(ms));
	}
}
