package com.privodex.BeautyBoothFree_sub;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.privodex.BeautyBoothFree.MainViewTouch;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PaintControllerTest {

	@After
	public void resetStatics() {
		PictureController.preview_width = 0;
		PictureController.preview_height = 0;
		EyeControllView.stampList = null;
	}

	private static PaintController layer(PaintController v, Bitmap bitmap) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1500);
		v.setImageBitmapReset(bitmap, true);
		return v;
	}

	/** The picture layer shows the preview bitmap, the eye layer none: one transform all the same. */
	@Test
	public void stackedLayersShareOneMatrixAndZoomEndsAtOne() {
		PictureController.preview_width = 640;
		PictureController.preview_height = 480;
		PaintController picture = layer(new MainViewTouch(RuntimeEnvironment.getApplication(), null),
				Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		PaintController eye = layer(new EyeControllView(RuntimeEnvironment.getApplication(), null), null);

		for (PaintController v : new PaintController[] { picture, eye }) {
			v.zoomTo(3f, 200f, 900f);
			v.scrollBy(-150f, 40f);
		}
		assertEquals(picture.getImageViewMatrix(), eye.getImageViewMatrix());
		assertEquals(picture.getBitmapRect(), eye.getBitmapRect());

		picture.zoomTo(1f, 50f);
		eye.zoomTo(1f, 50f);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(1f, picture.getScale(), 0f);
		assertEquals(picture.getImageViewMatrix(), eye.getImageViewMatrix());
		float[] v = new float[9];
		eye.getImageViewMatrix().getValues(v);
		// fitted and centred: 640 x 480 shown 1080 wide
		assertEquals(1080f / 640, v[Matrix.MSCALE_X], 1e-4f);
		assertEquals((1500 - 480 * 1080f / 640) / 2, v[Matrix.MTRANS_Y], 1e-3f);
	}
}
