package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the stacked picture layers. The image matrix is the fit (base) matrix followed by the
 * user's zoom and pan in view pixels. Layers without a bitmap fit a preview_width x
 * preview_height picture, so every layer shows the same transform after the same calls.
 */
public class PaintController extends ImageView {

	private static final float MAX_ZOOM = 8f;

	private Bitmap mBitmap;
	// user zoom (1 = fitted) and pan, applied after the base matrix
	private float mZoom = 1f;
	private float mPanX, mPanY;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mZoomRunnable;

	public PaintController(Context context) {
		super(context);
		init();
	}

	public PaintController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ScaleType.MATRIX);
	}

	/** Called after every change of the zoom. */
	protected void onZoom(float scale) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		center();
	}

	private float contentWidth() {
		return mBitmap != null ? mBitmap.getWidth() : PictureController.preview_width;
	}

	private float contentHeight() {
		return mBitmap != null ? mBitmap.getHeight() : PictureController.preview_height;
	}

	/** Content pixels to view pixels: the centred fit, then the user zoom and pan. */
	public Matrix getImageViewMatrix() {
		Matrix m = new Matrix();
		float cw = contentWidth(), ch = contentHeight();
		if (cw > 0 && ch > 0 && getWidth() > 0 && getHeight() > 0) {
			float fit = Math.min(getWidth() / cw, getHeight() / ch);
			m.setScale(fit, fit);
			m.postTranslate((getWidth() - cw * fit) / 2f, (getHeight() - ch * fit) / 2f);
		}
		m.postScale(mZoom, mZoom);
		m.postTranslate(mPanX, mPanY);
		return m;
	}

	public float getScale() {
		return mZoom;
	}

	public float getScale(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** The content rectangle in view coordinates. */
	public RectF getBitmapRect() {
		RectF r = new RectF(0, 0, contentWidth(), contentHeight());
		getImageViewMatrix().mapRect(r);
		return r;
	}

	public Bitmap getDisplayBitmap() {
		return mBitmap;
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / mZoom;
		mPanX = (mPanX - centerX) * delta + centerX;
		mPanY = (mPanY - centerY) * delta + centerY;
		mZoom = scale;
		center();
		onZoom(mZoom);
	}

	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/** Animates on the UI thread and ends exactly on scale. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		mHandler.removeCallbacks(mZoomRunnable);
		final float from = mZoom;
		final long start = SystemClock.uptimeMillis();
		mZoomRunnable = new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
				zoomTo(t < 1f ? from + (scale - from) * t : scale, centerX, centerY);
				if (t < 1f) mHandler.postDelayed(this, 10);
			}
		};
		mHandler.post(mZoomRunnable);
	}

	public void scrollBy(float dx, float dy) {
		mPanX += dx;
		mPanY += dy;
		center();
	}

	/** Centres content smaller than the view and keeps larger content covering it, then shows it. */
	private void center() {
		if (contentWidth() > 0 && contentHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			RectF r = getBitmapRect();
			mPanX += shift(r.left, r.right, getWidth());
			mPanY += shift(r.top, r.bottom, getHeight());
		}
		setImageMatrix(getImageViewMatrix());
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) return (size - (end - start)) / 2f - start;
		if (start > 0) return -start;
		if (end < size) return size - end;
		return 0;
	}

	/** Shows bitmap (or nothing); reset returns to the fitted view, otherwise zoom and pan stay. */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		mBitmap = bitmap;
		if (bitmap != null) {
			BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
			d.setTargetDensity(bitmap.getDensity());
			setImageDrawable(d);
		} else {
			setImageDrawable(null);
		}
		if (reset) {
			mZoom = 1f;
			mPanX = mPanY = 0;
		}
		center();
		if (reset) onZoom(mZoom);
	}

	/** Detaches the bitmap so the caller may recycle it. */
	public void dispose() {
		mBitmap = null;
		setImageDrawable(null);
	}

	public void clear() {
		setImageBitmapReset(null, true);
	}
}
