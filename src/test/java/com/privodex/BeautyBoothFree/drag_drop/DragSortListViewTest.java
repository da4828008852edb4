package com.privodex.BeautyBoothFree.drag_drop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

	private final int[] dropped = { -1, -1 };

	private void touch(DragSortListView list, long downTime, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Long press on the first row, drag it onto the third, lift: drop(0, 2). */
	@Test
	public void draggedRowReportsDropWithAdapterPositions() {
		DragSortListView list = new DragSortListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] { "a", "b", "c", "d" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(getContext());
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				row.setText(getItem(position));
				return row;
			}
		});
		list.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				dropped[0] = from;
				dropped[1] = to;
			}
		});
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
		ShadowLooper.idleMainLooper();

		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, 50);
		assertTrue(list.isInTouchEvent());
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
		touch(list, down, MotionEvent.ACTION_MOVE, 150);
		touch(list, down, MotionEvent.ACTION_MOVE, 250);
		touch(list, down, MotionEvent.ACTION_UP, 250);

		assertArrayEquals(new int[] { 0, 2 }, dropped);
		assertFalse(list.isInTouchEvent());
	}
}
