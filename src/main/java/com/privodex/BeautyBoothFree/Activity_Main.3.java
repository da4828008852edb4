package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.DragListAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.OSVersionException;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.Util;

/**
 * Main photo-editing screen. It also serves as the drop target of the drag-sort list, the
 * child-click and edit-button callback of the stamp shop list, and the IAP purchase-finish
 * delegate.
 */
public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener,  IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate{

	/** 안드로이드 커스텀 */
	private ImageView video_button;
	private RelativeLayout video_layout;

	/** 화면에 출력할 텍스트뷰 */
	private TextView noti_text, compare_info;	
	public RelativeLayout empty_view;
	private ImageView empty_view_alpha;
	private TextView empty_view_text;
	
	/** 하단 메뉴 (보정값, 필터, 눈, 이모티콘, 액자, 저장) */
	private ImageView compare_button;
	private ImageView main_camera, main_filter, main_eye, main_stamp, main_border, main_save,  
					  main_sub_gallery, main_sub_camera, main_sub_upgrade, main_sub_tutorial, main_sub_facebook,
					  main_sub_save, main_sub_share, main_sub_location, stamp_button_figure;
	private LinearLayout main_sub_camera_layout, main_sub_save_layout;
	private ImageView premium_button, flip_button;
	private ImageView tapHere_main;
		
	/** 보정값 */
	private Sub_Menu_FX sub_menu_fx;
	private RelativeLayout sub_layout, sub_color_layout; 	// 보정값 하단 아래로 미는 애니메이션을 위한 것		
	private ViewFlipper sub_flipper_layout, sub_color_flipper_layout;	
	private HorizontialListView fx_horizontal;	
	private LinearLayout fx_gridview_layout;
	private GridView fx_gridview;
	private ImageView fx_preset;
	
	/** 눈 보정 */
	private Sub_Menu_EYE sub_menu_eye;
	private HorizontialListView eye_horizontal;

	/** 이모티콘 (스탬프) */
	private LinearLayout submenu_stamp, stamp_info, stamp_button_layout;
	private ImageView stamp_stamp, stamp_photo, stamp_copy, stamp_erase, stamp_info_ok;
	private RelativeLayout photostamp_layout;
	private HorizontialListView photoStamp_horizontal;
	
	/** 액자 */	
	private Sub_Menu_Border sub_menu_border;
	private ScrollView border_list;
	private HorizontialListView border_horizontal, border_color_horizontal;
	
	/**
	 * Static and read by init() for "isBBFolder" and "isEyeFirst", so it must already hold
	 * preferences before init() runs.
	 */
	public  static SharedPreferences pref;

	/** 비교 모드 (사진을 보여주는 과정) */	
	private MainViewTouch main_picture_view;
	private CompareViewTouch main_compare_view;
	
	/** 눈 보정 */
	private EyeControllView main_eye_view; 
	
	/** 이모티콘 (스탬프) */
	// resizer
	private StampControllView main_stamp_view;	
	// user stamp
	private StampUserControllView main_userStamp_view;
	
	/** 스탬프, 필터, 테두리 스토어 */
	private RelativeLayout sub_value_layout;
	private ViewFlipper beauty_shop_layout, stamp_shop_layout;
	private RelativeLayout beauty_shop_icon_eye, beauty_shop_icon_border;
	private ImageView beautyShop_filter_close_button, beautyShop_eye_close_button, beautyShop_border_close_button, beautyShop_upgrade_close_button;
	
	private DragListAdapter dnd_adapter;
	private DragSortListView dnd_listview;
	private ExpandableGroupAdapter expandable_adapter;
	private ExpandableListView expandable_listview;
	
    private GridView shop_inapp_detail_gridview;
    private ImageView shop_inapp_detail_group, shop_inapp_detail_hot, shop_inapp_detail_buy1, shop_inapp_detail_poster1, shop_inapp_detail_poster2, shop_inapp_detail_poster_detail;
    private TextView shop_inapp_detail_name, shop_inapp_detail_state;
    private ImageView shop_close_button1, shop_close_button2, shop_close_button4;

	// 크기 측정용
	public static float density;

    /** 튜토리얼용 */
    private RelativeLayout main_tutorial;
    private LinearLayout eye_tutorial;
    
    private ImageView main_tutorial_button, eye_tutorial_ok;

    private Intent_function intent_function;
    private ScrollView stamp_detail_scrollview;
    private ScrollView filter_list;

    private boolean isBBFolder;
    private boolean isEyeFirst;

    /** 저장 이미지 */
    private RelativeLayout save_layout;
    private TextView save_text;
    private ImageView save_bg;
    private ImageView save_img1;
    private ImageView save_img2;
    private ImageView save_bar;
    private SAVE_FOLDER current_folder;

    /** 리스너 및 핸들러 */
    ExpandableListView.OnGroupExpandListener expand_listener;
    ExpandableListView.OnGroupCollapseListener collapse_listener;
    AbsListView.OnScrollListener expandable_scroll_listener;
    private View.OnClickListener shopCloseListener;
    /**
     * Receives message 0 one second after first-time setup in onCreate.
     */
    private final Handler view_handler;
    private View.OnTouchListener noneAction;
    private View.OnTouchListener main_all_view_listener;
    private View.OnClickListener premium_listener;
    private View.OnClickListener flip_listener;
    private View.OnClickListener main_tutorial_listener;
    private View.OnClickListener eye_tutorial_listener;
    private View.OnTouchListener compare_listener;
    public View.OnClickListener main_button_listener;
    private View.OnClickListener sub_camera_listener;
    private View.OnClickListener sub_save_listener;
    private AdapterView.OnItemClickListener filter_grid_n_hList_listener;



    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Both folders are cleared before any layout is inflated, so nothing from an earlier
        // session is left in them.
        removeFolder(BeautyBoothCommon.tempPath);
        removeFolder(BeautyBoothCommon.stampPath);

        // 픽셀크기 런타임에 구하기 위한 것
        density  = getResources().getDisplayMetrics().density;

        // Tablets get their own layout and may rotate. Phones are locked to portrait just below.
        if(BeautyBoothCommon.isTablet)
        {
            setContentView(R.layout.activity_main_tablet);
        }
		else
        {
            setContentView(R.layout.activity_main);
            //화면 회전하는 것을 막기 위함
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //화면 켜짐 유지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		/** Video 버튼 */
        video_layout = (RelativeLayout)findViewById(R.id.video_layout);
		video_button = (ImageView) findViewById(R.id.video_button);

        /** 별 주의 및 여러가지 */
		empty_view = (RelativeLayout) findViewById(R.id.empty_view);
		empty_view_alpha = (ImageView)findViewById(R.id.empty_view_alpha);
		empty_view_text = (TextView) findViewById(R.id.empty_view_text);
		// Starts blank, so no stale text shows before the empty view is first used.
		empty_view_text.setText("");
		
		// The empty view and its dim layer both take noneAction. While shown, they catch touches
		// meant for the views beneath.
		empty_view.setOnTouchListener(noneAction);
		empty_view_alpha.setOnTouchListener(noneAction);
		Util.setAlphaToView(empty_view_alpha, 200);
		
		/** 노티 텍스트 */
		noti_text = (TextView) findViewById(R.id.noti_text);
		compare_info = (TextView) findViewById(R.id.compare_info);
		
		// Static flag. This block runs only while it is false. Once it is set, a later onCreate in
		// the same process skips the SD check, IAP setup, init() and the delayed message.
		if (PictureController.isAllow == false){
			// SD 카드 체크
			if(CheckSDCardState() == false){
				// The dialog does not stop setup; IAP and init() still run after it is shown.
				createDialog(1008).show();
			}			
			
			// IAP 등록
			setIapHelper();
			
			// 초기화
			init();

			// Posted after init(), so the handler sees the views init() looked up.
			view_handler.sendEmptyMessageDelayed(0, 1000);
			
			// Set only after init() and the delayed message, so first-time setup is never skipped
			// halfway.
			PictureController.isAllow = true;	
			
			// 버전 체크
			checkVersion();
		}
	}


	/**
	 * Free build: runs once per process, because it returns when isFirstLoad is already false.
	 * Other builds: the finish listener and manager are set on every call. The pro-version UI is
	 * set only on first load, and only under the "com.privodex.BeautyBooth" package name.
	 */
	private void setIapHelper(){	
		
		if(MarketValues.curMarketType == MarketValues.MarketType.APPFREE){
			// if first loading app
			if(BeautyBoothApplication.isFirstLoad == false)
				return;
			
			setUIforUpgrade();
			// isFirstLoad is still true here. It is cleared only at the end of this method.
			iapManager.setIAPManager(this, BeautyBoothApplication.isFirstLoad);			
		}
		else {
			// if first loading app
			if(getPackageName().equals("com.privodex.BeautyBooth")){
				if(BeautyBoothApplication.isFirstLoad){
					setUIforProVersion();
				}		
			}
			
			iapManager.setIAPFinishListener(this);
			iapManager.setIAPManager(this, BeautyBoothApplication.isFirstLoad);						
		}
		
		// Must stay after both setIAPManager calls, since they receive the flag's current value.
		BeautyBoothApplication.isFirstLoad = false;
	}
	
	/** 포토 영상 보여주기, 메뉴버튼 구성 */
	private void init(){
		
		/** 메인 버튼 */
		
		// 포토 영상
		main_picture_view = (MainViewTouch) findViewById(R.id.main_picture_view);
		
		// 업그레이드 버튼
		premium_button = (ImageView) findViewById(R.id.premium_button);
		premium_button.setOnClickListener(premium_listener);

		// flip 버튼
		flip_button = (ImageView) findViewById(R.id.flip_button);
		flip_button.setOnClickListener(flip_listener);
		
		// 비교 버튼
		compare_button = (ImageView) findViewById(R.id.compare_button);
		// A touch listener rather than a click listener, so it can react to both press and
		// release.
		compare_button.setOnTouchListener(compare_listener);
		
		main_camera = (ImageView) findViewById(R.id.main_camera);
		main_filter = (ImageView) findViewById(R.id.main_filter);
		main_eye = (ImageView) findViewById(R.id.main_eye);
		main_stamp = (ImageView) findViewById(R.id.main_stamp);
		main_border = (ImageView) findViewById(R.id.main_border);
		main_save = (ImageView) findViewById(R.id.main_save);
		
		main_camera.setOnClickListener(main_button_listener);
		main_filter.setOnClickListener(main_button_listener);
		main_eye.setOnClickListener(main_button_listener);
		main_stamp.setOnClickListener(main_button_listener);
		main_border.setOnClickListener(main_button_listener);
		main_save.setOnClickListener(main_button_listener);
				
		// 버튼 하위 메인 메뉴
		sub_value_layout = (RelativeLayout) findViewById(R.id.sub_value_layout);
		main_sub_camera_layout = (LinearLayout) findViewById(R.id.main_sub_camera_layout);
		main_sub_gallery = (ImageView) findViewById(R.id.main_sub_gallery);
		main_sub_camera = (ImageView) findViewById(R.id.main_sub_camera);
		main_sub_upgrade = (ImageView) findViewById(R.id.main_sub_upgrade);
		main_sub_tutorial = (ImageView) findViewById(R.id.main_sub_tutorial);
		main_sub_facebook = (ImageView) findViewById(R.id.main_sub_facebook);
		
		main_sub_gallery.setOnClickListener(sub_camera_listener);
		main_sub_camera.setOnClickListener(sub_camera_listener);
		main_sub_upgrade.setOnClickListener(sub_camera_listener);
		main_sub_tutorial.setOnClickListener(sub_camera_listener);
		main_sub_facebook.setOnClickListener(sub_camera_listener);
		
		/** 필터 집합 */
		
		sub_menu_fx = new Sub_Menu_FX(this);
		sub_layout = (RelativeLayout) findViewById(R.id.sub_layout);
		sub_color_layout = (RelativeLayout) findViewById(R.id.sub_color_layout);
		sub_flipper_layout = (ViewFlipper) findViewById(R.id.sub_flipper_layout);
		sub_color_flipper_layout =(ViewFlipper) findViewById(R.id.sub_color_flipper_layout);		
		fx_horizontal = (HorizontialListView) findViewById(R.id.fx_horizontal);		
		fx_gridview_layout = (LinearLayout) findViewById(R.id.fx_gridview_layout);
		fx_gridview = (GridView) findViewById(R.id.fx_gridview);
		// The grid and the horizontal list share one item listener, and so do the three seek bars
		// below. Each shared listener must tell its sources apart.
		fx_gridview.setOnItemClickListener(filter_grid_n_hList_listener);		
		// Stops touches on the filter panel from reaching the views behind it.
		sub_layout.setOnTouchListener(noneAction);
			
		sub_menu_fx.holder.seekbar_1.setOnSeekBarChangeListener(fx_progress_listener);
		sub_menu_fx.holder.seekbar_2.setOnSeekBarChangeListener(fx_progress_listener);
		sub_menu_fx.holder.seekbar_3.setOnSeekBarChangeListener(fx_progress_listener);		
		fx_horizontal.setOnItemClickListener(filter_grid_n_hList_listener);
		
		fx_preset = (ImageView) findViewById(R.id.fx_preset);
		fx_preset.setOnClickListener(fx_preset_listener);
		
		/** 눈 보정 집합 */
		
		sub_menu_eye = new Sub_Menu_EYE(this);
		sub_menu_eye.holder.seekbar_1.setOnSeekBarChangeListener(eye_progress_listener);		
			
		eye_horizontal = (HorizontialListView) findViewById(R.id.eye_horizontal);
		eye_horizontal.setOnItemClickListener(eye_listener);
		
		/** 이모티콘 (스탬프) 집합 */
		
		submenu_stamp = (LinearLayout) findViewById(R.id.submenu_stamp);
		
		stamp_stamp = (ImageView) findViewById(R.id.stamp_stamp);
		stamp_photo = (ImageView) findViewById(R.id.stamp_photo);
		stamp_copy = (ImageView) findViewById(R.id.stamp_copy);
		stamp_erase = (ImageView) findViewById(R.id.stamp_erase);		
		stamp_stamp.setOnClickListener(stamp_stamp_listener);
		stamp_photo.setOnClickListener(stamp_photo_listener);
		stamp_copy.setOnClickListener(stamp_copy_listener);
		stamp_erase.setOnClickListener(stamp_erase_listener);		
		// Erase reacts differently to a tap and to a long press.
		stamp_erase.setOnLongClickListener(stamp_erase_long_listener);
		
		main_userStamp_view = (StampUserControllView) findViewById(R.id.main_userStamp_view);
		
		stamp_button_layout = (LinearLayout) findViewById(R.id.stamp_button_layout);
		stamp_button_figure = (ImageView) findViewById(R.id.stamp_button_figure);
		// Swallows touches on the stamp button bar so they do not reach the photo beneath.
		stamp_button_layout.setOnTouchListener(noneAction);		
		stamp_button_figure.setOnClickListener(photoStamp_sub_listener);
		
		photostamp_layout = (RelativeLayout) findViewById(R.id.photostamp_layout);
		photoStamp_horizontal = (HorizontialListView) findViewById(R.id.photostamp_horizontal);
		photoStamp_horizontal.setOnItemClickListener(photoStamp_listener);
		stamp_info = (LinearLayout) findViewById(R.id.stamp_info);
		stamp_info_ok = (ImageView) findViewById(R.id.stamp_info_ok);
		
		
		/** 액자 집합 */
		
		sub_menu_border = new Sub_Menu_Border(this);
		sub_menu_border.holder.seekbar_1.setOnSeekBarChangeListener(border_progress_listener);
		sub_menu_border.holder.seekbar_2.setOnSeekBarChangeListener(border_progress_listener);
		
		border_horizontal = (HorizontialListView) findViewById(R.id.border_horizontal);
		border_color_horizontal = (HorizontialListView) findViewById(R.id.border_color_horizontal);
		
		border_horizontal.setOnItemClickListener(border_listener);
		border_color_horizontal.setOnItemClickListener(border_color_listener);

		/** 저장 */

        isBBFolder = pref.getBoolean("isBBFolder", true);

		main_sub_save_layout = (LinearLayout) findViewById(R.id.main_sub_save_layout);
		main_sub_save = (ImageView) findViewById(R.id.main_sub_save);
		main_sub_share = (ImageView) findViewById(R.id.main_sub_share);
		main_sub_location = (ImageView) findViewById(R.id.main_sub_location);
		
		main_sub_save.setOnClickListener(sub_save_listener);
		main_sub_share.setOnClickListener(sub_save_listener);		
		main_sub_location.setOnClickListener(sub_save_listener);

        // Runs after the save, share and location buttons are looked up and after isBBFolder is
        // read.
        setSaveFolderResrouce();
		
		/** 기타 */
	
		// 함께 비교 모드
		main_compare_view = (CompareViewTouch) findViewById(R.id.main_compare);
		
		// 눈 보정
		main_eye_view = (EyeControllView) findViewById(R.id.main_eye_view);
		
		// 스탬프, 스티커
		main_stamp_view = (StampControllView) findViewById(R.id.main_stamp_view);		
		main_stamp_view.setOnTouchListener(main_all_view_listener);

        save_layout = (RelativeLayout)findViewById(R.id.save_layout);
        save_layout.setOnTouchListener(noneAction);

        save_text = (TextView)findViewById(R.id.save_text);
        save_bg = (ImageView)findViewById(R.id.save_bg);
        save_img1 = (ImageView)findViewById(R.id.save_img1);
        save_img2 = (ImageView)findViewById(R.id.save_img2);
        save_bar = (ImageView)findViewById(R.id.save_bar);

        Util.setAlphaToView(save_bg, 200);

        // Same key and default as isBBFolder above. With no stored value, saving starts in
        // BEAUTYBOOTH. Keep the two reads in step.
        if(pref.getBoolean("isBBFolder", true))
            current_folder = SAVE_FOLDER.BEAUTYBOOTH;
        else
            current_folder = SAVE_FOLDER.CAMERA;

		// 스탬프, 필터, 테두리 스토어
		beauty_shop_layout = (ViewFlipper) findViewById(R.id.beauty_shop_layout);
		beautyShop_filter_close_button = (ImageView) findViewById(R.id.beautyShop_filter_close_button);		
		beautyShop_eye_close_button = (ImageView) findViewById(R.id.beautyShop_eye_close_button);
		beautyShop_border_close_button = (ImageView) findViewById(R.id.beautyShop_border_close_button);
		beautyShop_upgrade_close_button = (ImageView) findViewById(R.id.beautyShop_upgrade_close_button);
		beauty_shop_icon_eye = (RelativeLayout) findViewById(R.id.beauty_shop_icon_eye);
		beauty_shop_icon_border = (RelativeLayout) findViewById(R.id.beauty_shop_icon_border);
		beauty_shop_icon_eye.setOnClickListener(beautyShopIcon_listener);
		beauty_shop_icon_border.setOnClickListener(beautyShopIcon_listener);
		filter_list = (ScrollView) findViewById(R.id.filter_list);
		border_list = (ScrollView) findViewById(R.id.border_list);
		tapHere_main = (ImageView) findViewById(R.id.main_page_taphere_main);
		
		dnd_listview = (DragSortListView) findViewById(R.id.dnd_listview);
		dnd_adapter = new DragListAdapter(this);
		// The drop listener is attached before the adapter, so drops are handled from the first
		// layout.
		dnd_listview.setDropListener(this);
		dnd_listview.setAdapter(dnd_adapter);
		dnd_listview.setVerticalScrollBarEnabled(false);
		
		stamp_shop_layout = (ViewFlipper) findViewById(R.id.stamp_shop_layout);
		expandable_listview = (ExpandableListView) findViewById(R.id.expandable_listview);
		// Takes the application context, not this Activity, together with the stamp shop flipper.
		expandable_adapter = new ExpandableGroupAdapter(getApplicationContext(), stamp_shop_layout);
		expandable_adapter.setChildClickListener(this);
		expandable_adapter.setEditButtonDelegate(this);
		expandable_listview.setAdapter(expandable_adapter);
		expandable_listview.clearChoices();
		// A null indicator removes the default expand arrow from the group rows.
		expandable_listview.setGroupIndicator(null);
		expandable_listview.setVerticalScrollBarEnabled(false);
		expandable_listview.setOnGroupExpandListener(expand_listener);
		expandable_listview.setOnGroupCollapseListener(collapse_listener);
		expandable_listview.setOnScrollListener(expandable_scroll_listener);
		
		stamp_detail_scrollview = (ScrollView) findViewById(R.id.stamp_detail_scrollview);
		shop_inapp_detail_group = (ImageView) findViewById(R.id.shop_inapp_detail_group);
		shop_inapp_detail_hot = (ImageView) findViewById(R.id.shop_inapp_detail_hot);
		shop_inapp_detail_buy1 = (ImageView) findViewById(R.id.shop_inapp_detail_buy1);
		shop_inapp_detail_name = (TextView) findViewById(R.id.shop_inapp_detail_name);
		shop_inapp_detail_state = (TextView) findViewById(R.id.shop_inapp_detail_state);
		
		shop_inapp_detail_gridview = (GridView) findViewById(R.id.shop_inapp_detail_gridview);
		shop_inapp_detail_poster_detail = (ImageView) findViewById(R.id.shop_inapp_detail_poster_detail);
		shop_inapp_detail_poster1 = (ImageView) findViewById(R.id.shop_inapp_detail_poster1);
		shop_inapp_detail_poster2 = (ImageView) findViewById(R.id.shop_inapp_detail_poster2);
		
		shop_close_button1 = (ImageView) findViewById(R.id.shop_close_button1);		
		shop_close_button2 = (ImageView) findViewById(R.id.shop_close_button2);	
		shop_close_button4 = (ImageView) findViewById(R.id.shop_close_button4);	

		shop_close_button1.setOnClickListener(shopCloseListener);
		shop_close_button2.setOnClickListener(shopCloseListener);	
		shop_close_button4.setOnClickListener(shopCloseListener);	
		
		// 닫기 버튼 높이만큼 리스트 하단 여백 확보
		final ViewTreeObserver indicatorVto = shop_close_button2.getViewTreeObserver();
		// Sizes are 0 until layout has run. This waits for the first pass that gives the close
		// button a real height.
		indicatorVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    public void onGlobalLayout() {
		    	if(shop_close_button2.getHeight() > 0) {
		    		// Removed first, so the padding and width are applied only once, not on every
		    		// later layout pass.
		    		OSVersionException.removeOnGlobalLayoutListener(shop_close_button2, this);
		    		
		    		int closeButtonHeight = shop_close_button2.getHeight();
		    		// With clipToPadding off and bottom padding equal to the button height, the
		    		// last rows can scroll clear of the close button. For example, a 120 px button
		    		// gives 120 px of bottom padding.
		    		dnd_listview.setClipToPadding(false);
		    		dnd_listview.setPadding(0, 0, 0, closeButtonHeight);		    		
		    		expandable_listview.setClipToPadding(false);
		    		expandable_listview.setPadding(0, 0, 0, closeButtonHeight);
		    		
		    		// The list width is read in the same pass, when it is already measured.
		    		expandable_adapter.setStampShopWidth(expandable_listview.getWidth());
		    	}
		    }
		});
		
		// Close buttons 1 and 2 are drawn at 80% opacity; button 4 keeps full opacity.
		shop_close_button1.setAlpha(0.8f);
		shop_close_button2.setAlpha(0.8f);
		
		// 확장형 리스트 토글 설정
		setExpandToggle();
	
		/** 튜토리얼 */
        main_tutorial = (RelativeLayout) findViewById(R.id.main_tutorial);
        main_tutorial_button = (ImageView) findViewById(R.id.main_tutorial_button);
        main_tutorial_button.setOnClickListener(main_tutorial_listener);

        eye_tutorial = (LinearLayout) findViewById(R.id.eye_tutorial);
        eye_tutorial_ok = (ImageView) findViewById(R.id.eye_tutorial_ok);
        // Blocks touches behind the eye tutorial until eye_tutorial_ok is pressed.
        eye_tutorial.setOnTouchListener(noneAction);
        eye_tutorial_ok.setOnClickListener(eye_tutorial_listener);

        // Defaults to true, so an install with no stored value treats the eye menu as opened for
        // the first time.
        isEyeFirst = pref.getBoolean("isEyeFirst", true);

        intent_function = new Intent_function(this);


        /** 초기 서브메뉴 크기 설정 */
        setDefaultSubmenuSizeValues();
	}

}
