/*
 * Checks the three ways a photo reaches the main screen: picked in the gallery, taken with the
 * camera (both answered through the shadow activity's result queue), and shared in at launch.
 * photo and file write a one-colour JPEG to external storage, and mediaRow adds it to the media
 * store with an orientation. assertShows then checks the displayed bitmap's size and its centre
 * colour. prepare sets up a returning user before each test, and AppHost.newProcess runs after it.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.privodex.BeautyBoothFree_sub.PaintController;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Opening a photo: from the gallery, from the camera, and shared in by another app. */
@RunWith(RobolectricTestRunner.class)
public class OpenPictureTest {
	/**
	 * Set by each test's AppHost.start; click, shown and assertShows read it, so they only work
	 * after start.
	 */
	private Activity_Main app;

	/** A 320x240 photo of one colour, as a JPEG on external storage. */
	public static Bitmap photo(int color) {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	public static File file(String name, Bitmap photo) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// try-with-resources closes the stream, so the JPEG is complete on disk before the file is
		// returned.
		try (OutputStream out = new FileOutputStream(f)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/** The file's row in the media store, as the gallery or the system gives it. */
	static Uri mediaRow(File f, int orientation) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, f.getPath());
		row.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		row.put(MediaStore.Images.Media.ORIENTATION, orientation);
		// insert returns the new row's content uri, which the tests hand to the app as the picked
		// or shared item; the DATA column holds the file's path.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** The device, and a returning user (intro video and upgrade nag already seen). */
	@Before
	public void prepare() {
		prepareDevice();
	}

	static void prepareDevice() {
		AppHost.prepare();
		// Committed before any activity starts, so Activity_Main sees a returning user from its
		// first read.
		Activity_Main.editor.putBoolean("isAppFirst", false).putBoolean("Load image for Kakao upgrade", false).commit();
	}

	/** Lets the app's messages and animations run (two seconds on the looper's clock). */
	static void idle() {
		// idleFor moves the looper's clock forward as well as running messages, so posts delayed
		// by up to two seconds also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void click(int id) {
		// Unlike the other tests' click, this one does not check that the view is shown; idle lets
		// the tap's delayed steps run.
		app.findViewById(id).performClick();
		idle();
	}

	private Bitmap shown() {
		return ((PaintController) app.findViewById(R.id.main_picture_view)).getDisplayBitmap();
	}

	private void assertShows(int color, int width, int height) {
		assertTrue(PictureController.hasBitmap);
		Bitmap b = shown();
		// Width and height are compared as one "WxH" string, so a failure shows both.
		assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
		// For 320x240 this samples pixel (160, 120); a tolerance of 8 per channel absorbs JPEG's
		// small colour shift at quality 95.
		int p = b.getPixel(width / 2, height / 2);
		assertEquals(Color.red(color), Color.red(p), 8);
		assertEquals(Color.green(color), Color.green(p), 8);
		assertEquals(Color.blue(color), Color.blue(p), 8);
	}

	@After
	public void reset() {
		AppHost.newProcess();
	}


	@Test
	public void aPhotoPickedInTheGalleryIsOpenedAndACancelledPickChangesNothing() throws Exception {
		app = AppHost.start(AppHost.launchIntent(null));
		click(R.id.main_camera);
		assertTrue(app.findViewById(R.id.main_sub_camera_layout).isShown());
		click(R.id.main_sub_gallery);
		IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1231, pick.requestCode);
		// A cancelled pick with null data must leave hasBitmap false.
		shadowOf(app).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(PictureController.hasBitmap);

		click(R.id.main_sub_gallery);
		pick = shadowOf(app).getNextStartedActivityForResult();
		Uri row = mediaRow(file("gallery.jpg", photo(0xff3080c0)), 0);
		shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
		idle();
		assertShows(0xff3080c0, 320, 240);
		assertFalse(app.findViewById(R.id.main_sub_camera_layout).isShown());
	}

	@Test
	public void aPickNoStoreAnswersFallsBackToTheNewestPhotoAndWithoutTheMediaStoreFailsWithAToast() throws Exception {
		app = AppHost.start(AppHost.launchIntent(null));
		Uri unknown = Uri.parse("content://com.example.files/picked.jpg");	// no provider answers it
		// The row is inserted before the pick, so it is the newest photo when the app falls back
		// to the media store.
		mediaRow(file("newest.jpg", photo(0xff3080c0)), 0);
		click(R.id.main_camera);
		click(R.id.main_sub_gallery);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(unknown));
		idle();
		assertShows(0xff3080c0, 320, 240);

		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);	// the media store stops answering
		click(R.id.main_camera);
		click(R.id.main_sub_gallery);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(unknown));
		idle();
		// With neither the picked uri nor the media store answering, the load fails, and the toast
		// text must match exactly.
		assertEquals("Load fail. Plz try again. lol", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoTakenWithTheCameraIsOpenedAndWithoutACameraAppAToastSaysSo() throws Exception {
		app = AppHost.start(AppHost.launchIntent(null));
		click(R.id.main_camera);
		click(R.id.main_sub_camera);
		// With no activity resolving the capture intent, nothing is started and only the toast
		// appears.
		assertNull(shadowOf(app).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.main_camera_hasNoCamera), ShadowToast.getTextOfLatestToast());

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Once this entry resolves the capture intent, the same tap starts it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		click(R.id.main_sub_camera);
		IntentForResult shot = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The test plays the camera: it writes the photo to the app's own EXTRA_OUTPUT uri, then
		// returns RESULT_OK with null data, so the app has to read that uri.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
			photo(0xff40c060).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(app).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle();
		assertShows(0xff40c060, 320, 240);
	}

	@Test
	public void aSharedFileIsOpened() throws Exception {
		// The shared file is expected to be displayed once start returns, with no idle in between.
		app = AppHost.start(AppHost.launchIntent(file("shared.jpg", photo(0xffc04030))));
		assertShows(0xffc04030, 320, 240);
	}

	@Test
	public void aSharedMediaStorePhotoIsOpenedTurnedAsItsRowSays() throws Exception {
		Uri row = mediaRow(file("turned.jpg", photo(0xff8040a0)), 90);
		// as AppHost.launchIntent shares a file, with the media store's uri instead
		app = AppHost.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(Intent.EXTRA_STREAM, row));
		// The row gives an orientation of 90, so the 320x240 photo is expected turned, as 240x320.
		assertShows(0xff8040a0, 240, 320);
	}
}
