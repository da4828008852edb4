package com.privodex.BeautyBoothFree_sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HorizontialListViewTest {

	private final Map<Integer, View> rows = new HashMap<Integer, View>();
	private View clicked;
	private int clickedPosition = -1;

	private void touch(View v, long downTime, long time, int action, float x) {
		MotionEvent ev = MotionEvent.obtain(downTime, downTime + time, action, x, 40, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Rows are 100 px wide: drag the list 200 px left, then a tap at x 150 hits row 3. */
	@Test
	public void tapAfterScrollReachesListenerWithThatRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontialListView list = new HorizontialListView(activity, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 20; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView : new View(parent.getContext());
				row.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
				rows.put(position, row);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = view;
				clickedPosition = position;
			}
		});
		activity.setContentView(list, new FrameLayout.LayoutParams(350, 80));
		ShadowLooper.idleMainLooper();

		long down = SystemClock.uptimeMillis();
		touch(list, down, 0, MotionEvent.ACTION_DOWN, 300);
		touch(list, down, 100, MotionEvent.ACTION_MOVE, 200);
		touch(list, down, 200, MotionEvent.ACTION_MOVE, 100);
		touch(list, down, 600, MotionEvent.ACTION_MOVE, 100);
		touch(list, down, 700, MotionEvent.ACTION_UP, 100);
		ShadowLooper.idleMainLooper();

		down = SystemClock.uptimeMillis();
		touch(list, down, 0, MotionEvent.ACTION_DOWN, 150);
		touch(list, down, 50, MotionEvent.ACTION_UP, 150);

		assertEquals(3, clickedPosition);
		assertSame(rows.get(3), clicked);
	}
}
