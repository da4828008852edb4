/*
 * Robolectric tests that open a generated two-colour photo through a share intent and then drive
 * the editor as a user would: clicks, grid choices, taps and drags on the horizontal lists, and
 * slider moves. Each action is followed by idle() so that the app's posted work finishes. Results
 * are checked on the pixels of the bitmap the picture layer displays, on views drawn into bitmaps,
 * and on Activity_Main's statics. Every test starts from a fresh launch, and AppHost.newProcess
 * puts the statics back afterwards, so the tests do not depend on each other's order.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.*;
import static com.privodex.BeautyBoothFree.OpenPictureTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_sub.PaintController;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing an opened photo: filters and their sliders, compare, flip, eye effect, border. */
@RunWith(RobolectricTestRunner.class)
public class EditPictureTest {
	private Activity_Main app;
	/**
	 * Pixels of the displayed bitmap right after opening. The filter, compare and flip checks
	 * compare against these.
	 */
	private int[] original;

	/** A 320x240 photo shared in: a red left half and a blue right half, both darkening downwards. */
	@Before
	public void open() throws Exception {
		OpenPictureTest.prepareDevice();
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++)
				photo.setPixel(x, y, x < 160 ? Color.rgb(220 - y / 3, 60, 60) : Color.rgb(60, 60, 220 - y / 3));
		app = AppHost.start(AppHost.launchIntent(OpenPictureTest.file("edit.jpg", photo)));
		original = shown();
	}

	@After
	public void reset() {
		// Static fields outlive a test in this JVM, so they are put back before the next one runs.
		AppHost.newProcess();
	}

	@Test
	public void aFilterFromTheGridOrTheListChangesThePictureAndNormalBringsItBack() {
		click(R.id.main_filter);
		assertTrue(app.findViewById(R.id.fx_gridview_layout).isShown());
		// Grid position 2 is expected to change the picture, and choosing it replaces the grid
		// with the horizontal list.
		choose(R.id.fx_gridview, 2);
		int[] first = shown();
		assertFalse(Arrays.equals(original, first));
		assertFalse(app.findViewById(R.id.fx_gridview_layout).isShown());
		assertTrue(app.findViewById(R.id.fx_horizontal).isShown());

		swipeToStart(R.id.fx_horizontal);
		// Indices count the children in view. After the swipe to the start, child 3 sets filter
		// number 1, and child 1 sets it back to -1 with the original pixels restored exactly.
		tap(R.id.fx_horizontal, 3);
		assertEquals(1, Activity_Main.current_filter_num);
		assertFalse(Arrays.equals(first, shown()));
		tap(R.id.fx_horizontal, 1);
		assertEquals(-1, Activity_Main.current_filter_num);
		assertArrayEquals(original, shown());
	}

	@Test
	public void presetReopensTheGridAndLeavingItUnchosenKeepsThePicture() {
		click(R.id.main_filter);
		View close = ((ViewGroup) app.findViewById(R.id.fx_gridview_layout)).getChildAt(0);	// the grid's close control
		assertTrue(close.isShown());
		close.performClick();
		idle();
		assertTrue(app.findViewById(R.id.fx_horizontal).isShown());
		assertArrayEquals(original, shown());

		click(R.id.fx_preset);
		assertTrue(app.findViewById(R.id.fx_gridview_layout).isShown());
		assertFalse(app.findViewById(R.id.fx_horizontal).isShown());
	}

	@Test
	public void theSlidersBrightenSmoothAndSetTheFiltersStrength() {
		click(R.id.main_filter);
		choose(R.id.fx_gridview, 2);
		int[] filtered = shown();
		slide(bar(0, R.id.seekbar_1), 100);
		int[] brighter = shown();
		// Brighter means the mean channel value rises by more than 10 on the 0..255 scale.
		assertTrue(brightness(brighter) > brightness(filtered) + 10);
		slide(bar(0, R.id.seekbar_2), 100);
		// Smoothing must lower the summed difference between neighbouring pixels.
		assertTrue(roughness(shown()) < roughness(brighter));
		slide(bar(0, R.id.seekbar_3), 40);
		// The third slider sets the picture layer's alpha to its progress.
		assertEquals(40, ((ImageView) app.findViewById(R.id.main_picture_view)).getImageAlpha());
	}

	@Test
	public void compareShowsTheOriginalWhilePressedAndTheEditOnRelease() {
		click(R.id.main_filter);
		choose(R.id.fx_gridview, 2);
		int[] filtered = shown();
		View compare = app.findViewById(R.id.compare_button);
		touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.INVISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
		assertArrayEquals(original, pixels(((PaintController) app.findViewById(R.id.main_compare)).getDisplayBitmap()));
		assertTrue(app.findViewById(R.id.compare_info).isShown());
		touch(compare, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
		assertFalse(app.findViewById(R.id.compare_info).isShown());
		assertArrayEquals(filtered, shown());

		// with the camera pop-up open, a press only closes it
		click(R.id.main_camera);
		touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
		idle();
		assertEquals(View.VISIBLE, app.findViewById(R.id.main_picture_view).getVisibility());
		assertFalse(app.findViewById(R.id.main_sub_camera_layout).isShown());
	}

	@Test
	public void flipMirrorsThePictureAndFlippingAgainRestoresIt() {
		click(R.id.flip_button);
		int[] flipped = shown();
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++)
				assertEquals(original[y * 320 + x], flipped[y * 320 + 319 - x]);
		click(R.id.flip_button);
		assertArrayEquals(original, shown());
	}

	@Test
	public void theEyeTutorialPlacesEyesWhoseStampAndOpacityTheUserChooses() {
		click(R.id.main_eye);
		assertTrue(app.findViewById(R.id.eye_tutorial).isShown());
		// There are no eyes before the tutorial is confirmed. Confirming places two of them at the
		// default opacity of 165 and records that the tutorial was seen.
		assertTrue(EyeControllView.stampList.isEmpty());
		click(R.id.eye_tutorial_ok);
		idle();
		assertFalse(app.findViewById(R.id.eye_tutorial).isShown());
		assertFalse(Activity_Main.pref.getBoolean("isEyeFirst", true));
		assertEquals(2, EyeControllView.stampList.size());
		assertEquals(165, maxAlpha(draw(R.id.main_eye_view)));

		swipeToStart(R.id.eye_horizontal);
		int[] before = pixels(draw(R.id.main_eye_view));
		// Picks a stamp other than the current one, so the drawn eye layer must change.
		int other = Activity_Main.current_eye_num == 3 ? 2 : 3;
		tap(R.id.eye_horizontal, other);
		assertEquals(other, EyeControllView.stampList.get(0).list_position);
		assertFalse(Arrays.equals(before, pixels(draw(R.id.main_eye_view))));

		slide(bar(1, R.id.seekbar_1), 255);
		assertEquals(255, maxAlpha(draw(R.id.main_eye_view)));
		slide(bar(1, R.id.seekbar_1), 60);
		assertEquals(60, maxAlpha(draw(R.id.main_eye_view)));

		// Row 0 must leave the eye layer fully transparent.
		tap(R.id.eye_horizontal, 0);
		assertEquals(0, maxAlpha(draw(R.id.main_eye_view)));
	}

	@Test
	public void doubleTapsInTheEyeMenuZoomEveryLayerInAndBackToFit() {
		click(R.id.main_eye);
		click(R.id.eye_tutorial_ok);
		int[] layers = {R.id.main_picture_view, R.id.main_compare, R.id.main_eye_view, R.id.main_stamp_view};
		float eyes = ((PaintController) app.findViewById(R.id.main_picture_view)).getScale();
		for (float expected : new float[] {eyes, 1, 4, 1}) {	// the first keeps the eyes' zoom, then fit and half the maximum in turn
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 4; i++)
				app.findViewById(R.id.main_stamp_view).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0));
			idle();
			for (int id : layers)
				assertEquals(expected, ((PaintController) app.findViewById(id)).getScale(), 0.001f);
		}
	}

	@Test
	public void theBorderShowsInTheChosenColourThicknessAndRoundness() {
		click(R.id.main_border);
		tap(R.id.border_horizontal, 1);
		assertTrue(app.findViewById(R.id.sub_color_layout).isShown());
		tap(R.id.border_color_horizontal, 2);
		int colour = Color.parseColor(Activity_Main.selected_border_color);
		// The chosen colour must differ from the default border colour, so the checks below can
		// only pass on the chosen one.
		assertNotEquals(Color.parseColor("#FF3A6D"), colour);

		PaintController picture = app.findViewById(R.id.main_picture_view);
		float[] edge = {0, 120};
		// Maps the photo's left edge at mid height from picture pixels to view pixels.
		picture.getImageViewMatrix().mapPoints(edge);
		int thin = band(draw(R.id.main_picture_view), edge, colour);
		assertTrue(thin > 0);
		slide(bar(2, R.id.seekbar_2), 100);
		// A thicker border must make the band more than three times as wide.
		assertTrue(band(draw(R.id.main_picture_view), edge, colour) > thin * 3);

		float[] corner = {32, 32};
		picture.getImageViewMatrix().mapPoints(corner);
		// The corner point at (32,32) in picture pixels is not border coloured at first, and the
		// roundness slider at 72 must fill it with the border colour.
		assertNotEquals(colour, draw(R.id.main_picture_view).getPixel((int) corner[0], (int) corner[1]));
		slide(bar(2, R.id.seekbar_1), 72);
		assertEquals(colour, draw(R.id.main_picture_view).getPixel((int) corner[0], (int) corner[1]));

		// The light texture border frames the photo, which still shows inside, on screen and saved.
		swipe(R.id.border_horizontal, -((ViewGroup) app.findViewById(R.id.border_horizontal)).getChildAt(0).getWidth() * 9 / 2);
		tap(R.id.border_horizontal, MainViewTouch.TEXTURE_WHITE - 4);	// four and a half rows scrolled by
		assertEquals(MainViewTouch.TEXTURE_WHITE, Activity_Main.selected_border);
		float[] inside = {80, 120};
		picture.getImageViewMatrix().mapPoints(inside);
		// (80,120) lies in the red left half of the photo. The saved file is checked at the
		// matching fraction of its size, a quarter across and half down.
		assertTrue(StampJobsTest.near(original[120 * 320 + 80], draw(R.id.main_picture_view).getPixel((int) inside[0], (int) inside[1])));
		Bitmap saved = BitmapFactory.decodeFile(SaveJobsTest.save(app, R.id.main_sub_save, "BeautyBooth").getPath());
		assertTrue(StampJobsTest.near(original[120 * 320 + 80], saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2)));
	}

	/** How many pixels from the edge point inwards show the border colour. */
	private static int band(Bitmap screen, float[] edge, int colour) {
		int x = Math.round(edge[0]), y = Math.round(edge[1]), n = 0;
		while (x + n < screen.getWidth() && screen.getPixel(x + n + 1, y) == colour)
			n++;
		return n;
	}

	private int[] shown() {
		return pixels(((PaintController) app.findViewById(R.id.main_picture_view)).getDisplayBitmap());
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static int brightness(int[] pixels) {
		long sum = 0;
		for (int p : pixels)
			sum += Color.red(p) + Color.green(p) + Color.blue(p);
		// Mean over all pixels and all three channels, so the result stays in 0..255.
		return (int) (sum / pixels.length / 3);
	}

	/** The summed difference between neighbouring pixels along the rows. */
	private static long roughness(int[] pixels) {
		long sum = 0;
		for (int i = 1; i < pixels.length; i++)
			sum += Math.abs(Color.red(pixels[i]) - Color.red(pixels[i - 1])) + Math.abs(Color.blue(pixels[i]) - Color.blue(pixels[i - 1]));
		return sum;
	}

	private static int maxAlpha(Bitmap b) {
		int max = 0;
		for (int p : pixels(b))
			max = Math.max(max, p >>> 24);
		return max;
	}

	private Bitmap draw(int id) {
		View v = app.findViewById(id);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private void click(int id) {
		app.findViewById(id).performClick();
		idle();
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Every event is stamped with the current time, so a down followed by an up forms a tap
		// with no duration.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A grid item the user taps. */
	private void choose(int grid, int position) {
		AdapterView<?> list = app.findViewById(grid);
		// The item id passed is the position itself.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** A tap on the index-th row in view of a horizontal list. */
	private void tap(int id, int index) {
		ViewGroup list = app.findViewById(id);
		View row = list.getChildAt(index);
		// The touch goes to the list, at the middle of the chosen row, in the list's own
		// coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Drags a horizontal list right until its first row is in view. */
	private void swipeToStart(int id) {
		// A 4000-pixel drag to the right, meant to be enough to bring these lists back to their
		// start.
		swipe(id, 4000);
	}

	/** Drags a horizontal list slowly by dx pixels, from its middle. */
	private void swipe(int id, int dx) {
		View list = app.findViewById(id);
		// The drag is centred on the list's middle: x runs from the middle minus dx/2 to the
		// middle plus dx/2.
		float x = list.getWidth() / 2f - dx / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 20; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + i * dx / 20f, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x + dx, 10, 0));
		idle();
	}

	/** The sub-menu's slider (0 filter, 1 eye, 2 border), moved by the user to progress. */
	private SeekBar bar(int menu, int id) {
		// Each menu has its own child in sub_value_layout, indexed 0, 1 and 2 as listed above.
		return ((ViewGroup) app.findViewById(R.id.sub_value_layout)).getChildAt(menu).findViewById(id);
	}

	private void slide(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// The start and stop callbacks around setProgress reproduce the order in which a user's
		// drag reports them.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		idle();
	}
}
