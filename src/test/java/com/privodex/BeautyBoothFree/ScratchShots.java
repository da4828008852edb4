package com.privodex.BeautyBoothFree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_sub.PictureController;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScratchShots {
	Activity_Main app;
	//@Test @Config(qualifiers = "w360dp-h640dp-xhdpi") public void phone() throws Exception { go("p"); }
	@Test @Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi") public void tablet() throws Exception { go("t"); }

	void go(String n) throws Exception {
		AppHost.prepare();
		Activity_Main.editor.putString("Stamp Group List", "[\"FREE_STAMP_HEART\",\"FREE_STAMP_BUBBLE\"]")
				.putString("Stamp Group Expand", "[\"true\",\"false\"]").commit();
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 90));
		File file = new File(Environment.getExternalStorageDirectory(), "s.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) { picture.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		app = AppHost.start(AppHost.launchIntent(file));
		click(R.id.beautyShop_upgrade_close_button);
		click(R.id.main_filter);
		android.widget.GridView grid = app.findViewById(R.id.fx_gridview);
		shot(n + "1grid"); run(3000); shot(n + "1grid4s");
		System.out.println("GRID " + grid.getChildCount() + " " + grid.getWidth() + "x" + grid.getHeight() + " vis=" + grid.isShown() + " alpha=" + grid.getAlpha() + " adapterCount=" + grid.getAdapter().getCount());
		for (int i = 0; i < Math.min(3, grid.getChildCount()); i++) { View c = grid.getChildAt(i); System.out.println("CHILD " + i + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " alpha=" + c.getAlpha() + " anim=" + c.getAnimation() + " vis=" + c.getVisibility()); }
		for (int i = 0; i < grid.getChildCount(); i++) grid.getChildAt(i).clearAnimation(); shot(n + "1gridcleared");
		View gl = app.findViewById(R.id.fx_gridview_layout); System.out.println("GL " + gl.getWidth() + "x" + gl.getHeight() + " " + gl.getAlpha());
		grid.performItemClick(grid.getChildAt(0), 0, 0); run(3000);
		shot(n + "2filtershop");
		click(R.id.beautyShop_filter_close_button);
		click(R.id.main_eye); click(R.id.beauty_shop_icon_eye); shot(n + "3eyeshop");
		click(R.id.beautyShop_eye_close_button);
		click(R.id.main_border); shot(n + "4bordermenu");
		{ android.view.ViewGroup bh = app.findViewById(R.id.border_horizontal); for (int i = 0; i < 3; i++) { View c = bh.getChildAt(i); System.out.println("BC " + i + " " + c.getClass().getSimpleName() + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " vis=" + c.getVisibility() + " alpha=" + c.getAlpha() + " anim=" + c.getAnimation() + " parentAnim=" + bh.getAnimation() + " scrollX=" + bh.getScrollX()); } }
		for (int id : new int[] {R.id.border_horizontal, R.id.eye_horizontal, R.id.fx_horizontal, R.id.sub_flipper_layout, R.id.sub_layout}) { android.view.View v = app.findViewById(id);
			System.out.println("HL " + app.getResources().getResourceEntryName(id) + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " shown=" + v.isShown() + " lp=" + v.getLayoutParams().width + "x" + v.getLayoutParams().height + (v instanceof android.view.ViewGroup ? " children=" + ((android.view.ViewGroup) v).getChildCount() : "")); } click(R.id.beauty_shop_icon_border); shot(n + "5bordershop");
		click(R.id.beautyShop_border_close_button);
		click(R.id.main_camera); shot(n + "6camera"); click(R.id.main_camera);
		click(R.id.main_save); shot(n + "7save"); click(R.id.main_save);
		click(R.id.main_stamp); click(R.id.stamp_stamp); shot(n + "8stampshop");
		ExpandableListView g = app.findViewById(R.id.expandable_listview);
		g.getChildAt(0).findViewById(R.id.child_edit).performClick(); run(800); shot(n + "9dnd");
		click(R.id.shop_close_button1);
		g.setSelectedGroup(2); run(300);
		g.getChildAt(g.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)) - g.getFirstVisiblePosition()).findViewById(R.id.child_edit).performClick(); run(800);
		shot(n + "10detail");
		IAPManager.upgrade_order = false; DecoShopUtil.group_order.clear(); DecoShopUtil.isExpand.clear(); DecoShopUtil.stampItemState.clear();
		PictureController.isAllow = PictureController.hasBitmap = false; Activity_Main.current_menu = -1;
		Activity_Main.height_fx = Activity_Main.height_eye = Activity_Main.height_stamp = Activity_Main.height_border = 0;
	}
	void click(int id) { app.findViewById(id).performClick(); run(1000); }
	static void run(long ms) { AppHost.run(Duration.ofMillis(ms)); }
	void shot(String name) throws Exception {
		View w = app.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(new File("/tmp/t3shots/" + name + ".png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
