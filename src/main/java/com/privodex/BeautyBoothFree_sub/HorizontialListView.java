/*
 * Lays out a horizontal strip of adapter rows, all as wide as the first row measured, scrolled by
 * mOffset, the pixel distance from the start of row 0. Drags change the offset directly, while
 * flings and smooth scrolls run it through a Scroller. Each change only requests a layout.
 * onLayout then clamps the offset, recycles the rows that left the view, adds rows at both edges
 * and places them. It reposts itself while the Scroller runs. Taps are matched to children by x
 * and reported with performItemClick.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * A horizontally scrolling list of equally wide rows. Only the rows in view are children; rows
 * leaving the view are handed back to the adapter as convert views.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	/** Set with requestLayout(): the next layout binds the rows again, keeping the scroll. */
	public boolean mDataChanged = false;
	/** Set with mDataChanged: the next layout scrolls item move_position to the left edge. */
	public boolean isMove = false;
	/**
	 * A row index, not pixels; onLayout multiplies it by the row width.
	 */
	public int move_position = 0;

	private ListAdapter mAdapter;
	/**
	 * Adapter position of child 0. Child i shows position mFirstPosition + i.
	 */
	private int mFirstPosition;
	private int mOffset;
	/**
	 * 0 means unknown: onLayout then adds row 0 first, and addRow keeps its width, at least 1, so
	 * the divisions by it stay defined.
	 */
	private int mItemWidth;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Detached rows waiting to be passed to getView as convert views. Rows are taken from the head
	 * and returned to the tail.
	 */
	private final ArrayDeque<View> mRecycled = new ArrayDeque<View>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mRelayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and later
				// rows come into view.
				mOffset += Math.round(distanceX);
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling runs in offset space, bounded by 0 and maxOffset(). onLayout reads its
				// current value.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		mRecycled.clear();
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Drops the rows and goes back to the start. */
	public void reset() {
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mOffset = 0;
		mItemWidth = 0;
		requestLayout();
	}

	/** Scrolls over durationMs until item lastPosition (or the end) is in view. */
	public void scrollIAPListToLast(int lastPosition, int durationMs) {
		// Example: with rows 100 wide in a view 300 wide, lastPosition 5 gives 600 - 300 = 300, so
		// row 5 ends flush with the right edge. smoothScrollTo clamps the target to the valid
		// range.
		smoothScrollTo((lastPosition + 1) * mItemWidth - getWidth(), durationMs);
	}

	/** Scrolls over durationMs until item position is at the left edge. */
	public void scrollIAPListToStart(int position, int durationMs) {
		smoothScrollTo(Math.max(0, position) * mItemWidth, durationMs);
	}

	private void smoothScrollTo(int offset, int durationMs) {
		offset = Math.max(0, Math.min(offset, maxOffset()));
		mScroller.startScroll(mOffset, 0, offset - mOffset, 0, durationMs);
		requestLayout();
	}

	private int maxOffset() {
		// The offset at which the last row's right edge meets the view's right edge. It is 0 when
		// all rows fit.
		return mAdapter == null ? 0 : Math.max(0, mAdapter.getCount() * mItemWidth - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// Returning true without calling super claims every touch, so the child views never
		// receive touches. A tap reaches the rows only as an item click.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// wrap_content: as high as a row
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Uses a row already shown, if there is one. Otherwise it binds row 0 into a spare
			// view and then keeps that view in the recycle queue.
			View row = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRecycled.poll(), this);
			if (row.getParent() == null) {
				row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				mRecycled.add(row);
			}
			int height = row.getMeasuredHeight();
			if (mode == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null || getWidth() == 0) return;

		// A data change puts every row into the recycle queue so that each one is bound again.
		// mOffset and mItemWidth are kept.
		if (mDataChanged) {
			mDataChanged = false;
			while (getChildCount() > 0) recycle(0);
		}
		int count = mAdapter.getCount();
		if (count == 0) return;
		if (mItemWidth == 0) {
			// the first row gives the width of every row
			mFirstPosition = 0;
			addRow(0, -1);
		}
		int w = mItemWidth;

		if (isMove) {
			isMove = false;
			mScroller.forceFinished(true);
			mOffset = move_position * w;
		}
		// A running scroll overrides a dragged offset. The clamp after it keeps the offset between
		// 0 and maxOffset().
		if (mScroller.computeScrollOffset()) mOffset = mScroller.getCurrX();
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));

		// rows that left the view go back for reuse, then the gaps on both sides are filled
		while (getChildCount() > 0 && (mFirstPosition + 1) * w <= mOffset) {
			recycle(0);
			mFirstPosition++;
		}
		while (getChildCount() > 0 && (mFirstPosition + getChildCount() - 1) * w >= mOffset + getWidth()) {
			recycle(getChildCount() - 1);
		}
		if (getChildCount() == 0) {
			// Example: with a width of 100 and an offset of 250, the rows start at position 2. min
			// keeps that a real position.
			mFirstPosition = Math.min(count - 1, mOffset / w);
			addRow(mFirstPosition, -1);
		}
		// Index 0 inserts on the left, so child 0 keeps matching mFirstPosition.
		while (mFirstPosition > 0 && mFirstPosition * w > mOffset) {
			addRow(--mFirstPosition, 0);
		}
		while (mFirstPosition + getChildCount() < count && (mFirstPosition + getChildCount()) * w < mOffset + getWidth()) {
			addRow(mFirstPosition + getChildCount(), -1);
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: row 3 at a width of 100 and an offset of 250 is placed at x 50.
			int x = (mFirstPosition + i) * w - mOffset;
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		invalidate();

		// Layouts keep coming until the Scroller finishes, and that is what drives flings and
		// smooth scrolls forward.
		if (!mScroller.isFinished()) post(mRelayout);
	}

	private void addRow(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(child, index, params, true);
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		if (mItemWidth == 0) mItemWidth = Math.max(1, child.getMeasuredWidth());
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mRecycled.add(child);
	}
}
