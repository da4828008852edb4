package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.DragListAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalFXAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.Util;
import java.util.ArrayList;

import org.json.JSONArray;

public class Activity_Main extends Activity
		implements ExpandableGroupAdapter.ChildClickListener,
		IAPPurchaseFinishDelegate,
		ExpandableGroupAdapter.EditButtonDelegate,
		DragSortListView.DropListener {

	private static int[] $SWITCH_TABLE$com$privodex$BeautyBoothFree$IAP$IAPManager$ShopPage;

	public static IAPManager iapManager = new IAPManager();

	public static int current_eye_num = 0;
	public static int height_camera = 0;
	public static SharedPreferences.Editor editor;

	private ViewFlipper beauty_shop_layout;
	private RelativeLayout beauty_shop_icon_border;
	private RelativeLayout beauty_shop_icon_eye;
	private DragListAdapter dnd_adapter;
	private ExpandableGroupAdapter expandable_adapter;
	private ExpandableListView expandable_listview;
	private EyeControllView main_eye_view;
	private ImageView main_sub_upgrade;
	private ImageView shop_inapp_detail_buy1;
	private TextView shop_inapp_detail_state;
	private Handler popUpPositionHandler;
	private Handler mainPopUpPositionHandler;
	private ImageView premium_button;
	private TextView empty_view_text;
	public RelativeLayout empty_view;
	private ImageView tapHere_main;
	private ImageView main_filter;
	private LinearLayout main_sub_camera_layout;

	public PointF midPoint;
	public float eye_distance;

	private boolean isCameraLayoutResized = false;
	private boolean isUpgrade;


	/**
	 * Only menu -1 is handled; any other value leaves the tap hint as it is.
	 */
	private void getTapHereMenuState(int menu) {
		if (menu == -1) {
			if (isTapOn_MAIN == true) {
				Rect rect = new Rect();
				main_filter.getGlobalVisibleRect(rect);
				float f_center = 0.5f;
				// Horizontal centre of the filter button, e.g. left 100 and right 300 give 200.
				int button_center = (int) (rect.left + (rect.right - rect.left) * f_center);

				tapHere_main.getGlobalVisibleRect(rect);
				int img_center = rect.width() / 2;
				// Shifts the hint left by half its own width so it sits centred over the button;
				// with a hint 80 px wide this gives 200 - 40 = 160.
				int tap_main_centerX = button_center - img_center;

				// A result of zero or less is not applied, so the hint keeps its previous position
				// rather than being pushed past the left edge.
				if (tap_main_centerX > 0) {
					Util.setViewPosition(tapHere_main, tap_main_centerX, 0.0F);
				}

				// The blink is started only when the hint is hidden, so repeated calls do not
				// restart the animation.
				if (tapHere_main.isShown() == false) {
					tapHere_main.setVisibility(View.VISIBLE);
					tapHere_main.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking));
				}

			} else { // 메인 Off tap off
				tapHere_main.clearAnimation();
				tapHere_main.setVisibility(View.INVISIBLE);
			}
		}
	}


	/**
	 * True only when the filter, eye and border flags are all set and every stamp item not
	 * starting with "FREE" is already in group_order.
	 */
	private boolean isAllItemPurchased() {
		boolean ret = false;
		if (IAPManager.filter_order == true && IAPManager.eye_order == true && IAPManager.border_order == true) {
			ret = true;
			for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
				if (Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE") == false && DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[i]) == false) {
					ret = false;
					break;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private void setUIforUpgrade() {
		IAPManager.upgrade_order = true;
		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		beauty_shop_icon_eye.setVisibility(View.GONE);
		beauty_shop_icon_border.setVisibility(View.GONE);

	}

	private void setUIforProVersion() {

		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		beauty_shop_icon_eye.setVisibility(View.GONE);
		beauty_shop_icon_border.setVisibility(View.GONE);
		main_sub_upgrade.setVisibility(View.GONE);


		int cameraChild = main_sub_camera_layout.getChildCount();
		// The camera layout height minus 20 dp is split evenly among its children, and one share
		// is removed. For example, 500 px minus 40 px over 3 children gives 153 px.
		height_camera = (int) ((main_sub_camera_layout.getLayoutParams().height - Util.changeDipToPixels(this, 20)) / cameraChild);
		main_sub_camera_layout.getLayoutParams().height -= height_camera;
		// Marks the shrink as done so setUpgradeUI does not subtract height_camera a second time.
		isCameraLayoutResized = true;

	}

	/**
	 * Returns true when target is absent from group_order and false when it is present.
	 */
	private boolean compareIAPlist(String target) {

		for (int i = 0; i < DecoShopUtil.group_order.size(); i++) {
			if (DecoShopUtil.group_order.get(i).equals(target)) {
				return false;
			}
		}

		return true;
	}

	private void setPurchaseInfo(String itemName) {
			if (isStampItem(itemName)) {
				// Stays 0 if no entry matches exactly. isStampItem compares without case, but this
				// loop compares with case.
				int purchased_position = 0;
				//어떤 보물상자가 구매됐는지 찾기
				for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
					if (itemName.equals(Billing_sub.INAPP_STAMP_ITEM[i])) {
						purchased_position = i;
						break;
					}
				}
				updateUiForStampShop(purchased_position, false);
			} else if (itemName.equals("com.privodex.beautyboothfree.iap.001")) {
				updateUiForUpgrade();
			} else if (itemName.equals("com.privodex.beautyboothfree.iap.002")) {
				updateUiForFilterShop();
			} else if (itemName.equals("com.privodex.beautyboothfree.iap.003")) {
				updateUiForEyeShop();
			} else if (itemName.equals("com.privodex.beautyboothfree.iap.004")) {
				updateUiForBorderShop();
			}
		}

	private boolean isStampItem(String itemName) {
		boolean ret = false;

		for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
			if (Billing_sub.INAPP_STAMP_ITEM[i].equalsIgnoreCase(itemName)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	private FilterAdapter filterAdapter;
	private HorizontialListView eye_horizontal;

	private void updateUiForStampShop (int groupPosition, boolean isFreeStamp) {
		// group_order and isExpand are parallel lists, so every insert or remove must hit the same
		// index in both. For a free pack already listed, the first bubble entry is removed before
		// the re-add at index 0, which moves it to the top.
		if(isFreeStamp && DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[groupPosition])) {
			int position = Billing_sub.STAMP_BUBBLE;
			for (int i = 0; i < DecoShopUtil.group_order.size(); i++) {
				if (DecoShopUtil.group_order.get(i).equals(Billing_sub.INAPP_STAMP_ITEM[position])) {
					DecoShopUtil.group_order.remove(i);
					DecoShopUtil.isExpand.remove(i);
					break;
				}
			}
		}
		if(isFreeStamp) {
			DecoShopUtil.group_order.add(0, Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE]);
			DecoShopUtil.isExpand.add(0, "true");
		}else {
			DecoShopUtil.group_order.add(0, Billing_sub.INAPP_STAMP_ITEM[groupPosition]);
			DecoShopUtil.isExpand.add(0, "true");
		}

		// Both lists are saved under their keys before setStampItemInfo rebuilds the item state
		// from them.
		setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
		setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		DecoShopUtil.setStampItemInfo();

		shop_inapp_detail_state.setText(getString(R.string.sns_my_free_stamp));
		shop_inapp_detail_state.setVisibility(View.VISIBLE);
		shop_inapp_detail_buy1.setVisibility(View.GONE);


		dnd_adapter.notifyDataSetChanged();
		createDialog(2000).show();
	}

	private void updateUiForUpgrade() {
		removeAdView();

		IAPManager.upgrade_order = true;
		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		int addedPosition = DecoShopUtil.group_order.size();
		// Snapshot of the groups owned before this upgrade. compareIAPlist checks the live list,
		// which grows inside the loop.
		ArrayList<String> paidItems = new ArrayList<String>(DecoShopUtil.group_order);


		// The loop runs backwards and always inserts at the old size, so new groups end up in
		// array order. For example, with [A,B,C] and two groups already listed, inserting C, then
		// B, then A at index 2 leaves A,B,C at the end.
		for (int i = Billing_sub.INAPP_STAMP_ITEM.length - 1; i >= 0; i--) {
			if (Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE") == false && paidItems.contains(Billing_sub.INAPP_STAMP_ITEM[i]) == false) {
				if (compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])) {
					DecoShopUtil.group_order.add(addedPosition, Billing_sub.INAPP_STAMP_ITEM[i]);
					DecoShopUtil.isExpand.add(addedPosition, "true");
				}
			}
		}
		setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
		setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		DecoShopUtil.setStampItemInfo();
		expandable_adapter.setDefaultGroupView();
		setExpandToggle();

		shop_inapp_detail_state.setText(getString(R.string.sns_my_free_stamp));
		shop_inapp_detail_state.setVisibility(View.VISIBLE);
		shop_inapp_detail_buy1.setVisibility(View.GONE);

		dnd_adapter.notifyDataSetChanged();
		createDialog(2004).show();
	}

	private void updateUiForFilterShop() {
		IAPManager.filter_order = true;
		createDialog(2001).show();
	}

	private HorizontialListView border_horizontal;
	private void updateUiForEyeShop() {
		IAPManager.eye_order = true;
		// An eye stamp is placed only when none exists yet, so buying the pack does not stack a
		// second one.
		if(EyeControllView.stampList ==null || EyeControllView.stampList.size() == 0){
			main_eye_view.addStamp(current_eye_num,midPoint,eye_distance,isFoundEye);
		}

		createDialog(2002).show();
	}

	private void updateUiForBorderShop() {
		IAPManager.border_order = true;
		createDialog(2003).show();
	}

	private void setUpgradeUI() {
		if(IAPManager.upgrade_order || isAllItemPurchased()) {
			IAPManager.upgrade_order = true;

			// The camera layout is shrunk at most once per activity, whichever of the two paths
			// runs first.
			if(!isCameraLayoutResized) {
				main_sub_upgrade.setVisibility(View.GONE);
				main_sub_camera_layout.getLayoutParams().height -= Activity_Main.height_camera;
				isCameraLayoutResized = true;

				if(BeautyBoothCommon.isTablet){
					// Both popup handlers fire 300 ms later, once the height change has gone
					// through layout.
					popUpPositionHandler.sendEmptyMessageDelayed(0, 300);
					mainPopUpPositionHandler.sendEmptyMessageDelayed(0, 300);
					main_sub_camera_layout.invalidate();
				}
			}

			removeAdView();
			premium_button.setVisibility(View.GONE);
			expandable_adapter.setDefaultGroupView();
		}
	}

	private void refreshPurchasedItem(int category) {

		if (category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_FILTER) {
			if (BeautyBoothCommon.isTablet) {
				fx_horizontal.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			// Adapters are refreshed only when a picture is loaded. Without one, only the layout
			// params and shop icons change.
			if ((category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_FILTER) && PictureController.hasBitmap) {
				// A Handler built with no arguments uses the current thread's looper, so the
				// filter refresh runs on a later pass of that loop rather than inline.
				new Handler() {
					public void handleMessage(Message msg) {
						filterAdapter.addPurchasedFilterPack();
						((FXGridViewAdapter)fx_gridview.getAdapter()).setPurchaseFlag();
						((FXGridViewAdapter)fx_gridview.getAdapter()).notifyDataSetChanged();
						fx_gridview.requestLayout();
						fx_gridview.invalidate();

						((HorizontalFXAdapter)fx_horizontal.getAdapter()).setPurchaseFlag();
						((HorizontalFXAdapter)fx_horizontal.getAdapter()).notifyDataSetChanged();
						fx_horizontal.requestLayout();
						fx_horizontal.invalidate();
					}
				}.sendEmptyMessage(0);
			}
		}

		if (category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_EYE) {
			if (BeautyBoothCommon.isTablet) {
				eye_horizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}

			beauty_shop_icon_eye.setVisibility(View.GONE);
			if ((category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_EYE) && PictureController.hasBitmap) {
				((HorizontalEyeAdapter) eye_horizontal.getAdapter()).addPurchasedEyePack();
				((HorizontalEyeAdapter) eye_horizontal.getAdapter()).notifyDataSetChanged();
				eye_horizontal.requestLayout();
			}
		}

		if (category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_BORDER) {
			if (BeautyBoothCommon.isTablet) {
				border_horizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			beauty_shop_icon_border.setVisibility(View.GONE);

			if ((category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_BORDER) && PictureController.hasBitmap) {
				((HorizontalBorderAdapter) border_horizontal.getAdapter()).addPurchasedBorderPack();
				((HorizontalBorderAdapter) border_horizontal.getAdapter()).notifyDataSetChanged();

				border_horizontal.requestLayout();
			}

		}

		//모두 구매시 upgrade UI로 바꿈
		setUpgradeUI();
	}

	@Override
	public void onSucceedIap() {
		// The purchase result is handled in succeed_handler's message loop, not inside the
		// callback.
		succeed_handler.sendEmptyMessage(0);
	}

	private final Handler succeed_handler;

	@Override
	public void purchaseFinish(String item) {
		setPurchaseInfo(item);
	}

	private boolean isTapOn_MAIN = false;

	private HorizontialListView fx_horizontal;
	private ImageView compare_button;
	private ImageView flip_button;

	private ArrayList<Point> size;
	private GridView fx_gridview;


	private boolean isFoundEye;


	private final Handler setDecoToDetailPage;

	private void startExplorePurchasedAnimation(final HorizontialListView view, final int last, final int start) {

		view.post(new Runnable() {

			@Override
			public void run() {
				view.scrollIAPListToLast(last, 3000);
			}
		});

		// The list first scrolls to the last item, then 1.5 s later scrolls back to two positions
		// before the first purchased item.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.scrollIAPListToStart(start - 2, 3000);
			}
		}, 1500);
	}

	/**
	 * Menu 0 is filters, 1 is eyes and 3 is borders; any other value does nothing.
	 */
	private void scrollViewToNewItem(int menu) {
		if(menu == 0){
			int inserted_index = filterAdapter.getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(fx_horizontal, filterAdapter.total.size(), inserted_index);
		} else if(menu == 1){
			int inserted_index = ((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(eye_horizontal, ((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getCount(), inserted_index);
		} else if(menu == 3){
			int inserted_index = ((HorizontalBorderAdapter) border_horizontal.getAdapter()).getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(border_horizontal, ((HorizontalBorderAdapter) border_horizontal.getAdapter()).getCount(), inserted_index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		iapManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		iapManager.onPause();
	}

	public void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < values.size(); i++) { a.put(values.get(i)); }

		// Putting null under a key removes it, so an empty list is stored as absent rather than as
		// "[]".
		if (!values.isEmpty()) { editor.putString(key, a.toString()); }
		else { editor.putString(key, null); }

		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}

	@Override
	public void drop(int from, int to) {
		// The same move is applied to both parallel lists so each group keeps its expand flag.
		if(from != to) {
			String group_item = DecoShopUtil.group_order.remove(from);
			DecoShopUtil.group_order.add(to, group_item);

			String toggle_item = DecoShopUtil.isExpand.remove(from);
			DecoShopUtil.isExpand.add(to, toggle_item);
			dnd_adapter.notifyDataSetChanged();

			setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
			DecoShopUtil.setStampItemInfo();
		}
	}

	private void setExpandToggle() {
		// Only purchased groups are expanded or collapsed. Position i in stampItemState is used as
		// the list's group position.
		for(int i=0;i<DecoShopUtil.stampItemState.size();i++)
		{
			if(DecoShopUtil.stampItemState.get(i).getPurchaseState()) {
				if(DecoShopUtil.stampItemState.get(i).getExpandState()) {
					expandable_listview.expandGroup(i);
				}
				else
				{
					expandable_listview.collapseGroup(i);
				}
			}
		}
		expandable_adapter.notifyDataSetChanged();
	}

	private void setGroupCollapseState(int groupPosition, boolean isExpand) {
		// Without the upgrade, a position past the known groups opens the upgrade shop page.
		if(!IAPManager.upgrade_order && groupPosition >= DecoShopUtil.stampItemState.size()){
			setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
			beauty_shop_on_action();
		} else if (DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState()) {
			if(groupPosition < DecoShopUtil.isExpand.size()) {
				// The expand state is kept as the string "true" or "false" to match the saved list
				// format.
				DecoShopUtil.isExpand.set(groupPosition, isExpand + "");
				DecoShopUtil.stampItemState.get(groupPosition).setExpandState(isExpand);
			}
		} else {
			Message msg = new Message();
			// An unpurchased group sends its group index as arg1 so its detail page can be shown.
			msg.arg1 = DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex();
			setDecoToDetailPage.sendMessage(msg);
		}
	}

	private void setBeautyChangedTap(IAPManager.ShopPage page) {

		empty_view.setVisibility(View.VISIBLE);
		empty_view_text.setVisibility(View.INVISIBLE);

		// Compare and flip are hidden in every case except when the package name equals that
		// literal and the page is Upgrade.
		if((!getPackageName().equals("com.privodex.BeautyBooth")) ||
				(getPackageName().equals("com.privodex.BeautyBooth") && page != IAPManager.ShopPage.Upgrade)){
			compare_button.setVisibility(View.INVISIBLE);
			flip_button.setVisibility(View.INVISIBLE);
		}

		// Cases 1 to 4 show flipper children 0 to 3. Only case 1 sets isUpgrade, and any other
		// value leaves the displayed child unchanged.
		switch ($SWITCH_TABLE$com$privodex$BeautyBoothFree$IAP$IAPManager$ShopPage()[page.ordinal()]){
			case 1:
				isUpgrade = true;
				beauty_shop_layout.setDisplayedChild(0);
				break;
			case 2:
				beauty_shop_layout.setDisplayedChild(1);
				break;
			case 3:
				beauty_shop_layout.setDisplayedChild(2);
				break;
			case 4:
				beauty_shop_layout.setDisplayedChild(3);
				break;
			default:
				break;
		}
	}
}
