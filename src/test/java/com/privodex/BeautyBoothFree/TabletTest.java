/*
 * Drives Activity_Main under Robolectric on a 1280x800 landscape mdpi tablet configuration,
 * launched on a generated photo. start builds the activity through the controller and waits until
 * a picture is loaded. click, rotate and the pop-up checks each run AppHost for a while after
 * acting, so layout and posted work settle before the next assertion. The second test rotates the
 * same activity to portrait and back, and checks that the pop-ups and the border list are placed
 * for the new width.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tablet layout: its pop-ups over their buttons, and a rotation the activity handles itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
public class TabletTest {
	/**
	 * Kept so that rotate can send configuration changes to the activity that start built.
	 */
	private ActivityController<Activity_Main> controller;
	private Activity_Main app;

	@After
	public void reset() {
		AppHost.newProcess();
	}

	@Test
	public void startsOnTheTabletLayoutWithItsPopUpsOverTheirButtons() throws Exception {
		start();
		assertNotNull(app.findViewById(R.id.stampPopUpLayout2));	// only activity_main_tablet has the pop-ups
		// Unspecified means the tablet activity does not lock itself to one orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.getRequestedOrientation());
		assertPopUp(R.id.main_sub_camera_layout, R.id.main_camera);
		assertPopUp(R.id.main_sub_save_layout, R.id.main_save);
		click(R.id.main_stamp);
		click(R.id.stamp_stamp);
		assertEquals(View.VISIBLE, app.findViewById(R.id.stamp_shop_layout).getVisibility());
		assertAbove(R.id.stampPopUpLayout2, R.id.stamp_stamp);
		click(R.id.shop_close_button2);
		assertEquals(View.GONE, app.findViewById(R.id.stamp_shop_layout).getVisibility());
	}

	@Test
	public void aRotationIsHandledInPlaceAndThePopUpsFollowTheirButtons() throws Exception {
		start();
		View borders = app.findViewById(R.id.border_horizontal);
		// The adapter's count is the number of borders the horizontal list holds.
		int items = ((android.widget.Adapter) ((android.widget.AdapterView<?>) borders).getAdapter()).getCount();
		assertEquals(items * 62, borders.getLayoutParams().width);	// mdpi: 62 px a border, all of them in landscape
		click(R.id.main_stamp);
		click(R.id.stamp_stamp);

		rotate("+port");
		// The controller still holds the first instance, so the rotation did not recreate the
		// activity.
		assertSame(app, controller.get());
		// 800 is the height of the landscape qualifier, which becomes the width in portrait.
		assertEquals(800, app.getWindow().getDecorView().getWidth());
		assertAbove(R.id.stampPopUpLayout2, R.id.stamp_stamp);	// the open stamp shop moved with its button
		click(R.id.shop_close_button2);
		assertPopUp(R.id.main_sub_camera_layout, R.id.main_camera);
		assertPopUp(R.id.main_sub_save_layout, R.id.main_save);
		// In portrait the list is capped at the screen less one border, e.g. 20 borders give
		// min(1240, 738) = 738.
		assertEquals(Math.min(items * 62, 800 - 62), borders.getLayoutParams().width);
		click(R.id.main_border);	// the narrowed list still shows its borders
		View first = ((android.view.ViewGroup) borders).getChildAt(0);
		assertTrue(first.isShown() && first.getHeight() > 0 && borders.getWidth() == 800 - 62);

		rotate("+land");
		assertEquals(items * 62, borders.getLayoutParams().width);
	}

	private void start() throws Exception {
		AppHost.prepare();
		// Written as false and committed before the activity is built, so the launch already reads
		// it.
		Activity_Main.editor.putBoolean("Load image for Kakao upgrade", false).commit();
		Intent intent = AppHost.launchIntent(OpenPictureTest.file("tablet.jpg", OpenPictureTest.photo(Color.rgb(90, 160, 200))));
		// Names the component the manifest resolves for this intent, so the launch reaches the
		// declared activity.
		intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		controller = Robolectric.buildActivity(Activity_Main.class, intent).setup();
		app = controller.get();
		run(2000);
		// Fails early if the layout was not taken as a tablet or the photo never loaded.
		assertTrue(BeautyBoothCommon.isTablet && PictureController.hasBitmap);
	}

	/** Turns the device; the manifest's configChanges let the activity take it in onConfigurationChanged. */
	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		// Passes a copy of the configuration the new qualifiers produced, as the system would.
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		run(1000);
	}

	/** Opens a menu's pop-up by its button, finds it over the button, and closes it. */
	private void assertPopUp(int popUp, int button) {
		click(button);
		assertEquals(View.VISIBLE, app.findViewById(popUp).getVisibility());
		assertAbove(popUp, button);
		click(button);
		assertEquals(View.GONE, app.findViewById(popUp).getVisibility());
	}

	private void assertAbove(int popUp, int button) {
		int[] p = new int[2], b = new int[2];
		View pop = app.findViewById(popUp), but = app.findViewById(button);
		pop.getLocationOnScreen(p);
		but.getLocationOnScreen(b);
		// Example: a button at x 100 and 60 wide has its centre at 130, which passes for a pop-up
		// at x 80 and 200 wide (80 to 280).
		int centre = b[0] + but.getWidth() / 2;
		assertTrue(p[0] + " " + centre, p[0] <= centre && centre <= p[0] + pop.getWidth());
		assertEquals(b[1], p[1] + pop.getHeight());	// its bottom on the button's top
	}

	private void click(int id) {
		// performClick is true only when a click listener handled it, so a button left without one
		// fails here.
		assertTrue(app.findViewById(id).performClick());
		run(1000);
	}

	private static void run(long ms) {
		AppHost.run(Duration.ofMillis(ms));
	}
}
