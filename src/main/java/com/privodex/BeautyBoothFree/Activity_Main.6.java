package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.PopUpRelativeLayout;
import com.privodex.BeautyBoothFree_sub.Util;
import com.privodex.BeautyBoothFree_sub.ViewResizeAnimation;

// Menu ids: 0 filter, 1 eye, 2 stamp, 3 border, 4 save, 5 camera, -1 none.
public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate {
	
	/**
	 * Static state shared by every instance of this activity and read by other classes.
	 */
	public static SharedPreferences.Editor editor;
	public static int current_menu = -1;
	public static int current_eye_num = 0;
	public static int selected_border = 0;
	
	/**
	 * Static sub-menu heights in pixels. 0 means not measured yet; once measured they are kept
	 * across instances.
	 */
	public static int height_fx;
	public static int height_eye;
	public static int height_stamp;
	public static int height_border;
	public static int height_border_color;
	
	private int Sub_Menu_Height;
	private int Sub_Border_Color_Height;
	private int height;
	
	
	private LinearLayout submenu_stamp;	
	private ViewFlipper beauty_shop_layout;
	private ViewFlipper stamp_shop_layout;
	private LinearLayout main_sub_save_layout;
	private LinearLayout main_sub_camera_layout;
	private ViewFlipper sub_flipper_layout;
	private ViewFlipper sub_color_flipper_layout;
	private RelativeLayout sub_color_layout;
	 
	private LinearLayout eye_tutorial;
	 
	private Sub_Menu_EYE sub_menu_eye;
	private Sub_Menu_FX sub_menu_fx;	
	
	private Sub_Menu_Border sub_menu_border;
	private HorizontialListView fx_horizontal;
	private HorizontialListView eye_horizontal;  
	private HorizontialListView border_horizontal;
	private RelativeLayout sub_layout;
	private LinearLayout fx_gridview_layout;
	public RelativeLayout empty_view;
	private TextView empty_view_text;
	private GridView fx_gridview;
	private EyeControllView main_eye_view;	
	
//	flag
	public static boolean isTapOn_STAMP = false;
	private boolean isTapOn_MAIN = false;
	private boolean isRandomFirst; 
	private boolean isEyeFirst = false;
	private boolean isAnimationWorking;
	private boolean isPreset;
	private boolean isSameMenu;
	//Filter 
	public boolean isFilterGridFirst = true;
	public boolean isFilterListFirst = true;
	public boolean isFilterSelectFirst = true;
	private boolean isPurchased = false;
	public boolean isFilterGridShopClick =false;
	
	private ImageView main_eye;
	private ImageView main_filter;
	private ImageView main_save;
	private ImageView main_border;
	private ImageView main_stamp;
	
	

	private PopUpRelativeLayout savePopUpLayout;
	private PopUpRelativeLayout cameraPopUpLayout;

	private ImageView main_camera;
	
	private boolean isCamSaveClosing = false;

	private Handler setNormalFilter;
	
	/**
	 * Stamp (menu 2) and the non-submenu states have no compare action, so they are ignored.
	 */
	private void setSubMenuToggle_InCompare(boolean isTouchDown){
		if(current_menu == 0){
			sub_menu_fx.setCompareAction(isTouchDown);
		}else if(current_menu == 1){
			sub_menu_eye.setCompareAction(isTouchDown);
		}else if(current_menu == 3){
			sub_menu_border.setCompareAction(isTouchDown);
		}
	}
    
	private void setMainTapHere(int current_menu){ 
		// The main hint is dismissed and persisted only when a submenu is chosen, never for save
		// or camera.
		if(isTapOn_MAIN && current_menu != 4 && current_menu != 5){
			isTapOn_MAIN = false;
			editor.putBoolean("isMainTapHereFirst", false);
			editor.commit();
			getTapHereMenuState(-1);
		}
	}
	
	private void setOffStampTapHere(){
		if(isTapOn_STAMP){
			isTapOn_STAMP = false;
			editor.putBoolean("isStampTapHereFirst", false);
			editor.commit();
		}
	}
	
	// lock / unlock orientation
    private void lockScreen() {
    	if (BeautyBoothCommon.isTablet) {
	        int orientation = getResources().getConfiguration().orientation;
	        switch (orientation) {
	            case Configuration.ORIENTATION_PORTRAIT: {
	            	// Before FROYO there is no getRotation(), so only plain portrait or landscape
	            	// can be requested.
	            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						int rot = getWindowManager().getDefaultDisplay().getRotation();
					    // In portrait, a rotation of 90 or 180 is treated as upside down and
					    // mapped to reverse portrait.
					    if (rot == android.view.Surface.ROTATION_90 || rot == android.view.Surface.ROTATION_180) {
					    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					    } else {
					    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					    }
					}
	                break;
	            }
	            case Configuration.ORIENTATION_LANDSCAPE: {
	            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						int rot = getWindowManager().getDefaultDisplay().getRotation();
					    // In landscape, rotation 0 or 90 keeps normal landscape; 180 or 270 maps
					    // to reverse landscape.
					    if (rot == android.view.Surface.ROTATION_0 || rot == android.view.Surface.ROTATION_90) {
					    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					    } else {
					    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					    }
					}
	                break;
	            }
	        }
    	}
    }
    
    private void unlockScreen() {
    	if (BeautyBoothCommon.isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }	
	
	/**
	 * Closes whatever panel is open, then opens select_menu. If a panel was open, select_menu
	 * opens from push_down_end once the close animation ends; if nothing was open, it opens
	 * directly at the end of this method.
	 */
	private void mainButtonToggle(final int select_menu){
		boolean isNothingOn = true;
		boolean isGrid = false;
	
		Animation.AnimationListener push_down_end = new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationWorking = false;
				// Picking the menu that is already open closes it, and save, camera and -1 only
				// close, so all of these leave current_menu at -1.
				if(select_menu == 4 || select_menu == 5 || select_menu == -1 || current_menu == select_menu){
					current_menu = -1;
					resetViewMatrix();
				}else{
					sub_menu_on(select_menu);
				}
				
				// isPreset reopens the filter grid after the list closes, refreshing the adapter
				// first; isAnimationWorking stays true until the push-up ends.
				if(isPreset){
					((FXGridViewAdapter)fx_gridview.getAdapter()).notifyDataSetChanged();
					
					fx_gridview_layout.setVisibility(View.VISIBLE);
					Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_up);
					ani.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimationWorking = false;
							isPreset = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
							isAnimationWorking = true;
						}});
					fx_gridview_layout.startAnimation(ani);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationWorking = true;
			}
		};
		
		if(fx_horizontal.isShown()){
			isNothingOn = false;
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, 0, true);
			ani.setAnimationListener(push_down_end);
			sub_layout.setVisibility(View.INVISIBLE); 
			sub_layout.startAnimation(ani);
			sub_menu_fx.setViewVisible(false);
			// With isPreset the grid is shown again right after this close, so the filter icon is
			// not switched off.
			if(!isPreset){
				main_filter.setImageResource(R.drawable.main_effect_filter_icon_off);
			}
		}else if (fx_gridview_layout.isShown()) {
			isNothingOn = false;
			// Leaving the grid before any filter was picked first sends message 0 to
			// setNormalFilter.
			if(isFilterSelectFirst){
				setNormalFilter.sendEmptyMessage(0);
			}
			// Tapping filter again only hides the grid. Any other menu hides it and then re-runs
			// mainButtonToggle for that menu after the grid animation.
			if(select_menu == 0){
				fx_gridview_off_action(select_menu, false);
			}else{
				fx_gridview_off_action(select_menu, true);
				isGrid = true;
			}
			main_filter.setImageResource(R.drawable.main_effect_filter_icon_off);
		}
		if(eye_horizontal.isShown()){
			isNothingOn = false;
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, 0, true);
			ani.setAnimationListener(push_down_end);
			sub_layout.setVisibility(View.INVISIBLE); 
			sub_layout.startAnimation(ani);
			sub_menu_eye.setViewVisible(false, false);
			main_eye.setImageResource(R.drawable.main_eye_filter_icon);
		}
		if(submenu_stamp.isShown()){
			isNothingOn = false;
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, 0, true);
			ani.setAnimationListener(push_down_end);
			sub_layout.setVisibility(View.INVISIBLE); 
			sub_layout.startAnimation(ani);
			main_stamp.setImageResource(R.drawable.main_stamp_icon);
		}
		if(border_horizontal.isShown()){
			isNothingOn = false;
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, 0, true);
			ani.setAnimationListener(push_down_end);
			sub_layout.setVisibility(View.INVISIBLE); 
			sub_layout.startAnimation(ani);
			sub_menu_border.setViewVisible(false, false);
			main_border.setImageResource(R.drawable.main_border_icon);
			if(sub_color_layout.isShown()){
				ViewResizeAnimation ani2 = new ViewResizeAnimation(sub_color_layout, Sub_Border_Color_Height, 0, true);
				sub_color_layout.setVisibility(View.INVISIBLE); 
				sub_color_layout.startAnimation(ani2);
			}
		}
	
	
		// isGrid is set so that save and camera stay closed while a shop panel is being toggled.
		if(stamp_shop_layout.isShown() || beauty_shop_layout.isShown()){
			shop_toggle_action(select_menu);
			isGrid = true;
		} 
	
		if(main_sub_save_layout.isShown()){
			// A close animation is already running, so it is not started a second time; the flag
			// is cleared in subMenuOff's end listener.
			if(!isCamSaveClosing){
				if(BeautyBoothCommon.isTablet){
					savePopUpLayout.startAnimation(subMenuOff(main_sub_save_layout));
				}else{
					main_sub_save_layout.startAnimation(subMenuOff(main_sub_save_layout));
				}
				main_save.setImageResource(R.drawable.main_share_icon);
			}
		}else{	
			// While the filter grid or a shop is closing, save is not opened in this pass. For the
			// grid, the back-button path calls mainButtonToggle(4) again once the grid is gone.
			if(select_menu == 4 && !isGrid){
				if(BeautyBoothCommon.isTablet){
					savePopUpLayout.setDrawFlag(true);
					main_sub_save_layout.setVisibility(View.VISIBLE);
					main_sub_save_layout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				}else{
					main_sub_save_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
					main_sub_save_layout.setVisibility(View.VISIBLE);
					
				}
				main_save.setImageResource(R.drawable.main_share_icon_on);
	
				current_menu = select_menu;
			}
		}
	
		if(main_sub_camera_layout.isShown()){
			if(!isCamSaveClosing){
				if(BeautyBoothCommon.isTablet){
					cameraPopUpLayout.startAnimation(subMenuOff(main_sub_camera_layout));
				}else{
					main_sub_camera_layout.startAnimation(subMenuOff(main_sub_camera_layout));
				}
				main_camera.setImageResource(R.drawable.main_camera_icon);
			}
		}else{	
			if(select_menu == 5 && !isGrid){
				if(BeautyBoothCommon.isTablet){
					cameraPopUpLayout.setDrawFlag(true);
					main_sub_camera_layout.setVisibility(View.VISIBLE);
					main_sub_camera_layout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				}else{
					main_sub_camera_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
					main_sub_camera_layout.setVisibility(View.VISIBLE);
				}
				main_camera.setImageResource(R.drawable.main_camera_icon_on);
				
				
				current_menu = select_menu;
			}
		}
		setMainTapHere(select_menu);

		
		// Reached only when no panel was closing, so no push_down_end will open select_menu later.
		// Save and camera were already handled above and -1 opens nothing.
		if(isNothingOn && !sub_layout.isShown()){
			if(select_menu != 4 && select_menu != 5 && select_menu != -1){
				sub_menu_on(select_menu);
			}
		}
	
	} 
	
	private void sub_menu_on(final int menu){
		switch(menu){
		case 0 : 
			// The measured height is cached on first open. It stays 0 if the view has not been
			// laid out yet, and is measured again next time.
			if(height_fx == 0){
				height_fx = fx_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_fx;
			Sub_Menu_Height = height_fx;
			break;
		case 1 : 
			if(height_eye == 0){
				height_eye = eye_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_eye;
			Sub_Menu_Height = height_eye;
			break;
		case 2 : 
			if(height_stamp == 0){
				height_stamp = submenu_stamp.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_stamp;
			Sub_Menu_Height = height_stamp;
			break;
		case 3 : 
			if(height_border == 0){
				height_border = border_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_border;
			Sub_Menu_Height = height_border;
	    	
			if(Activity_Main.selected_border == 1){
	    		if(height_border_color == 0){
					// The border colour row is a fixed 50 dp converted to pixels, e.g. 100 px at
					// density 2.0.
					height_border_color = (int)Util.changeDipToPixels(this, 50);
	    		}
	    		sub_color_flipper_layout.getLayoutParams().height = height_border_color;	    		 
	    		sub_color_flipper_layout.setDisplayedChild(0);
	    	}
	    	
			break;
		}
		sub_flipper_layout.setDisplayedChild(menu);
		 
		// The first time the filter menu opens, the full grid is shown instead of the horizontal
		// list, and no resize animation runs.
		if(isFilterGridFirst && menu == 0){
			fx_gridview_layout.setVisibility(View.VISIBLE);
			LayoutAnimationController animation_grid = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_grid_inverse_fade);
			fx_gridview.setLayoutAnimation(animation_grid);
			isFilterGridFirst = false;
			resetViewMatrix();
			main_filter.setImageResource(R.drawable.main_effect_filter_icon_on);
		}else{
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, Sub_Menu_Height, false);
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationWorking = true;
					if(menu == 1 && isRandomFirst && !BeautyBoothCommon.isTablet){
						// The eye list scrolls to the current effect, clamped to position 5 at
						// most (e.g. 8 becomes 5). This runs only once after random, and not on
						// tablets.
						if (current_eye_num > 5) {
							eye_horizontal.move_position = 5;
						}else{
							eye_horizontal.move_position = current_eye_num;
						}
						eye_horizontal.isMove =true;
						eye_horizontal.mDataChanged = true;
						eye_horizontal.requestLayout();
						isRandomFirst = false;
					}else if(menu == 3 && Activity_Main.selected_border == 1){
						ViewResizeAnimation ani = new ViewResizeAnimation(sub_color_layout, Sub_Border_Color_Height, Sub_Border_Color_Height, false);
			    		sub_color_layout.startAnimation(ani);
						sub_color_layout.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimationWorking = false;
					PictureController.isStampTouch = false;
					PictureController.isButtonTouch = false;
					switch (menu) {
					case 0 :
						if(isPurchased && !isSameMenu){
							isPurchased = false;
							scrollViewToNewItem(0);
						}
						if(isFilterListFirst){
							isFilterListFirst = false;
						}
						sub_menu_fx.setViewVisible(true);
						main_filter.setImageResource(R.drawable.main_effect_filter_icon_on);
						
						if((!IAPManager.upgrade_order && !IAPManager.filter_order) && isFilterGridShopClick){
							isFilterGridShopClick = false;
							shop_toggle_action(1);
						}
						
						break;
					case 1 :
						// Eye number 0 and numbers 21 to 24 do not show the eye sub-controls.
						if(current_eye_num != 0 && !(current_eye_num >= 21 && current_eye_num <=24)){
							sub_menu_eye.setViewVisible(true , false);
						}
						main_eye.setImageResource(R.drawable.main_eye_filter_icon_on);
						
						// On first use the tutorial is shown over empty_view. Otherwise the eye
						// view is redrawn after 1000 ms and zoomed to mid.
						if(isEyeFirst){
							empty_view_text.setText("");
							empty_view.setVisibility(View.VISIBLE);
							eye_tutorial.setVisibility(View.VISIBLE);
						}else{
							main_eye_view.drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
							setZoomToMid();
						}
												

						
						if(isPurchased && !isSameMenu){
							isPurchased = false;
							scrollViewToNewItem(1);
						}
						
						break;
					case 2 :
						main_stamp.setImageResource(R.drawable.main_stamp_icon_on);
						 
						break;
					case 3 :
						if(Activity_Main.selected_border != 0){
							sub_menu_border.setViewVisible(true , false);
						}
						main_border.setImageResource(R.drawable.main_border_icon_on);
						if(isPurchased && !isSameMenu){
							isPurchased = false;
							scrollViewToNewItem(3);
						}
						break;
					}
					
					// The eye menu sets its own zoom above, so only the other menus reset the view
					// matrix.
					if(menu != 1){
						resetViewMatrix();
					}
				}
			});
			sub_layout.startAnimation(ani);
			sub_layout.setVisibility(View.VISIBLE);
		}
		
	
		// current_menu is set at once, before the open animation finishes.
		current_menu = menu;
	}
	
	/**
	 * Builds the close animation for the save or camera panel: fade out on tablets, push down on
	 * phones. The view becomes GONE only when it ends.
	 */
	private Animation subMenuOff(final View v){
		Animation push_down;
		if(BeautyBoothCommon.isTablet){
			push_down = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
		}else{
			push_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out);
		}
		push_down.setFillBefore(true);
		push_down.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isCamSaveClosing = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// On tablets the popup background for that panel stops drawing, matched by view
				// id.
				if(BeautyBoothCommon.isTablet){
					if(v.getId() == R.id.main_sub_camera_layout){
						cameraPopUpLayout.setDrawFlag(false);
					}else if(v.getId() == R.id.main_sub_save_layout){
						savePopUpLayout.setDrawFlag(false);
					}
				}
				isCamSaveClosing = false;
			}
		});	
		return push_down;
	}
	
	
	
	/**
	 * Ignored while any tracked animation runs. Afterwards mainButtonToggle(0) reopens the filter
	 * list.
	 */
	public void close_gridview(View v){

		if(!isAnimationWorking){
			if(isFilterSelectFirst){
				setNormalFilter.sendEmptyMessage(0);
			}
			fx_gridview_off_action(0,true);
		}
	}
	
	/**
	 * Slides the filter grid down. With isBackButton, mainButtonToggle(menu) runs after the grid
	 * is gone, unless menu is -1; without it, the grid just hides.
	 */
	private void fx_gridview_off_action(final int menu, boolean isBackButton){
		Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_down);
		if(isBackButton){
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationWorking = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fx_gridview_layout.setVisibility(View.GONE);
					ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, Sub_Menu_Height, false);
					ani.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							sub_menu_fx.setViewVisible(true);
							if(isFilterListFirst) {
								isFilterListFirst = false;
							}
						}
					});
					if(menu != -1){
						mainButtonToggle(menu);
					}
	 
					// The busy flag is cleared after mainButtonToggle, so that call still runs
					// with the flag set.
					isAnimationWorking = false;
				}
			});
		}else{
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationWorking = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fx_gridview_layout.setVisibility(View.GONE);
					isAnimationWorking = false;
				}
			});
		}
		
		fx_gridview_layout.startAnimation(ani);
	}
	
}
