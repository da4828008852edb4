/*
 * Tests Juliet's native image buffers. A picture is stored with set*Index, a step changes a buffer
 * in place, and get*Index copies a buffer back into a caller's bitmap. The helpers build small
 * ARGB bitmaps from six colour constants and read them back as row-major int arrays, so expected
 * results are written as pixel orders. The buffers are static native state, so clear empties them
 * after each test. removeAllIndex keeps the compare copy, hence the second call.
 */
package com.privodex.BeautyBoothFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's buffers and its pipeline natives, run against the real libBitmapIO. */
@RunWith(RobolectricTestRunner.class)
public class JulietTest {

	/**
	 * Six opaque colours with distinct channels, so any reordering or mixing of pixels shows up in
	 * an array compare.
	 */
	public static final int A = 0xff102030, B = 0xff405060, C = 0xff708090, D = 0xffa0b0c0, E = 0xffd0e0f0, F = 0xff00ff00;

	/** 3x2: a b c / d e f. */
	static Bitmap picture() {
		return bitmap(3, 2, A, B, C, D, E, F);
	}

	/**
	 * setPixels reads px row by row with stride w, so px must hold at least w*h values; picture,
	 * for example, passes six values for 3x2.
	 */
	public static Bitmap bitmap(int w, int h, int... px) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.setPixels(px, 0, w, 0, 0, w, h);
		return b;
	}

	/**
	 * Reads back in the same row-major order that bitmap writes, so pixels(bitmap(w, h, px))
	 * equals px.
	 */
	public static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	/**
	 * A new ARGB_8888 bitmap holds only zeros, so an output that no call wrote to reads as all
	 * zeros.
	 */
	static Bitmap blank(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@After
	public void clear() {
		Juliet.removeAllIndex();
		Juliet.removeCompareIndex();
	}

	@Test
	public void everyBufferGivesThePictureBackUnchanged() {
		int[] in = pixels(picture());
		Juliet.setOriginalIndex(picture());
		Juliet.setPreviewIndex(picture());
		Juliet.setCompareIndex(picture());
		Juliet.setThumbnailIndex(picture());
		Juliet.setTextureIndex(picture());
		Juliet.setBlurIndex(picture());

		// Each getter writes into a fresh blank bitmap, so a copy left by an earlier getter cannot
		// make the compare pass.
		Bitmap out = blank(3, 2);
		Juliet.getOriginalIndex(3, 2, out);
		assertArrayEquals(in, pixels(out));
		out = blank(3, 2);
		Juliet.getPreviewIndex(3, 2, out);
		assertArrayEquals(in, pixels(out));
		out = blank(3, 2);
		Juliet.getCompareIndex(3, 2, out);
		assertArrayEquals(in, pixels(out));
		out = blank(3, 2);
		Juliet.getThumbnailIndex(3, 2, out);
		assertArrayEquals(in, pixels(out));
		out = blank(3, 2);
		Juliet.getTextureIndex(out);
		assertArrayEquals(in, pixels(out));
		out = blank(3, 2);
		// getBlurIndex reports whether it had a buffer: true here with one stored, false once it
		// has been removed.
		assertTrue(Juliet.getBlurIndex(out));
		assertArrayEquals(in, pixels(out));
	}

	@Test
	public void missingBuffersAndOtherSizesLeaveBitmapsAlone() {
		Juliet.setOriginalIndex(picture());
		Juliet.setPreviewIndex(picture());
		Juliet.setCompareIndex(picture());
		Juliet.setTextureIndex(picture());
		Juliet.removeAllIndex();

		// removeAllIndex keeps only the compare copy
		assertFalse(Juliet.checkTextureIndex());
		Bitmap out = blank(3, 2);
		Juliet.getOriginalIndex(3, 2, out);
		Juliet.getPreviewIndex(3, 2, out);
		assertFalse(Juliet.getBlurIndex(out));
		// All zeros shows that none of the original, preview or blur getters wrote anything once
		// their buffers were gone.
		assertArrayEquals(new int[6], pixels(out));
		Juliet.getCompareIndex(3, 2, out);
		assertArrayEquals(pixels(picture()), pixels(out));

		// steps on a missing buffer do nothing, and a larger bitmap takes the overlap
		Juliet.setPreviewIndex(picture());
		Juliet.setScreenAllIndex(3, 2);
		Juliet.setAlphaBlendIndexForList(3, 2, 128);
		Juliet.setAlphaBlendIndex(128, blank(5, 5));
		Bitmap big = blank(4, 3);
		Juliet.getPreviewIndex(4, 3, big);
		// The 3x2 preview fills the top-left of the 4x3 bitmap row by row; the fourth column and
		// the third row stay 0.
		assertArrayEquals(new int[] {A, B, C, 0, D, E, F, 0, 0, 0, 0, 0}, pixels(big));
	}

	@Test
	public void copyCompareKeepsThePictureWhileThePreviewIsFiltered() {
		Juliet.setPreviewIndex(picture());
		// The copy must come before the invert, so that compare holds the preview as it was before
		// filtering.
		Juliet.setCopyCompareIndex(3, 2);
		Juliet.setInvertIndex(3, 2);

		Bitmap compare = blank(3, 2), preview = blank(3, 2);
		Juliet.getCompareIndex(3, 2, compare);
		Juliet.getPreviewIndex(3, 2, preview);
		assertArrayEquals(pixels(picture()), pixels(compare));
		// Inverting A = 0xff102030 takes each colour channel from 255: 0x10 becomes 0xef, 0x20
		// becomes 0xdf, 0x30 becomes 0xcf, and alpha stays, giving 0xffefdfcf.
		assertEquals(0xffefdfcf, pixels(preview)[0]);
	}

	@Test
	public void levelsMapBlackWhiteAndGreyPoint() {
		// Grey levels 0, 64, 100, 127, 240 and 255; the asserts below pick out single entries by
		// these indices.
		int[] grey = {0xff000000, 0xff404040, 0xff646464, 0xff7f7f7f, 0xfff0f0f0, 0xffffffff};
		int[] out = levels(grey, 50, 0, 255);
		assertArrayEquals("50, 0, 255 is the identity", grey, out);
		// the slider lowers white: 100 of 0..127 -> 201
		assertEquals(0xffc9c9c9, levels(grey, 50, 0, 127)[2]);
		// sketch range 225..255: below black is 0, the middle 240 is mid-grey
		assertArrayEquals(new int[] {0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff808080, 0xffffffff},
				levels(grey, 50, 225, 255));
		// grey point at 25 %: 64 -> 255 * sqrt(64/255) = 128
		assertEquals(0xff808080, levels(grey, 25, 0, 255)[1]);
		// white not above black changes nothing
		assertArrayEquals(grey, levels(grey, 50, 10, 10));
	}

	/**
	 * Loads the pixels as a one-row preview, runs the levels step over its whole width, and reads
	 * the result back; each call replaces the preview, so calls do not compound.
	 */
	private static int[] levels(int[] px, int percent, int black, int white) {
		Juliet.setPreviewIndex(bitmap(px.length, 1, px));
		Juliet.setHistogramWithPercentAllIndex(percent, black, white, px.length, 1);
		Bitmap out = blank(px.length, 1);
		Juliet.getPreviewIndex(px.length, 1, out);
		return pixels(out);
	}

	@Test
	public void rotationsTurnThePreviewClockwise() {
		// A clockwise quarter turn of a b c / d e f gives a 2x3 picture with rows d a, e b, f c.
		assertArrayEquals(new int[] {D, A, E, B, F, C}, rotated(90, 2, 3));
		assertArrayEquals(new int[] {F, E, D, C, B, A}, rotated(180, 3, 2));
		assertArrayEquals(new int[] {C, F, B, E, A, D}, rotated(270, 2, 3));
	}

	/**
	 * w and h give the size after turning: 2x3 for the quarter turns and 3x2 for the half turn.
	 */
	private static int[] rotated(int degree, int w, int h) {
		Juliet.setOriginalIndex(picture());
		Juliet.setPreviewIndex(picture());
		if (degree == 90) Juliet.rotate90Index(3, 2);
		if (degree == 180) Juliet.rotate180Index(3, 2);
		if (degree == 270) Juliet.rotate270Index(3, 2);
		Bitmap out = blank(w, h);
		Juliet.getPreviewIndex(w, h, out);
		Bitmap original = blank(3, 2);
		Juliet.getOriginalIndex(3, 2, original);
		assertArrayEquals("only the preview turns", pixels(picture()), pixels(original));
		return pixels(out);
	}

	@Test
	public void userStampBoundsTheOpaquePixelsAndCropsThem() {
		// Indices are row*6+col, so A sits at column 1 of row 2 and B at column 4 of row 3.
		int[] px = new int[6 * 5];
		px[2 * 6 + 1] = A;
		px[3 * 6 + 4] = B;
		Bitmap mask = bitmap(6, 5, px);
		// The four numbers match the opaque pixels' least and greatest column (1, 4) and then
		// their least and greatest row (2, 3).
		assertArrayEquals(new int[] {1, 4, 2, 3}, Juliet.setUserStamp(mask));
		assertArrayEquals("a clear mask gives the whole", new int[] {0, 5, 0, 4}, Juliet.setUserStamp(blank(6, 5)));

		Juliet.setPreviewIndex(mask);
		Bitmap stamp = blank(4, 2);
		// The bounds 1..4 by 2..3 give a 4x2 crop, the same size as the stamp, so it copies one to
		// one: A lands top-left at index 0, B bottom-right at index 7, with clear pixels between.
		Juliet.setScaleStamp(1, 4, 2, 3, 6, 5, stamp);
		assertArrayEquals(new int[] {A, 0, 0, 0, 0, 0, 0, B}, pixels(stamp));
	}
}
