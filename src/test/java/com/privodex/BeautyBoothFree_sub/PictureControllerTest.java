package com.privodex.BeautyBoothFree_sub;

import static com.privodex.BeautyBoothFree.JulietTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.privodex.BeautyBoothFree.Juliet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureControllerTest {

	@After
	public void clear() {
		Juliet.removeAllIndex();
		PictureController.resetPictureInfo();
	}

	@Test
	public void aPhotoTakenSidewaysIsLoadedUpright() {
		// 3x2 as decoded: a b c / d e f; the photo's orientation says 90 degrees clockwise
		PictureController.width = 3;
		PictureController.height = 2;
		PictureController.setPictureDegree("90");
		PictureController.setResizeBitmap(false, bitmap(3, 2, A, B, C, D, E, F));

		assertEquals(2, PictureController.width);
		assertEquals(3, PictureController.preview_height);
		int[] upright = {D, A, E, B, F, C};
		Bitmap original = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(2, 3, original);
		assertArrayEquals(upright, pixels(original));
		Bitmap preview = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(2, 3, preview);
		assertArrayEquals(upright, pixels(preview));
	}
}
