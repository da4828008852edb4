/*
 * Drives the main screen through a new user's first run on Robolectric. The first test starts from
 * fresh preferences, taps the intro video and then the tutorial button, and checks that each one
 * hides and flips its preference flag. The second test presets both flags and checks the camera
 * pop-up's links. Both tests go through click, which checks that the view is shown before tapping
 * and waiting, and through assertView, which reads the next started activity. AppHost.newProcess
 * runs after each test.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new user's first screens: the intro video, the tutorial banner, and the camera pop-up's links. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	/**
	 * Both the intro video and the pop-up's tutorial entry must open this view uri; assertView
	 * compares it with equals, so the scheme and the id must match exactly.
	 */
	private static final Uri VIDEO = Uri.parse("vnd.youtube:1HfVFFjq4Mg");
	private Activity_Main app;

	@After
	public void reset() {
		AppHost.newProcess();
	}

	@Test
	public void theIntroVideoAndTheTutorialBannerShowUntilTheUserTakesThem() throws Exception {
		AppHost.prepare();
		app = AppHost.start(AppHost.launchIntent(null));
		assertTrue(app.findViewById(R.id.main_tutorial).isShown());
		click(R.id.video_layout);
		assertView(VIDEO);
		assertFalse(app.findViewById(R.id.video_layout).isShown());
		// The read defaults to true, so false here proves the tap wrote the flag rather than it
		// simply being absent.
		assertFalse(Activity_Main.pref.getBoolean("isAppFirst", true));

		click(R.id.main_tutorial_button);
		AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.main_tutorial_title), shadowOf(tutorial).getTitle().toString());
		tutorial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handler and the dismiss go through the main looper; idling it lets
		// the banner hide before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tutorial.isShowing());
		assertFalse(app.findViewById(R.id.main_tutorial).isShown());
		assertFalse(Activity_Main.pref.getBoolean("isTutorialFirst", true));
	}

	@Test
	public void theCameraPopUpOpensTheFacebookPageAndTheVideo() throws Exception {
		AppHost.prepare();
		// Both flags are committed false before start, so the launch behaves as a returning
		// user's; commit writes synchronously, before Activity_Main reads them.
		Activity_Main.editor.putBoolean("isAppFirst", false).putBoolean("isTutorialFirst", false).commit();
		app = AppHost.start(AppHost.launchIntent(null));
		assertFalse(app.findViewById(R.id.video_layout).isShown());	// seen once only
		assertFalse(app.findViewById(R.id.main_tutorial).isShown());
		click(R.id.main_camera);
		click(R.id.main_sub_facebook);
		assertView(Uri.parse("https://www.facebook.com/BeautyBoothApp"));
		// Registering this package in the shadow package manager makes the same tap choose the
		// app's page uri instead of the web one.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		click(R.id.main_sub_facebook);
		assertView(Uri.parse("fb://page/337550019644366"));
		click(R.id.main_sub_tutorial);
		assertView(VIDEO);
	}

	private void assertView(Uri uri) {
		// getNextStartedActivity takes the intent off the queue, so successive assertView calls
		// check successive starts.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started for " + uri, started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(uri, started.getData());
	}

	private void click(int id) {
		// isShown is checked first, because performClick alone returns true for a hidden view that
		// still has a listener.
		assertTrue(app.findViewById(id).isShown());
		assertTrue(app.findViewById(id).performClick());
		// The 600 ms run lets delayed and animated steps of the tap finish before the next assert.
		AppHost.run(Duration.ofMillis(600));
	}
}
