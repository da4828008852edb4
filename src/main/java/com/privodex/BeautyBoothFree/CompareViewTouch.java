/*
 * Adds pinch zoom, double-tap zoom and one-finger panning to the drawing view inherited from
 * PaintController. Each touch event goes first to a ScaleGestureDetector, and the GestureDetector
 * sees it only while no pinch is under way. The two listeners share mCurrentScaleFactor, the base
 * scale each pinch step multiplies from. When the last finger lifts, a zoom below 1 is brought
 * back to 1. Zooming and scrolling themselves are done by the parent's zoomTo and scrollBy.
 */
package com.privodex.BeautyBoothFree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.privodex.BeautyBoothFree_sub.PaintController;
import com.privodex.BeautyBoothFree_sub.PictureController;

public class CompareViewTouch extends PaintController {
    protected ScaleListener mScaleListener;
    protected GestureListener mGestureListener;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;

    protected int mTouchSlop;

    /**
     * A pinch may go a little below 1 and look springy, because ACTION_UP then zooms back to 1.
     */
    static final float MIN_ZOOM = 0.9f;

    // Scale
    protected float mCurrentScaleFactor;
    /**
     * 1 means the next double tap zooms in, and -1 means it resets to 1.
     */
    protected float mDoubleTapDirection;
    /**
     * The double-tap zoom step, set in init to a third of getMaxZoom(), so a max of 9 gives 3.
     */
    protected float mScaleFactor;

    /**
     * The focus point of the previous onScale call. A value of 0 means there is no previous point,
     * and onScaleEnd resets it to 0.
     */
    private float previousX;

    private float previousY;

    /**
     * True after one finger of several lifts, until the last finger lifts. While it is true,
     * onScroll does nothing, so the finger left over after a pinch does not pan.
     */
    private boolean isMulti_to_Single;


    public CompareViewTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        mTouchSlop = ViewConfiguration.getTouchSlop();

        mGestureListener = new GestureListener();
        mScaleListener = new ScaleListener();

        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);

        mCurrentScaleFactor = 1f;
        mDoubleTapDirection = 1;
        mScaleFactor = getMaxZoom() / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector always sees the event first, so isInProgress is current when the
        // gesture detector is chosen.
        mScaleDetector.onTouchEvent(ev);

        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(ev);
        }

        // Handle MulitTouch
        int action = ev.getAction();

        // The mask strips the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
        // lifted.
        switch (action & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_UP):
                isMulti_to_Single = false;
                if (getScale() < 1f)
                    zoomTo(1f, 50f);
                break;

            case (MotionEvent.ACTION_POINTER_UP):
                isMulti_to_Single = true;
                break;
        }

        // The view always consumes the event, so it keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onZoom(final float scale) {
        super.onZoom(scale);

        // During a pinch, onScale keeps mCurrentScaleFactor itself. This records only zoom changes
        // made while no pinch is in progress.
        if (!mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }
    }

    /**
     * Returns the next double-tap target and flips the direction. If maxZoom is 6 and mScaleFactor
     * is 4, a scale of 1 gives 1 + 8 > 6, so the method returns 6 and sets the direction to -1.
     * The following call returns 1 and sets the direction back to 1.
     */
    protected float onDoubleTapPost(final float scale, final float maxZoom) {
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1f;
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
        	// Returning false leaves the event unhandled, so the detector keeps adding up the span
        	// change until a later call handles it.
        	if(PictureController.isButtonTouch || PictureController.isStampTouch) return false;
        	float x = detector.getFocusX();
            float y = detector.getFocusY();

            // The first call of a pinch only records the focus. Later calls pan by how far the
            // focus moved, so dragging with two fingers also moves the image.
            if (previousX != 0 && previousY != 0) {
                scrollBy(x - previousX, y - previousY);
            }

            previousX = x;
            previousY = y;

            // getScaleFactor is the ratio since the last handled event, so factors compound. For
            // example, 2 * 1.1 gives 2.2, which is then clamped to between MIN_ZOOM and
            // getMaxZoom().
            float scaleFactor = mCurrentScaleFactor * detector.getScaleFactor();
            scaleFactor = Math.min(getMaxZoom(), Math.max(scaleFactor, MIN_ZOOM));

            zoomTo(scaleFactor, detector.getFocusX(), detector.getFocusY());
            mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(scaleFactor, MIN_ZOOM));
            // Any pinch makes the next double tap zoom in again.
            mDoubleTapDirection = 1;
            invalidate();

            return true;
        }

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);

            previousX = 0;
            previousY = 0;
		}
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {

            // double tap zoom only works in the eye menu
            if(Activity_Main.current_menu != Activity_Main.EYE_BUTTON)
            	return false;

            float scale = getScale();
            float targetScale = scale;
            float rescaleMaxValue = getMaxZoom() / 2F;
            // At or above half of max zoom, or at 1 or below, the cap is half of max zoom. Any
            // scale in between becomes its own cap.
            if( scale >= rescaleMaxValue || scale <= 1.0 ) {
                targetScale = rescaleMaxValue;
            }

            float zoomLimit = targetScale;
            targetScale = onDoubleTapPost(scale, zoomLimit);
            // The result stays between 1 and zoomLimit. With max 8 and scale 1 it gives 4, and a
            // scale of 2.5 stays 2.5; the next double tap gives 1.
            targetScale = Math.min(zoomLimit, Math.max(targetScale, 1.0F));
            mCurrentScaleFactor = targetScale;
            zoomTo(targetScale, getWidth() / 2, getHeight() / 2, 200F);
            invalidate();

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// The first event passed to onScroll can be null, and then no panning is done.
        	if(e1 == null || e2 == null) return false;
        	if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
        		return false;

            // Panning is blocked at a scale of exactly 1, during a pinch, while a stamp or button
            // is touched, and after a multi-touch until all fingers are up.
            if (mScaleDetector.isInProgress() || getScale() == 1.0F || PictureController.isStampTouch || PictureController.isButtonTouch || isMulti_to_Single)     return false;
            // The distances are the old position minus the new one, so they are negated to make
            // the content follow the finger.
            scrollBy(-distanceX, -distanceY);
            invalidate();

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
