package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.OSVersionException;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.ThumbnailController;
import com.privodex.BeautyBoothFree_sub.Util;

public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate
{

	private boolean isLogin;

	// Stamp tv detail view
	private ImageView shop_inapp_detail_poster1;
	private ImageView shop_inapp_detail_poster2;
	private ImageView shop_inapp_detail_poster_detail;

	/**
	 * Static preferences and editor shared with other classes. Writes take effect only after
	 * commit().
	 */
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;

	// Stamp Buy
	private int detail_page;

	private ViewFlipper stamp_shop_layout;

	// Stamp Group Expand
	private ExpandableListView expandable_listview;
	private ExpandableGroupAdapter expandable_adapter;
	private boolean isExpandableScrolling;

	// Stamp Item Detail
	private ScrollView stamp_detail_scrollview;

	private int height;

	public RelativeLayout empty_view;

	private TextView empty_view_text;

	private boolean isAnimationWorking;
	private boolean isPosterAnimationWorking;

	private boolean isSnsWorking;

	private boolean isFacebook;

	public int stamp_sub_size;

	// Sub menu sizes
	public static int height_camera;
	public static int height_fx;
	public static int height_eye;
	public static int height_stamp;
	public static int height_border;
	public static int height_border_color;
	private int Sub_Border_Color_Height;

	// Sub menu views
	private LinearLayout main_sub_camera_layout;
	private HorizontialListView fx_horizontal;
	private HorizontialListView eye_horizontal;
	private LinearLayout submenu_stamp;
	private HorizontialListView border_horizontal;
	private HorizontialListView border_color_horizontal;
	private ImageView stamp_stamp;

	// Main views
	private MainViewTouch main_picture_view;
	private CompareViewTouch main_compare_view;
	private EyeControllView main_eye_view;
	private StampControllView main_stamp_view;

	private class ProcessTwitterTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Runs off the UI thread with the isLogin value set just before execute().
			setTwitterState(isLogin);
			return null;
		}

	}

	/**
	 * 메뉴의 페이지 표시 관련하여 동작을 나누었습니다.
	 * 
	 * @param pageFrom
	 * 
	 * @param pageTo
	 *            	Detail page 에서 Expand 페이지로 이동시 애니매이션 발동 - 처리 Expand page 에서 Detail 페이지로 이동시 애니매이션 발동 - 처리 Detail page 의 경우
	 *            리스트 맨 위로 올라가게 처리
	 */
	private void setShopPage(int pageFrom, int pageTo)
	{
		// The enlarged poster is hidden on any page change so it never covers the next page.
		if (shop_inapp_detail_poster_detail.isShown())
		{
			shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
			shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
		}

		if (pageTo == DecoShopUtil.SHOP_PAGE_DND && (pageFrom == DecoShopUtil.SHOP_PAGE_EXPAND))
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_DND);
			// Expand state is saved before clearValues() so the open or closed groups survive the
			// switch.
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			expandable_adapter.clearValues();
		}
		else if (pageTo == DecoShopUtil.SHOP_PAGE_EXPAND && pageFrom == DecoShopUtil.SHOP_PAGE_DND)
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_EXPAND);
			// Returning to the expand page rebuilds the group views and reapplies the saved
			// toggles.
			expandable_adapter.setDefaultGroupView();
			setExpandToggle();
			expandable_listview.setSelection(0);
		}
		else if (pageTo == DecoShopUtil.SHOP_PAGE_DETAIL && (pageFrom == DecoShopUtil.SHOP_PAGE_EXPAND))
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_DETAIL);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			expandable_adapter.clearValues();
		}
		else if (pageTo == DecoShopUtil.SHOP_PAGE_EXPAND && (pageFrom == DecoShopUtil.SHOP_PAGE_DETAIL))
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_EXPAND);
			expandable_adapter.setDefaultGroupView();
			setExpandToggle();
		}
		else if (pageTo == pageFrom)
		{
			/*
			 * Shop 화면 애니매이션 닫힘
			 */
			isAnimationWorking = true;
			// The isAnimationWorking flag set above makes child_listener ignore taps while the
			// shop closes. Group order and expand state are saved last, after the adapter is
			// cleared.
			shop_toggle_action(0);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			expandable_adapter.clearValues();

			setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		}

		if (pageTo == DecoShopUtil.SHOP_PAGE_DETAIL)
		{
			// Posted so the scroll runs after the flipper has switched and laid out the detail
			// page.
			stamp_detail_scrollview.post(new Runnable()
			{

				@Override
				public void run()
				{
					stamp_detail_scrollview.scrollTo(0, 0);
				}
			});
		}
		else if (pageTo == DecoShopUtil.SHOP_PAGE_EXPAND)
		{
			if (BeautyBoothCommon.isTablet)
			{
				stamp_stamp.setImageResource(R.drawable.stamp_sticker_on);
			}
		}
	}

	private int setGroupPosterResource(boolean isLeft, int position)
	{
		int id_left = 0;
		int id_right = 0;

		// A position with no poster pair returns 0 for both sides.
		if (position == Billing_sub.STAMP_PRINCESS)
		{
			id_left = R.drawable.shop_sample_princess_1;
			id_right = R.drawable.shop_sample_princess_2;
		}
		else if (position == Billing_sub.STAMP_FASION)
		{
			id_left = R.drawable.shop_sample_fashion_1;
			id_right = R.drawable.shop_sample_fashion_2;
		}
		else if (position == Billing_sub.STAMP_BLACK)
		{
			id_left = R.drawable.shop_sample_black_1;
			id_right = R.drawable.shop_sample_black_2;
		}
		else if (position == Billing_sub.STAMP_WHITE)
		{
			id_left = R.drawable.shop_sample_white_1;
			id_right = R.drawable.shop_sample_white_2;
		}
		else if (position == Billing_sub.STAMP_LOVELY)
		{
			id_left = R.drawable.shop_sample_lovely_1;
			id_right = R.drawable.shop_sample_lovely_2;
		}
		else if (position == Billing_sub.STAMP_ENGLISH)
		{
			id_left = R.drawable.shop_sample_eng_1;
			id_right = R.drawable.shop_sample_eng_2;
		}
		else if (position == Billing_sub.STAMP_JAPANES)
		{
			id_left = R.drawable.shop_sample_japanese_1;
			id_right = R.drawable.shop_sample_japanese_2;
		}
		else if (position == Billing_sub.STAMP_KOREAN)
		{
			id_left = R.drawable.shop_sample_korean_1;
			id_right = R.drawable.shop_sample_korean_2;
		}
		else if (position == Billing_sub.STAMP_COTTON)
		{
			id_left = R.drawable.shop_sample_cotton_1;
			id_right = R.drawable.shop_sample_cotton_2;
		}
		else if (position == Billing_sub.STAMP_GIRLTALK)
		{
			id_left = R.drawable.shop_sample_girltalk_1;
			id_right = R.drawable.shop_sample_girltalk_2;
		}
		else if (position == Billing_sub.STAMP_MASQ)
		{
			id_left = R.drawable.shop_sample_masq_1;
			id_right = R.drawable.shop_sample_masq_2;
		}

		if (isLeft)
		{
			return id_left;
		}
		else
		{
			return id_right;
		}
	}

	@Override
	public void child_listener(int groupPosition, int childPosition)
	{
		// Taps during the close animation or while the list scrolls are dropped.
		if (isAnimationWorking)
		{
			return;
		}
		if (isExpandableScrolling)
		{
			return;
		}
		// Expand state is saved before the stamp is added and the shop closes.
		setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		main_stamp_view.addStamp(childPosition, groupPosition);
		setInactiveResource();
		shop_toggle_action(0);
	}
	
	/**
	 * Static, so one manager is shared by every instance of this activity.
	 */
	public static IAPManager iapManager = new IAPManager();

	public void buyClick(View v)
	{

		switch (v.getId())
		{

			case R.id.shop_inapp_detail_buy1:
				// This item skips in-app billing and goes through ProcessTwitterTask. The empty
				// view is shown with its text hidden while that runs.
				if (detail_page == Billing_sub.STAMP_BUBBLE)
				{
					empty_view.setVisibility(View.VISIBLE);
					empty_view_text.setVisibility(View.INVISIBLE);
					isSnsWorking = true;
					isFacebook = true;
					if (isConnected())
					{
						// isLogin is false when isConnected() reports true and true otherwise. The
						// task reads it on its background thread.
						isLogin = false;
						new ProcessTwitterTask().execute(new Void[] { null, null, null });
					}
					else
					{
						isLogin = true;
						new ProcessTwitterTask().execute(new Void[] { null, null, null });
					}
				}
				else
				{
					iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_STAMP, detail_page);
				}
				break;
		}
	}
	
	
	public boolean checkNetworkState()
	{
		boolean isNetWork = false;

		ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connect != null)
		{
			// Mobile data is checked first, and Wi-Fi only when mobile is absent or not connected.
			// With no connectivity service the result is false.
			NetworkInfo result_mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (result_mobile != null && result_mobile.isConnected())
			{
				isNetWork = true;
			}
			else
			{
				NetworkInfo result_wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (result_wifi != null)
				{
					if (result_wifi.isConnected())
					{
						isNetWork = true;
					}
				}
			}
		}
		return isNetWork;
	}

	public void posterClick(View view)
	{

		// Poster taps are ignored while a fade runs. The flag is set in onAnimationStart, not when
		// the tap arrives.
		if (isPosterAnimationWorking)
		{
			return;
		}

		Animation.AnimationListener poster_animation_listener = new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				isPosterAnimationWorking = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				isPosterAnimationWorking = false;
			}
		};

		Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
		Animation fade_out = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
		// One listener serves both fades, so either animation toggles the same flag.
		fade_in.setAnimationListener(poster_animation_listener);
		fade_out.setAnimationListener(poster_animation_listener);

		switch (view.getId())
		{
			case R.id.shop_inapp_detail_poster1:
				shop_inapp_detail_poster_detail.setImageResource(setGroupPosterResource(true, detail_page));
				shop_inapp_detail_poster_detail.startAnimation(fade_in);
				shop_inapp_detail_poster_detail.setVisibility(View.VISIBLE);

				break;

			case R.id.shop_inapp_detail_poster2:
				shop_inapp_detail_poster_detail.setImageResource(setGroupPosterResource(false, detail_page));
				shop_inapp_detail_poster_detail.startAnimation(fade_in);
				shop_inapp_detail_poster_detail.setVisibility(View.VISIBLE);
				break;

			case R.id.shop_inapp_detail_poster_detail:
				shop_inapp_detail_poster_detail.startAnimation(fade_out);
				shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
				break;

			default:
				break;

		}
	}

	private void setDefaultSubmenuSizeValues()
	{

		// Measured heights are only valid after layout, so they are read in a global layout
		// callback.
		ViewTreeObserver vto = main_sub_camera_layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener is removed first because global layout fires repeatedly; the sizes
				// are captured once.
				OSVersionException.removeOnGlobalLayoutListener(main_sub_camera_layout, this);
				int button_count = main_sub_camera_layout.getChildCount();
				// Each camera button gets an equal share of the layout height minus 20dp. For
				// 400px height, 20dp = 40px at density 2 and 4 buttons: (400 - 40) / 4 = 90.
				height_camera = (int) ((main_sub_camera_layout.getLayoutParams().height - Util.changeDipToPixels(Activity_Main.this, 20)) / button_count);

				height_fx = fx_horizontal.getMeasuredHeight();
				height_eye = eye_horizontal.getMeasuredHeight();
				height_stamp = submenu_stamp.getMeasuredHeight();
				height_border = border_horizontal.getMeasuredHeight();
				height_border_color = border_color_horizontal.getMeasuredHeight();
				// stamp_sub_size and Sub_Border_Color_Height mirror the static heights captured in
				// the same pass.
				Sub_Border_Color_Height = height_border_color;
				stamp_sub_size = height_stamp;

			}
		});
	}

	private boolean CheckSDCardState()
	{

		boolean ret = true;
		String sdState = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including a read-only mount, reports false.
		if (sdState.compareTo(Environment.MEDIA_MOUNTED) != 0)
		{
			ret = false;
		}
		return ret;
	}

	private void checkVersion()
	{

		String version = "error";
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		// On first run the stored value is "null" and never matches, so it counts as a new
		// version. A failed lookup stores "error".
		String savedVersion = pref.getString("Version", "null");
		if (!version.equals(savedVersion))
		{
			// Any version change restarts the review prompt cycle.
			editor.putBoolean("isNewbie", true);
			editor.putInt("Save count for Review", 0);
		}
		editor.putString("Version", version);
		editor.commit();
	}

	private void checkSaveCountForReview()
	{
		if (MarketValues.curMarketType != MarketValues.MarketType.APPFREE)
		{
			// Counts 0 and 1 run the upgrade check, and count 2 shows dialog 1005 and clears
			// isNewbie. Once isNewbie is false or the count passes 2, only the upgrade check runs.
			int save_count = pref.getInt("Save count for Review", 1);

			boolean isNewbie = pref.getBoolean("isNewbie", true);

			if (isNewbie && (save_count <= 2))
			{
				if (save_count == 2)
				{
					editor.putBoolean("isNewbie", false);
					editor.commit();
					createDialog(1005).show();
				}
				else
				{
					checkSaveCountForUpgrade();
				}

				save_count++;
				editor.putInt("Save count for Review", save_count);
				editor.commit();
			}
			else
			{
				checkSaveCountForUpgrade();
			}

		}
	}

	private void checkSaveCountForUpgrade()
	{
		// Odd counts (1, 3, 5…) open the upgrade page while the upgrade is unbought and not every
		// item is purchased. The default of 1 makes the first call show it. The counter advances
		// on every call.
		int save_count = pref.getInt("Save count for Kakao upgrade", 1);
		if (IAPManager.upgrade_order == false)
		{
			// 업그레이드 구매 안한 상태
			if (save_count % 2 == 1)
			{
				if (isAllItemPurchased() == false)
				{
					setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
					shop_toggle_action(-1);
				}
			}
		}
		save_count++;
		editor.putInt("Save count for Kakao upgrade", save_count);
		editor.commit();

	}

	private void resetViewMatrix()
	{

		float scale = main_picture_view.getScale();

		// The picture view's current scale is pushed to the other three views so every layer
		// shares one scale.
		main_picture_view.zoomTo(scale, 100f);
		main_eye_view.zoomTo(scale, 100f);
		main_compare_view.zoomTo(scale, 100f);
		main_stamp_view.zoomTo(scale, 100f);

	}

	private void refreshHorizontalAdapter()
	{

		fx_horizontal.reset();
		eye_horizontal.reset();
		border_horizontal.reset();
		border_color_horizontal.reset();
	}

	/**
	 * 줌 설정 
	 * 얼굴 눈동자간 거리 가져와서 확대 비율 구하기 
	 */
	private void setZoomToMid()
	{

		float calibration_ratio = 2.0f;

		// The ratio stays at the 2.0 default unless both eye entries are non-null.
		if (EyeControllView.stampList.get(0) != null)
		{
			if (EyeControllView.stampList.get(1) != null)
			{
				float scale_x = EyeControllView.stampList.get(0).rect.centerX();
				float scale_y = EyeControllView.stampList.get(1).rect.centerX();
				// Zoom factor is the longer preview side over 3.5 times the horizontal distance
				// between the two eye centres. For a 1000x800 preview with centres at x=300 and
				// x=500: 1000 / (200 * 3.5) ≈ 1.43. When both centres match, the float division
				// gives Infinity, which the clamp below lowers to the maximum zoom.
				calibration_ratio = Math.max(PictureController.preview_width, PictureController.preview_height) / ((Math.abs(scale_x - scale_y)) * 3.5f);

			}
		}

		// A ratio below 1 would zoom out, so it falls back to 2.0. Anything above the eye view's
		// maximum is capped at that maximum.
		if (calibration_ratio < 1)
		{
			calibration_ratio = 2.0f;
		}
		else if (calibration_ratio > main_eye_view.getMaxZoom())
		{
			calibration_ratio = main_eye_view.getMaxZoom();
		}

		float tx_1 = EyeControllView.stampList.get(0).curX;
		float tx_2 = EyeControllView.stampList.get(1).curX;

		ThumbnailController shown_controller = new ThumbnailController();
		shown_controller.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, main_picture_view.getWidth(), main_picture_view.getHeight());
		float shown_ratio = shown_controller.getShownRatio();
		// The focus point sits 60% of the way from the left eye to the right, scaled to on-screen
		// pixels. Eyes at 100 and 300 with a shown ratio of 0.5 give (100 + 200 * 0.6) * 0.5 =
		// 110.
		float x = (Math.min(tx_1, tx_2) + ((Math.max(tx_1, tx_2) - Math.min(tx_1, tx_2)) * 0.6f)) * shown_ratio;
		// The vertical focus uses only the second eye's curY.
		float y = EyeControllView.stampList.get(1).curY * shown_ratio;

		// All four layered views get the same factor, focus and duration so they stay aligned.
		// Tablets animate over 500 and phones over 300.
		if (BeautyBoothCommon.isTablet == true)
		{ // Tablet
			main_picture_view.zoomTo(calibration_ratio, x, y, 500f);
			main_compare_view.zoomTo(calibration_ratio, x, y, 500f);
			main_eye_view.zoomTo(calibration_ratio, x, y, 500f);
			main_stamp_view.zoomTo(calibration_ratio, x, y, 500f);
		}
		else
		{ // Phone
			main_picture_view.zoomTo(calibration_ratio, x, y, 300f);
			main_compare_view.zoomTo(calibration_ratio, x, y, 300f);
			main_eye_view.zoomTo(calibration_ratio, x, y, 300f);
			main_stamp_view.zoomTo(calibration_ratio, x, y, 300f);
		}

	}

	private int setPercentage(float value, float max)
	{

		// Truncates toward zero, so value 30 with max 120 gives 25 and 29.9 gives 24. A max of 0
		// yields Integer.MAX_VALUE for positive values and 0 for a zero value.
		float return_value = ((float) 100 * value) / max;

		return (int) return_value;

	}

	private void resize_horizontal_view_size_land()
	{

		/*
		 * IAP 해금 되어 있는 아이템이면 분기를 안탄다. 
		 * 분기를 탈때는 해금 구매가 안된 상태이기때문에 사이즈 조절.
		 * upgrade 구매 아이템은 두개다 ! IAP 해금되어 있으면 사이즈 조절이 안되어있다.
		 */

		if (IAPManager.upgrade_order == false && IAPManager.border_order == false)
		{

			// Returning here also skips the eye list resize below.
			if (border_horizontal == null || border_horizontal.getAdapter() == null)
			{
				return;
			}
			// Width is 62dp per border item. Ten items at density 2 give 10 * 124 = 1240px.
			float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
			int change_size = (int) ((((HorizontalBorderAdapter) border_horizontal.getAdapter()).getCount()) * ui_length);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
			border_horizontal.setLayoutParams(params);
		}

		if (IAPManager.upgrade_order == false && IAPManager.eye_order == false)
		{
			if (eye_horizontal != null && eye_horizontal.getAdapter() != null)
			{
				// Eye items take 68dp each, so the list is as wide as all items side by side.
				float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
				int change_size = (int) ((((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getCount()) * ui_length);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
				eye_horizontal.setLayoutParams(params);
			}
		}
	}

	private void resize_horizontal_view_size_port()
	{

		if (IAPManager.upgrade_order == false && IAPManager.border_order == false)
		{

			if (border_horizontal == null || border_horizontal.getAdapter() == null)
			{
				return;
			}
			float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
			int change_size = (int) ((((HorizontalBorderAdapter) border_horizontal.getAdapter()).getCount()) * ui_length);

			// The cap is screen width minus change_size divided by the eye adapter's count. The
			// eye list must have an adapter with a non-zero count here, or this throws.
			int change_size_default = getResources().getDisplayMetrics().widthPixels - (change_size / (eye_horizontal.getAdapter().getCount()));
			LinearLayout.LayoutParams params = (change_size > change_size_default) ? new LinearLayout.LayoutParams(change_size_default, LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
			border_horizontal.setLayoutParams(params);
		}

		if (IAPManager.upgrade_order == false && IAPManager.eye_order == false)
		{
			if (eye_horizontal != null && eye_horizontal.getAdapter() != null)
			{
				float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
				int change_size = (int) ((((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getCount()) * ui_length);

				// change_size / count is one item's width, so the list is capped at screen width
				// minus one item. Five items at density 2 make 680px, and a 720px screen caps at
				// 720 - 136 = 584.
				int change_size_default = getResources().getDisplayMetrics().widthPixels - (change_size / (eye_horizontal.getAdapter().getCount()));

				LinearLayout.LayoutParams params = (change_size > change_size_default) ? new LinearLayout.LayoutParams(change_size_default, LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
				eye_horizontal.setLayoutParams(params);
			}
		}
	}

}
