package com.privodex.BeautyBoothFree.drag_drop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up, and lifting the
 * finger reports drop(from, to) in adapter positions. The list itself does not reorder the
 * adapter; the listener does.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private boolean mInTouchEvent;
	private int mFrom = INVALID_POSITION;
	private View mDragView;
	private Bitmap mDragBitmap;
	private float mDownY, mDragY;

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			mDragView = getChildAt(mFrom - getFirstVisiblePosition());
			if (mDragView == null) return;
			mDragBitmap = Bitmap.createBitmap(mDragView.getWidth(), mDragView.getHeight(), Bitmap.Config.ARGB_8888);
			mDragView.draw(new Canvas(mDragBitmap));
			mDragView.setVisibility(View.INVISIBLE);
			mDragY = mDownY;
			invalidate();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	/** True from a gesture's first touch until its last finger is lifted. */
	public boolean isInTouchEvent() {
		return mInTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInTouchEvent = true;
				mDownY = ev.getY();
				mFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (mFrom != INVALID_POSITION) postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragView != null) {
					mDragY = ev.getY();
					invalidate();
					return true;
				}
				if (Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) removeCallbacks(mStartDrag);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mInTouchEvent = false;
				removeCallbacks(mStartDrag);
				if (mDragView != null) {
					int to = targetPosition(ev.getY());
					endDrag();
					// the list's own gesture ends without a click
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDropListener != null) mDropListener.drop(mFrom, to);
					return true;
				}
				break;
		}
		return mDragView != null || super.onTouchEvent(ev);
	}

	/** The row under y; above the first row gives the first, below the last gives the last. */
	private int targetPosition(float y) {
		int to = getFirstVisiblePosition();
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getTop() <= y) to = getFirstVisiblePosition() + i;
		}
		return Math.min(to, getCount() - 1);
	}

	private void endDrag() {
		mDragView.setVisibility(View.VISIBLE);
		mDragView = null;
		mDragBitmap.recycle();
		mDragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) canvas.drawBitmap(mDragBitmap, mDragView.getLeft(), mDragView.getTop() + mDragY - mDownY, null);
	}
}
