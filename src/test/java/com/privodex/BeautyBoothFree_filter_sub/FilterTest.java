package com.privodex.BeautyBoothFree_filter_sub;

import static com.privodex.BeautyBoothFree.JulietTest.bitmap;
import static com.privodex.BeautyBoothFree.JulietTest.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree_sub.PictureController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Filters from the list run their steps on the working image through the real engine. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	static final int BLACK = 0xff000000, GREY = 0xff808080, WHITE = 0xffffffff;

	private final FilterAdapter adapter = new FilterAdapter(RuntimeEnvironment.getApplication());

	@After
	public void clear() {
		Juliet.removeAllIndex();
		PictureController.resetPictureInfo();
	}

	/** The filter run the way the preview runs it: the picture in the working buffer at w x h. */
	private static int[] run(Filter filter, int w, int h, int... px) {
		Juliet.setPreviewIndex(bitmap(w, h, px));
		filter.setSize(w, h);
		filter.process();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(w, h, out);
		return pixels(out);
	}

	@Test
	public void freeSoftLightFilterWarmsMidTonesAndKeepsBlackAndWhite() {
		Filter emma = adapter.total.get(1);
		// soft light with (193, 181, 137): each channel rises by how far its colour is above mid-grey
		int[] out = run(emma, 3, 1, BLACK, GREY, WHITE);
		assertEquals(BLACK, out[0]);
		assertEquals(WHITE, out[2]);
		int r = Color.red(out[1]), g = Color.green(out[1]), b = Color.blue(out[1]);
		assertTrue(r + " " + g + " " + b, r > g && g > b && b > 128);
	}

	@Test
	public void curveFilterLiftsBlackAndLowersWhite() {
		// Muse is a curve alone: a matte look, blacks raised (blue most), whites pulled down
		int[] out = run(adapter.muse, 2, 1, BLACK, WHITE);
		assertEquals(0xff1c1c29, out[0]);
		assertEquals(0xfff0f0e3, out[1]);
	}

	@Test
	public void textureFilterScreensItsBokehOverTheCurve() {
		// Daphne: curve, then the bokeh1 texture (a square of the long side) screened over it
		PictureController.viewType = PictureController.WIDTH;
		int[] grey = new int[8 * 6];
		Arrays.fill(grey, GREY);
		int base = Color.rgb(110, 110, 110);	// Daphne's curve takes mid-grey 128 to 110

		int[] out = run(adapter.daphne, 8, 6, grey);
		assertEquals(base, out[0]);	// the texture's dark corner leaves the curve alone
		boolean brighter = false;
		for (int p : out) {
			assertTrue(Color.red(p) >= Color.red(base) && Color.blue(p) >= Color.blue(base));
			brighter |= Color.red(p) + Color.green(p) + Color.blue(p) > 3 * Color.red(base) + 3;
		}
		assertTrue("screen lightens where the bokeh shows", brighter);
	}
}
