/*
 * Runs the main editing screen. A picture arrives from the camera, the gallery or a shared stream,
 * and the user edits it with a filter plus brightness and smoothing sliders, eye stamps, stickers,
 * photo stamps and borders, then saves or shares it. The constructor builds nearly every listener
 * and Handler, init() binds them to views after setContentView, and a delayed view_handler message
 * finishes setup once layouts have been measured. Image data passes through the Juliet calls,
 * which take and return the preview, compare, original, thumbnail and texture images, while the
 * preview and compare fields hold display copies. Saving is a chain of Handler messages, and the
 * shared isAnimationWorking flag blocks most input while an animation runs.
 */
package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree.twitter.Const;
import com.privodex.BeautyBoothFree.twitter.TwitterLogin;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.DragListAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableChildAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.Stamp;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon.FlurryCategory;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon.FlurryKey;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderColorAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalFXAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalPhotoStampAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.OSVersionException;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.PopUpLinearLayout;
import com.privodex.BeautyBoothFree_sub.PopUpRelativeLayout;
import com.privodex.BeautyBoothFree_sub.ThumbnailController;
import com.privodex.BeautyBoothFree_sub.Util;
import com.privodex.BeautyBoothFree_sub.ViewResizeAnimation;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.adlantis.android.AdlantisView;

import org.json.JSONArray;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener,IAPPurchaseFinishDelegate,ExpandableGroupAdapter.EditButtonDelegate 
{

	/**
	 * Decides what saveImage does after a successful write. SAVE runs the review and upgrade
	 * prompt check; SAVE_SHARE opens the share chooser with the saved file.
	 */
	private enum SAVE_ACTION
	{
		SAVE,
		SAVE_SHARE
	}
	/**
	 * The folder the save-location dialog shows as checked. BEAUTYBOOTH always pairs with
	 * isBBFolder true and CAMERA with false; both are written together in the dialog's click
	 * handler.
	 */
	public enum SAVE_FOLDER
	{
		CAMERA,
		BEAUTYBOOTH,
	}
	//***** in APP_purchase *****//
	public static IAPManager iapManager = new IAPManager();
	//***************************//

	
	// 디바이스 별 해상도 및 밀도 측정값
	private int width;
	/**
	 * Together with width above, holds the size of the photo-stamp source image set by
	 * scaleBitmap. The two values are swapped after a 90 or 270 degree rotation, and handler and
	 * apply_handler read them to size bitmaps.
	 */
	private int height;
	/**
	 * Height that the sub menu open and close animations use. view_handler seeds it from the
	 * measured sub_layout, and sub_menu_on replaces it with the height of the menu being opened.
	 */
	private int Sub_Menu_Height;
	/**
	 * Height of the border color row, copied from the measured border color list in
	 * setDefaultSubmenuSizeValues and used by the color row's open and close animations.
	 */
	private int Sub_Border_Color_Height;
	/**
	 * Display density set in onCreate. startExploreShopAnimation multiplies the timer's remaining
	 * milliseconds by it to get scroll offsets in pixels.
	 */
	public static float density;
	
	// 메뉴별 높이
	public static int height_fx;	// 디폴트 효과
	/**
	 * These static heights are measured once after the first layout in
	 * setDefaultSubmenuSizeValues. sub_menu_on measures again any that is still 0 before it opens
	 * that menu, so an early tap still gets a usable height.
	 */
	public static int height_eye;	// 미용 효과 버튼
	public static int height_stamp;	//스탬프 효과 버튼
	public static int height_border;	//테두리
	public static int height_border_color;	//테두리 색
	/**
	 * One button's share of the camera pop-up height after 20dp of padding is removed. It is
	 * subtracted from the pop-up when the upgrade button is hidden, so the pop-up loses exactly
	 * one row.
	 */
	public static int height_camera;
	
	/*************************************************************************************
	 * *************************** Camera_layout 의 Value ********************************
	*************************************************************************************/
	
	// 메인 이미지뷰
	private MainViewTouch main_picture_view;
	// 메인 비교 이미지뷰
	private CompareViewTouch main_compare_view;
	/**
	 * Last fx slider the user moved: 1 brightness, 2 smoothing, 3 opacity, and -1 before any move.
	 * onProgressChanged sets it, and onStopTrackingTouch reads it to choose between the histogram
	 * work and the blur work on release.
	 */
	private int which = -1;
	
	// 카메라 클릭시 프리사이즈 값
	public static float BASIC_PREVIEW_SCALE = 0.96F;
	/**
	 * Shared preferences hold first-run flags, save counters, the ordered stamp group lists and
	 * the stored OAuth token pair. Every write in this class goes through the static editor and is
	 * followed by commit.
	 */
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;
	/**
	 * Smoothing value that setBlurEffect last applied. The start value of -1 forces the first
	 * blur. Comparing it with fx_seekbar_progress_2 decides whether the busy overlay shows and
	 * whether the blur is computed again.
	 */
	private float current_blur_value = -1.0F;	//블러 value
	
	
	/*************************************************************************************
	 * *************************** Flip ********************************
	*************************************************************************************/
	//카메라 구분값
	public static boolean isFlip;
	/**
	 * isFlip, declared above, records whether the picture is mirrored. Besides the flip button,
	 * setFilterToOriginal reads it to mirror the full-size image again when baking for saving.
	 */
	private ImageView flip_button;
	

	
	/*************************************************************************************
	 * *************************** 디테일 페이지 관련 ********************************
	*************************************************************************************/
	private RelativeLayout photostamp_layout;
	/**
	 * Stamp group index shown on the shop detail page. setDecoToDetailPage sets it, and buyClick
	 * and posterClick read it to know which group is being bought or previewed.
	 */
	private int detail_page;

    /**
     * Dialog ids handed to createDialog, which switches on them. PREVENT_FREEDOM's value appears
     * in that switch as the literal 1010.
     */
    public static final int REVIEW = 1005;
    public static final int MEMORY = 1006;
    public static final int SDCARD= 1008;
    public static final int NETWORK_DISCONNECTED= 1009;
    public static final int PREVENT_FREEDOM= 1010;
    public static final int STAMP_CLEAR = 1001;

    /*************************************************************************************
	 * *************************** Finish 버튼의 Value ********************************
	*************************************************************************************/
	//저장화면
	private RelativeLayout save_layout;

	private ImageView main_save;
	
	//저장과 공유 하기 버튼
	private ImageView main_sub_save;
	private ImageView main_sub_share;
	private LinearLayout main_sub_save_layout;
    //Facebook 업로드
    private ImageView main_sub_facebook;

	/**
	 * save_img1 keeps the unedited half-size picture on the saving screen, while save_img2 is
	 * swapped to img_process after each step bakes filter, border or stamps into the full-size
	 * image.
	 */
	private ImageView save_img1;
	private ImageView save_img2;
	private ImageView save_bar;
	private ImageView save_bg;
	private TextView save_text;

	//카메라화면
	private ImageView main_sub_camera;
	private LinearLayout main_sub_camera_layout;

	//저장장소
	private ImageView main_sub_location;
	public static final int SAVE_LOCATION = 1002;
	/**
	 * The choice the save-location dialog starts with. init reloads it from the isBBFolder
	 * preference, so the dialog always matches the stored folder.
	 */
	private SAVE_FOLDER current_folder;
	
	// 튜토리얼
	private ImageView main_sub_tutorial;
	public static final int TUTORIAL_MAIN = 1003;
	
	//갤러리
	private ImageView main_sub_gallery;
	
	//업그레이드
	private ImageView main_sub_upgrade;
	
	/**
	 * The external images table. saveImage inserts a row here for each saved file, and
	 * set_camera_info_forException reads the last row of it as a fallback picture source.
	 */
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	
	/*************************************************************************************
	 * *************************** 메인 버튼과 서브 메뉴 버튼 ********************************
	*************************************************************************************/
	/**----레이아웃 ----**/
	private RelativeLayout sub_value_layout;
	private LinearLayout submenu_stamp;
	//하부 서브 메뉴 레이아웃
	private ViewFlipper sub_flipper_layout;
	//하부 서브 색상 레이아웃
	private ViewFlipper sub_color_flipper_layout;
	//하부 서브 메뉴 레이아웃
	private RelativeLayout sub_layout;
	//하부 서브 색상 레이아웃
	private RelativeLayout sub_color_layout;

	/**--- 메인 버튼 ---**/
	//기본 효과 보정
	private ImageView main_filter;
	//미용 효과 보정
	private ImageView main_eye;
	//스탬프 효과 보정
	private ImageView main_stamp;
	//테두리 보정
	private ImageView main_border;
	//카메라 버튼
	private ImageView main_camera;
	
	//버튼들 레이아웃
	private LinearLayout stamp_button_layout;
	private ImageView stamp_button_figure;
	
	/**----서브 메뉴 버튼들 레이아웃----**/
	private ExpandableListView expandable_listview;
	private ExpandableGroupAdapter expandable_adapter;
	/**
	 * True while the stamp shop list is being dragged or flung. Group expand, collapse, child taps
	 * and close buttons are ignored meanwhile, so a scroll gesture does not also toggle or add
	 * anything.
	 */
	private boolean isExpandableScrolling;
	private DragSortListView dnd_listview;
	private DragListAdapter dnd_adapter;
	/**
	 * Menu ids. The first four also index the pages of sub_flipper_layout in sub_menu_on, and
	 * BACK_BUTTON only closes what is open without opening anything.
	 */
	public static final int FX_BUTTON = 0;
	public static final int EYE_BUTTON = 1;
	public static final int STAMP_BUTTON = 2;
	public static final int BORDER_BUTTON = 3;
	public static final int SAVE_BUTTON = 4;
	public static final int CAMERA_BUTTON = 5;
	public static final int BACK_BUTTON = -1;
	// 현재 메뉴
	public static int current_menu = -1;
	/**
	 * Set when a purchase is made from the shop that belongs to the menu in use. In that case
	 * stampShopOffListener scrolls to the new items when the shop closes, instead of sub_menu_on
	 * doing it when a menu opens.
	 */
	private boolean isSameMenu;
	/**
	 * menu_eye, menu_stamp and menu_border keep the isViewSet flags of the eye, stamp and picture
	 * views from the start of a save, so saveImage can give the views back their previous state.
	 */
	private boolean menu_eye;
	private boolean menu_stamp;
	private boolean menu_border;
	
	private Sub_Menu_FX sub_menu_fx;
	private Sub_Menu_EYE sub_menu_eye;
	private Sub_Menu_Border sub_menu_border;
	
	/**
	 * Set by the preset button. After mainButtonToggle has closed the filter list, its end
	 * listener slides the filter grid up and clears this flag when that animation ends.
	 */
	private boolean isPreset ;
	private ImageView fx_preset; 
	private TextView compare_info;
	private Handler blur_handler;
	// 비교하기 버튼
	private ImageView compare_button;
	
	private LinearLayout stamp_info;
    private ImageView stamp_info_ok;
	// 스탬프 버튼
	private ImageView stamp_stamp;
	private RelativeLayout beauty_shop_icon_border;
	private RelativeLayout beauty_shop_icon_eye;
	
	// 포토스탬프 버튼
	private ImageView stamp_photo;
    // 스탬프 복사 버튼
    private ImageView stamp_copy;
    // 스탬프 지우기 버튼
    private ImageView stamp_erase;
	// Tutorial images
    private LinearLayout eye_tutorial;
    private RelativeLayout main_tutorial;
    private ImageView eye_tutorial_ok;
    private ImageView main_tutorial_button;
    private ImageView premium_button;
    private ImageView tapHere_main;
    // AdView
    private AdlantisView adView;
    private AdView admobView;
    // Video ad 
    private RelativeLayout video_layout;
    private ImageView video_button;
    private ScrollView stamp_detail_scrollview;
    
    /**
     * Full-screen overlay that swallows every touch through noneAction and can show a progress
     * text. It is shown during long work and while shops are open, and hidden when they finish.
     */
    public RelativeLayout empty_view;
    private ImageView empty_view_alpha;
    private TextView empty_view_text;
    private TextView noti_text;
    
    private PopUpRelativeLayout cameraPopUpLayout;
    private PopUpRelativeLayout savePopUpLayout;
    private PopUpRelativeLayout stampPopUpLayout1;
    private PopUpRelativeLayout stampPopUpLayout2;
    private PopUpLinearLayout stampPopUpLayout4;
    
    private Intent_function intent_function;
    
    /**
     * Shared busy guard. Animation start callbacks set it and end callbacks clear it, and most tap
     * handlers check it, so a second menu, shop or grid action cannot begin halfway through an
     * animation.
     */
    private boolean isAnimationWorking;
    private boolean isPosterAnimationWorking;
    /**
     * When true, pictures are saved to BeautyBooth on external storage; when false, to
     * DCIM/Camera. It is loaded from preferences in init and changed by the save-location dialog.
     */
    private boolean isBBFolder;
    /**
     * The first back press on the bare screen sets this and shows an exit toast; a second press
     * within the 3 second timer leaves the app.
     */
    private boolean isBackPressed;
    /**
     * True while a camera or save pop-up close animation runs, so mainButtonToggle does not start
     * a second close animation on the same pop-up.
     */
    private boolean isCamSaveClosing;
    /**
     * Makes sure the camera pop-up loses the upgrade button's height only once, whether
     * setUIforProVersion or setUpgradeUI shrinks it first.
     */
    private boolean isCameraLayoutResized = false;
    /**
     * Set when a picture loads with a randomly chosen eye stamp. The first eye menu open on a
     * phone scrolls the eye list to that stamp and then clears the flag.
     */
    private boolean isRandomFirst;
    /**
     * Set when the upgrade page opens. While it is set, stampShopOffListener does not reopen the
     * camera or save menu after the shop closes; it clears the flag at the end.
     */
    private boolean isUpgrade;
    /**
     * Set after a purchase dialog. The next matching menu open, or the shop close when isSameMenu
     * is set, scrolls that menu's list to show the new items, then clears it.
     */
    private boolean isPurchased;
    /**
     * Whether the tap-here hint over the filter button still shows. It is loaded from preferences
     * on each picture load and cleared for good the first time a menu other than save or camera is
     * pressed.
     */
    private boolean isTapOn_MAIN;
    public static boolean isTapOn_STAMP;
    
    
	/*************************************************************************************
	 * *************************** 기본 필터가 보이는 Value ********************************
	*************************************************************************************/
	// 하부 서브 메뉴 스크롤
    private HorizontialListView fx_horizontal;
    // 기본 필터 그리드 
    private GridView fx_gridview;
    private LinearLayout fx_gridview_layout;
    private ScrollView filter_list;
    /**
     * The first filter menu open after a picture load shows the full filter grid instead of the
     * horizontal list; sub_menu_on clears it.
     */
    public boolean isFilterGridFirst = true;
    public boolean isFilterGridShopClick;
    public boolean isFilterListFirst = true;
    /**
     * True until a filter is chosen for the current picture. While it is true, closing the grid
     * resets the sliders to Normal, and setFilterToOriginal skips the filter baking step when
     * saving.
     */
    public boolean isFilterSelectFirst = true;
    private Handler setNormalFilter;
    //현재 필터 번호 받아두는 변수
    public static int current_filter_num=-1;
    /**
     * Brightness slider value. The histogram calls use 255 minus this value as their upper bound,
     * so 40 gives 215.
     */
    public static int fx_seekbar_progress_1 = 0;
    /**
     * Smoothing slider value. The blur strength passed on is this value times 0.01, so 30 gives
     * 0.3; functionValueReset starts each picture at 30.
     */
    public static float fx_seekbar_progress_2 = 0.0F;
    /**
     * Filter opacity, applied live as the picture view's alpha. When baking, the blend weight is
     * 255 minus this value, so the default 165 gives 90.
     */
    public static int fx_seekbar_progress_3 = 165;
    
    /**
     * Filter list shared by the grid and horizontal adapters. total holds one entry per filter,
     * and each entry's setSize and process apply that filter to the preview slot.
     */
    private FilterAdapter filterAdapter;
    
    //텍스트 타이머 핸들러
    private Handler text_timer_handler;
 
	/*************************************************************************************
	 * *************************** 미용 기능이 보이는 Value ********************************
	*************************************************************************************/
    private final int MAX_EYE_NUMBER;        
    //mainview 페이지
    private int page;
    /**
     * Loaded from the isEyeFirst preference. While it is true, opening the eye menu shows the
     * tutorial instead of zooming, and the eye stamp is only added when the tutorial is dismissed.
     */
    private boolean isEyeFirst;
    /**
     * Whether FaceDetector found a face in the loaded picture. It is passed to addStamp along with
     * midPoint and eye_distance.
     */
    private boolean isFoundEye;
    /**
     * True while the photo-stamp editor is open. Back presses and failed activity results then
     * return to the main view instead of acting on menus.
     */
    private boolean isPhotoStamp;
    
    // 하부 서브 메뉴 스크롤
    private HorizontialListView eye_horizontal;
    private EyeControllView main_eye_view;
    // eyeview에서 시작 지점
    public float eye_distance;
    /**
     * Face midpoint from FaceDetector, or the picture center when no face was found. In that case
     * eye_distance falls back to 100.
     */
    public PointF midPoint;
    // 초기 눈 점 값 판별
    private boolean[] isNullPoint;
    
	//유저가 효과 변경시 바로 변경되는 핸들러
	private final Handler apply_handler; 
	// 눈 점 개수
    public static int current_eye_num = 0;        
    
    /**
     * getAutoIndex sets auto_start to the first histogram bin above 50 plus 10, and auto_end to
     * the last bin above 50.
     */
    public static int auto_start;
    public static int auto_end;
    
	/*************************************************************************************
	 * *************************** 테두리 기능이 보이는 Value ********************************
	*************************************************************************************/
    // 하부 테두리 서브 메뉴 스크롤
    private HorizontialListView border_horizontal;
    // 하부 테두리 색 서브 메뉴 스크롤
    private HorizontialListView border_color_horizontal;
    private ScrollView border_list;

    // 테두리 기능 클릭시 색상 변경
    public static String selected_border_color = "#FF3A6D";
    /**
     * Selected border position. 0 means no border, 1 uses selected_border_color, 2 and 4 are
     * black, 6 and 7 draw a frame image, other values under 8 are white, and 8 and above are tiled
     * patterns taken from border_idx.
     */
    public static int selected_border = 0;
    /**
     * Corner roundness, passed to setRoundSize. border_seekbar_progress_2 below is the thickness,
     * passed to setScaleSize. Both are reset to 0 and 20 for each new picture.
     */
    public static int border_seekbar_progress_1 = 0;
    public static int border_seekbar_progress_2 = 20;
    

    /*************************************************************************************
	 * *************************** usermode ********************************
	*************************************************************************************/
    public static final int MOVE_TO_EXPAND = 2000;
    /**
     * Dialog ids used after a purchase. These four run refreshUiAfterPurchase while the dialog is
     * built; MOVE_TO_EXPAND above is used for stamp groups.
     */
    public static final int MOVE_TO_FILTER = 2001;
    public static final int MOVE_TO_EYE = 2002;
    public static final int MOVE_TO_BORDER = 2003;
    public static final int MOVE_TO_UPGRADE = 2004;
    
	/*************************************************************************************
	 * *************************** 스탬프 기능이 보이는 Value ********************************
	*************************************************************************************/
	// 하부 서브 메뉴 스크롤
	private HorizontialListView photoStamp_horizontal;
    /**
     * Dialog id shown after the Twitter login activity returns a verifier; its OK button posts the
     * recommendation message.
     */
    public static final int SNS_STAMP = 3000;
    private StampControllView main_stamp_view;
    private StampUserControllView main_userStamp_view;
    public int stamp_sub_size;
    /**
     * Menu value passed to the last shop_toggle_action call. The shop close listener uses it to
     * reopen camera or save, or to scroll the matching list to newly bought items.
     */
    private int stampShopMenu;
    private final int STAMP_SHOP;
    private final int BEAUTY_SHOP;

    /*************************************************************************************
     * *************************** 업그레이드 부위 ********************************
     *************************************************************************************/
    private ImageView beautyShop_upgrade_close_button;
    
    
	/**
	 * Pages 0 to 3 are the upgrade, filter, eye and border shop pages; setBeautyChangedTap chooses
	 * the page.
	 */
	private ViewFlipper beauty_shop_layout;
	private ViewFlipper stamp_shop_layout;
    
    private ImageView beautyShop_filter_close_button;
    private ImageView beautyShop_eye_close_button;
    private ImageView beautyShop_border_close_button;
    
    private ImageView shop_close_button1;
    private ImageView shop_close_button2;
    private ImageView shop_close_button4;
    
    private ImageView shop_inapp_detail_bg;
    private ImageView shop_inapp_detail_buy1;
    private GridView shop_inapp_detail_gridview;
    private ImageView shop_inapp_detail_group;
    private ImageView shop_inapp_detail_hot;
    private TextView shop_inapp_detail_name;
    private ImageView shop_inapp_detail_poster1;
    private ImageView shop_inapp_detail_poster2;
    private ImageView shop_inapp_detail_poster_detail;
    private TextView shop_inapp_detail_state;
    /**
     * Candidate output sizes from PictureController. Only the first entry is used, as the
     * full-size width and height.
     */
    private ArrayList<Point> size;
    /**
     * Temp file paths written by saveCurImages in the order compare, original, thumbnail and, only
     * when a texture exists, blur texture. saveImage reads them back by these indexes and clears
     * the list.
     */
    private ArrayList<String> stateList;
    
    /**
     * Display copy of the unfiltered or texture image, shown by the compare view. removeCompare
     * disposes the view and recycles this before each replacement.
     */
    private Bitmap compare;
    private Bitmap compare_fx;
    /**
     * img_com is the half-size unedited picture on the saving screen; img_process is the half-size
     * result after each baked save step.
     */
    private Bitmap img_com;
    private Bitmap img_process;
    /**
     * Working bitmap reused by almost every step. removeBitmap disposes the picture view and
     * recycles it, so every new assignment must first release the previous one.
     */
    private Bitmap preview;
    private Uri savedFileURI;
    
    private final int COMPARE_IMG;
    private final int ORIGINAL_IMG;
    private final int THUMBNAIL_IMG;
    private final int BLUR_IMG;
    
    /*************************************************************************************
     * *************************** SNS ********************************
     *************************************************************************************/
    private static Twitter twitter;
    /**
     * requestToken and twitter are kept between starting the login and exchanging the request
     * token for an access token after TwitterLogin returns.
     */
    private static RequestToken requestToken;
    private static AccessToken accessToken;
    /**
     * Verifier returned by TwitterLogin through onActivityResult; setTwitterState uses it with
     * requestToken to get the access token.
     */
    private String oauth_verifier;
    private boolean isFacebook;
    private boolean isLogin;
    /**
     * Set while the Twitter flow runs. A cancelled activity result hides the overlay and clears
     * it; the SNS_STAMP dialog also clears it.
     */
    private boolean isSnsWorking;
    private Handler save_twitter_state;
    
    /*************************************************************************************
     * *************************** 핸들러 / 리스너 ********************************
     *************************************************************************************/
    private Handler tapHereMenuState_handler;
    private final Handler succeed_handler;
    ExpandableListView.OnGroupExpandListener expand_listener;
    ExpandableListView.OnGroupCollapseListener collapse_listener;
    AbsListView.OnScrollListener expandable_scroll_listener;
    private View.OnClickListener shopCloseListener;
    private final Handler setDecoToDetailPage;
    private final Handler view_handler;
    private View.OnTouchListener noneAction;
    private View.OnClickListener video_listener;
    private View.OnTouchListener main_all_view_listener;
    private View.OnClickListener premium_listener;
    private View.OnClickListener flip_listener;
    private View.OnClickListener main_tutorial_listener;
    private View.OnClickListener eye_tutorial_listener;
    private View.OnTouchListener compare_listener;
    public View.OnClickListener main_button_listener;
    private View.OnClickListener sub_camera_listener;
    private SAVE_ACTION save_action;
    private View.OnClickListener sub_save_listener;
    private AdapterView.OnItemClickListener filter_grid_n_hList_listener;
    private SeekBar.OnSeekBarChangeListener fx_progress_listener;
    private View.OnClickListener fx_preset_listener;
    private AdapterView.OnItemClickListener eye_listener;
    private SeekBar.OnSeekBarChangeListener eye_progress_listener;
    private View.OnClickListener stamp_stamp_listener;
    private View.OnClickListener help_listener;
    private View.OnClickListener stamp_photo_listener;
    private View.OnClickListener stamp_copy_listener;
    private View.OnClickListener stamp_erase_listener;
    private View.OnLongClickListener stamp_erase_long_listener;
    private AdapterView.OnItemClickListener photoStamp_listener;
    private View.OnClickListener photoStamp_sub_listener;
    private View.OnClickListener beautyShopIcon_listener;
    private AdapterView.OnItemClickListener border_listener;
    private AdapterView.OnItemClickListener border_color_listener;
    private SeekBar.OnSeekBarChangeListener border_progress_listener;
    private Handler save_image_handler;
    private Handler save_step_handler;
    private Handler close_timer_handler;
	private final Handler handler;
    private Handler bitmap_create_handler;
    DialogInterface.OnKeyListener onKey;
    private Handler popUpPositionHandler;
    private Handler mainPopUpPositionHandler;
    private Animation.AnimationListener stampShopOnListener;
    private Animation.AnimationListener stampShopOffListener;

	// Sets the initial values and wires up every handler and listener the screen uses.
	public Activity_Main()
	{
		MAX_EYE_NUMBER = 1;
		current_folder = SAVE_FOLDER.BEAUTYBOOTH;
		STAMP_SHOP = 0;
		BEAUTY_SHOP = 1;
		isExpandableScrolling = false;

		// Lets onConfigurationChanged reposition the tap-here hint after a 300 ms delay, once the
		// rotated layout has been laid out; arg1 is passed as the menu, and -1 is the only value
		// handled.
		tapHereMenuState_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				getTapHereMenuState(msg.arg1);
			}
		};

		// Runs after IAPManager reports success. Stamp item info is rebuilt first so the drag list
		// shows owned groups. Then, unless the upgrade or every item is owned, ads and the premium
		// button come back; otherwise all shop icons hide and the upgrade UI is applied.
		succeed_handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				DecoShopUtil.setStampItemInfo();
				dnd_adapter.notifyDataSetChanged();
				// The eye and border shop icons hide only for packs already owned.
				if (!IAPManager.upgrade_order && !isAllItemPurchased())
				{
					setAdView();
					premium_button.setVisibility(View.VISIBLE);
					if (IAPManager.eye_order)
					{
						beauty_shop_icon_eye.setVisibility(View.GONE);
					}
					if (IAPManager.border_order)
					{
						beauty_shop_icon_border.setVisibility(View.GONE);
					}
				}
				else
				{
					premium_button.setVisibility(View.GONE);
					beauty_shop_icon_eye.setVisibility(View.GONE);
					beauty_shop_icon_border.setVisibility(View.GONE);
					setUpgradeUI();
				}
			}
		};

		// Ignored while an animation or a scroll runs. Otherwise setGroupCollapseState stores the
		// expand state of an owned group or opens the shop for one that is not owned.
		expand_listener = new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				if (!isAnimationWorking && !isExpandableScrolling)
				{
					setGroupCollapseState(groupPosition, true);
				}
			}
		};

		collapse_listener = new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				if (!isAnimationWorking && !isExpandableScrolling)
				{
					setGroupCollapseState(groupPosition, false);
				}
			}
		};

		// Tracks drags and flings so taps that land during a scroll are ignored by the shop
		// handlers; only the idle state clears the flag.
		expandable_scroll_listener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE)
				{
					isExpandableScrolling = false;
				}
				else if (scrollState == SCROLL_STATE_FLING)
				{
					isExpandableScrolling = true;
				}
				else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
				{
					isExpandableScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		};

		// Each close button belongs to one stamp shop page. Passing that page as the source makes
		// setShopPage go back to the expanded list, and EXPAND to EXPAND closes the shop.
		shopCloseListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isInTouchEvent blocks closing while a group in the drag list is being dragged;
				// the shop must also be on screen.
				if (!isAnimationWorking && !isExpandableScrolling
						&& !dnd_listview.isInTouchEvent()
						&& stamp_shop_layout.isShown())
				{
					switch (v.getId())
					{
						case R.id.shop_close_button1:
							setShopPage(DecoShopUtil.SHOP_PAGE_DND, DecoShopUtil.SHOP_PAGE_EXPAND);
							break;
						case R.id.shop_close_button2:
							setShopPage(DecoShopUtil.SHOP_PAGE_EXPAND, DecoShopUtil.SHOP_PAGE_EXPAND);
							break;
						case R.id.shop_close_button4:
							setShopPage(DecoShopUtil.SHOP_PAGE_DETAIL, DecoShopUtil.SHOP_PAGE_EXPAND);
							break;
					}
				}
			}
		};

		// Fills the detail page for stamp group msg.arg1: icon, name, hot badge, buy button or
		// owned text, posters, item grid and background, after flipping to the page.
		setDecoToDetailPage = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				int position = message.arg1;
				detail_page = position;
				setShopPage(DecoShopUtil.SHOP_PAGE_EXPAND, DecoShopUtil.SHOP_PAGE_DETAIL);
				DecoShopUtil.setBigGroupIcon(shop_inapp_detail_group, false, position);
				shop_inapp_detail_name.setText(DecoShopUtil.stamp_group[position]);
				String groupName = Billing_sub.INAPP_STAMP_ITEM[position];

				// hot badge
				if (!groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])
						&& !groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BLACK])
						&& !groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_WHITE]))
				{
					// Outside the three hot groups no badge shows; the bubble group also switches
					// off the stamp tap-here hint for good.
					if (groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE]))
					{
						setOffStampTapHere();
						shop_inapp_detail_hot.setVisibility(View.GONE);
					}
					else
					{
						shop_inapp_detail_hot.setVisibility(View.GONE);
					}
				}
				else
				{
					shop_inapp_detail_hot.setVisibility(View.VISIBLE);
				}

				// buy button or owned state
				shop_inapp_detail_state.setVisibility(View.INVISIBLE);
				// Without the upgrade and with the group not owned, FREE groups show the Twitter
				// button and paid groups one of two price images. With the upgrade, an unowned
				// FREE group shows the Twitter switch image. Otherwise the owned text replaces the
				// button.
				if (!IAPManager.upgrade_order
						&& !DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[position]))
				{
					shop_inapp_detail_state.setVisibility(View.INVISIBLE);
					if (groupName.startsWith("FREE"))
					{
						shop_inapp_detail_buy1.setVisibility(View.VISIBLE);
						shop_inapp_detail_buy1.setImageResource(R.drawable.stamp_shopsub_twitter);
					}
					else if (!groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_COTTON])
							&& !groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])
							&& !groupName.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_GIRLTALK]))
					{
						shop_inapp_detail_buy1.setVisibility(View.VISIBLE);
						shop_inapp_detail_buy1.setImageResource(R.drawable.stamp_shopsub_price_switch);
					}
					else
					{
						shop_inapp_detail_buy1.setVisibility(View.VISIBLE);
						shop_inapp_detail_buy1.setImageResource(R.drawable.stamp_shopsub_price2_switch);
					}
				}
				else if (groupName.startsWith("FREE")
						&& !DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[position]))
				{
					shop_inapp_detail_buy1.setVisibility(View.VISIBLE);
					shop_inapp_detail_buy1.setImageResource(R.drawable.stamp_shopsub_twitter_switch);
				}
				else
				{
					shop_inapp_detail_state.setVisibility(View.VISIBLE);
					shop_inapp_detail_buy1.setVisibility(View.GONE);
					shop_inapp_detail_state.setText(getString(R.string.sns_my_free_stamp));
				}

				// The bubble group has no sample posters; every other group shows a left and a
				// right poster from setGroupPosterResource.
				if (detail_page == Billing_sub.STAMP_BUBBLE)
				{
					shop_inapp_detail_poster1.setVisibility(View.GONE);
					shop_inapp_detail_poster2.setVisibility(View.GONE);
				}
				else
				{
					shop_inapp_detail_poster1.setVisibility(View.VISIBLE);
					shop_inapp_detail_poster2.setVisibility(View.VISIBLE);
					shop_inapp_detail_poster1.setImageResource(setGroupPosterResource(true, position));
					shop_inapp_detail_poster2.setImageResource(setGroupPosterResource(false, position));
				}
				shop_inapp_detail_gridview.setAdapter(new ExpandableChildAdapter(getApplicationContext(), true, position));
				// The grid height is set explicitly from DecoShopUtil.getListHeight for this
				// group.
				shop_inapp_detail_gridview.getLayoutParams().height = DecoShopUtil.getListHeight(getApplicationContext(),
						true, false, position);
				// The white group gets the black pattern background; every other group gets the
				// white one.
				if (DecoShopUtil.stamp_group[position].equals(DecoShopUtil.stamp_group[Billing_sub.STAMP_WHITE]))
				{
					stamp_detail_scrollview.setBackgroundResource(R.drawable.stamp_group_pattern_black);
				}
				else
				{
					stamp_detail_scrollview.setBackgroundResource(R.drawable.stamp_group_pattern_white);
				}
			}
		};

		// Runs once the layout has been measured: collapses the sub menus and sets up the first screen.
		view_handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				// The sub menu height is read first, then both menu rows are squeezed to 1px and
				// hidden. The open animations later grow them from there to the measured heights.
				Sub_Menu_Height = sub_layout.getMeasuredHeight();
				sub_color_layout.getLayoutParams().height = 1;
				sub_color_layout.requestLayout();
				sub_color_layout.setVisibility(View.GONE);
				sub_layout.getLayoutParams().height = 1;
				sub_layout.requestLayout();
				sub_layout.setVisibility(View.GONE);
				setUpgradeUI();

				// The three slider panels are added only now, after measurement, and centered in
				// sub_value_layout.
				sub_value_layout.addView(sub_menu_fx.getView());
				sub_value_layout.addView(sub_menu_eye.getView());
				sub_value_layout.addView(sub_menu_border.getView());
				((RelativeLayout.LayoutParams) sub_menu_fx.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams) sub_menu_eye.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams) sub_menu_border.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

				// Main buttons are dimmed to alpha 150 until a picture loads;
				// bitmap_create_handler sets them back to 255.
				Util.setAlphaToView(main_filter, 150);
				Util.setAlphaToView(main_eye, 150);
				Util.setAlphaToView(main_stamp, 150);
				Util.setAlphaToView(main_border, 150);
				Util.setAlphaToView(main_save, 150);
				fx_gridview_layout.setVisibility(View.GONE);

				if (pref.getBoolean("isTutorialFirst", true))
				{
					main_tutorial.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_in));
					main_tutorial.setVisibility(View.VISIBLE);
				}

				// A picture shared into the app arrives in EXTRA_STREAM. File URIs are read
				// directly from their path; content URIs are looked up in the media store first.
				if (getIntent().hasExtra(Intent.EXTRA_STREAM))
				{
					PictureController.pictureURI = (Uri) getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
					if (PictureController.pictureURI.toString().startsWith("file://"))
					{
						PictureController.path = PictureController.pictureURI.getPath();
						setSizePictureBitmap();
					}
					else
					{
						set_camera_info();
						checkNullPointException();
					}
				}
				else if (pref.getBoolean("isAppFirst", true))
				{
					// On first launch without a shared picture, the video intro overlay shows;
					// video_listener clears isAppFirst when it is dismissed.
					video_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_in));
					video_layout.setVisibility(View.VISIBLE);
					video_layout.setOnClickListener(video_listener);
					video_button.setOnClickListener(video_listener);
				}
				else
				{
					// Otherwise the busy overlay is hidden and its text set ready for later loads.
					empty_view_text.setText(R.string.now_process);
					empty_view.setVisibility(View.GONE);
				}

				// Tablets size the stamp pop-ups here, block touches on the detail pop-up, and
				// position the camera and save pop-ups.
				if (BeautyBoothCommon.isTablet)
				{
					shop_inapp_detail_bg = (ImageView) findViewById(R.id.shop_inapp_detail_bg);
					shop_inapp_detail_bg.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							setShopPage(stamp_shop_layout.getDisplayedChild(), DecoShopUtil.SHOP_PAGE_EXPAND);
						}
					});
					stampPopUpLayout1 = (PopUpRelativeLayout) findViewById(R.id.stampPopUpLayout1);
					stampPopUpLayout2 = (PopUpRelativeLayout) findViewById(R.id.stampPopUpLayout2);
					stampPopUpLayout4 = (PopUpLinearLayout) findViewById(R.id.stampPopUpLayout4);
					stampPopUpLayout4.setOnTouchListener(noneAction);

					// pop-ups are sized from the shorter screen side
					int fullW = getResources().getDisplayMetrics().widthPixels;
					int fullH = getResources().getDisplayMetrics().heightPixels;
					// Local width and height hide the fields here. Example: on a 1200x1920 screen
					// the base is 0.85*1200 = 1020, giving pop-ups 612 wide and 816 tall.
					int minSize = (int) (Math.min(fullW, fullH) * 0.85f);
					int width = (int) (minSize * 0.6f);
					int height = (int) (minSize * 0.8f);
					stampPopUpLayout1.getLayoutParams().width = width;
					stampPopUpLayout1.getLayoutParams().height = height;
					stampPopUpLayout1.setClipPath(width, height, -1f);
					stampPopUpLayout2.getLayoutParams().width = width;
					stampPopUpLayout2.getLayoutParams().height = height;
					stampPopUpLayout2.setClipPath(width, height, -1f);
					stampPopUpLayout4.getLayoutParams().width = width;
					stampPopUpLayout4.getLayoutParams().height = height;
					stampPopUpLayout4.setClipPath(width, height, -1f, false);

					cameraPopUpLayout = (PopUpRelativeLayout) findViewById(R.id.cameraPopUpLayout);
					savePopUpLayout = (PopUpRelativeLayout) findViewById(R.id.savePopUpLayout);
					mainPopUpPositionHandler.sendEmptyMessage(0);
				}
			}
		};

		// Consumes every touch, so overlays and sub menus do not let taps reach the picture views
		// below them.
		noneAction = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		};

		// Both the overlay and its button dismiss the intro, hide the busy overlay and clear
		// isAppFirst; only a tap on the overlay itself opens the video.
		video_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				empty_view_text.setText(R.string.now_process);
				empty_view.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				editor.putBoolean("isAppFirst", false);
				editor.commit();
				if (v.getId() == R.id.video_layout)
				{
					// The YouTube app URI is tried first. If no activity handles it, startActivity
					// throws and the catch opens the web address instead.
					try
					{
						Intent tuto = new Intent(Intent.ACTION_VIEW,
								Uri.parse("vnd.youtube:1HfVFFjq4Mg"));
						startActivity(tuto);
					}
					catch (Exception e)
					{
						// no YouTube app, open the video in the browser
						Intent tuto = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.youtube.com/watch?v=1HfVFFjq4Mg"));
						startActivity(tuto);
					}
				}
			}
		};

		// Routes every touch on the stamp view by state. An open camera or save pop-up is closed;
		// an open filter grid is closed; in the eye menu the event goes to all four views; in the
		// stamp menu it goes to the stamp view. It returns false only when it closed a pop-up.
		main_all_view_listener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean value = false;
				if (sub_value_layout.isShown()
						&& (main_sub_camera_layout.isShown() || main_sub_save_layout.isShown()))
				{
					mainButtonToggle(BACK_BUTTON);
				}
				else
				{
					if (fx_gridview.isShown() && !isAnimationWorking)
					{
						isAnimationWorking = true;
						fx_gridview_off_action(FX_BUTTON, true);
					}
					else if (current_menu == EYE_BUTTON)
					{
						// The same event is passed to the compare, picture, eye and stamp views in
						// that order.
						main_compare_view.onTouchEvent(event);
						main_picture_view.onTouchEvent(event);
						main_eye_view.onTouchEvent(event);
						main_stamp_view.onTouchEvent(event);
					}
					else if (current_menu == STAMP_BUTTON)
					{
						if (isAnimationWorking || isExpandableScrolling)
						{
							return true;
						}

						// On tablets, a touch down on the picture while the stamp shop shows
						// closes the shop and consumes the event.
						if (BeautyBoothCommon.isTablet && stamp_shop_layout.isShown()
								&& event.getAction() == MotionEvent.ACTION_DOWN)
						{
							setShopPage(stamp_shop_layout.getDisplayedChild(),
									DecoShopUtil.SHOP_PAGE_EXPAND);
							return true;
						}

						main_stamp_view.onTouchEvent(event);
						if (StampControllView.stampList != null
								&& StampControllView.stampList.size() > 0)
						{
							float y = event.getY();
							int action = event.getAction();
							// dragging a stamp below the picture marks it for removal
							switch (action)
							{
								case MotionEvent.ACTION_UP:
									// On release below the view with one stamp listed, the copy
									// and erase icons go inactive; in every other case the erase
									// icon goes back to normal.
									if (event.getY() > main_stamp_view.getHeight()
											&& StampControllView.stampList.size() == 1)
									{
										setUnactivityResource();
									}
									else
									{
										stamp_erase.setImageResource(R.drawable.stamp_remove_switch);
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (y > main_stamp_view.getHeight())
									{
										stamp_erase.setImageResource(R.drawable.stamp_delete_on);
									}
									else
									{
										stamp_erase.setImageResource(R.drawable.stamp_remove_switch);
									}
									break;
							}
						}
					}
					value = true;
				}
				return value;
			}
		};

		// shop_toggle_action(-1) opens the beauty shop on the upgrade page, because only 0 opens
		// the stamp shop.
		premium_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
				shop_toggle_action(-1);
			}
		};

		// Mirrors the preview and compare bitmaps, the stored slots and both eye stamps. isFlip is
		// read again later when the full-size image is baked for saving.
		flip_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (PictureController.hasBitmap)
				{
					if (isFlip)
					{
						isFlip = false;
					}
					else
					{
						isFlip = true;
					}
					Juliet.flipBitmap(true, false, preview);
					Juliet.flipBitmap(true, false, compare);
					Juliet.setPreviewIndex(preview);
					// With a blur texture present, the texture is flipped too: it is stored from
					// the flipped compare, the stored compare is fetched, flipped and written
					// back, and compare ends up holding the flipped texture for display.
					if (Juliet.checkTextureIndex())
					{
						Juliet.setTextureIndex(compare);
						removeCompare();
						compare = Bitmap.createBitmap(PictureController.preview_width,
								PictureController.preview_height,
								Bitmap.Config.ARGB_8888);
						Juliet.getCompareIndex(PictureController.preview_width,
								PictureController.preview_height, compare);
						Juliet.flipBitmap(true, false, compare);
						Juliet.setCompareIndex(compare);
						removeCompare();
						compare = Bitmap.createBitmap(PictureController.preview_width,
								PictureController.preview_height,
								Bitmap.Config.ARGB_8888);
						Juliet.getTextureIndex(compare);
					}
					else
					{
						// Without a texture, the flipped compare simply replaces the stored
						// compare.
						Juliet.setCompareIndex(compare);
					}
					main_picture_view.setImageBitmapReset(preview, false);
					main_compare_view.setImageBitmapReset(compare, false);
					// The filter adapters are notified so their items redraw after the flip.
					if (fx_gridview.getAdapter() != null)
					{
						((FXGridViewAdapter) fx_gridview.getAdapter()).notifyDataSetChanged();
					}
					if (fx_horizontal.getAdapter() != null)
					{
						((HorizontalFXAdapter) fx_horizontal.getAdapter()).notifyDataSetChanged();
					}
					// mirror both eye stamps horizontally
					if (!EyeControllView.stampList.isEmpty())
					{
						int current_select = main_eye_view.selectedStamp;
						main_eye_view.selectedStamp = 0;
						// Width minus twice curX is the distance from curX to its mirror position,
						// width minus curX. Example: width 800 and curX 300 give 200, moving the
						// stamp to 500.
						float x = PictureController.preview_width
								- EyeControllView.stampList.get(0).curX
								- EyeControllView.stampList.get(0).curX;
						main_eye_view.touch_move(x, 0, true);
						main_eye_view.selectedStamp = 1;
						x = PictureController.preview_width
								- EyeControllView.stampList.get(1).curX
								- EyeControllView.stampList.get(1).curX;
						main_eye_view.touch_move(x, 0, true);
						// The selected stamp is put back after both moves.
						main_eye_view.selectedStamp = current_select;
						main_eye_view.invalidate();
						main_eye_view.setFlipToggle();
					}
				}
			}
		};

		main_tutorial_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				createDialog(TUTORIAL_MAIN).show();
			}
		};

		// Dismissing the eye tutorial clears isEyeFirst for good, then adds the eye stamp and
		// zooms in, which the menu-open path skipped while the tutorial showed.
		eye_tutorial_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editor.putBoolean("isEyeFirst", false);
				editor.commit();
				eye_tutorial.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				empty_view_text.setText(R.string.now_process);
				main_eye_view.addStamp(current_eye_num, midPoint, eye_distance, isFoundEye);
				setZoomToMid();
				main_eye_view.invalidate();
				isEyeFirst = false;
			}
		};

		// Holding the compare button shows the unedited picture. On down, a fresh compare_fx from
		// the stored compare replaces the compare view's image and the edited layers hide; on up,
		// compare returns and compare_fx is recycled. An open camera or save pop-up is closed
		// instead, returning false.
		compare_listener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (PictureController.hasBitmap)
				{
					if (sub_value_layout.isShown()
							&& (main_sub_camera_layout.isShown() || main_sub_save_layout.isShown()))
					{
						mainButtonToggle(BACK_BUTTON);
						return false;
					}

					// show the original picture while the button is held down
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							compare_fx = Bitmap.createBitmap(PictureController.preview_width,
									PictureController.preview_height,
									Bitmap.Config.ARGB_8888);
							Juliet.getCompareIndex(PictureController.preview_width,
									PictureController.preview_height, compare_fx);

							main_compare_view.setImageBitmapReset(compare_fx, false);
							main_picture_view.setVisibility(View.INVISIBLE);
							main_eye_view.setVisibility(View.INVISIBLE);
							main_stamp_view.setVisibility(View.INVISIBLE);

							compare_button.setImageResource(R.drawable.main_compare_icon_on);
							compare_info.setVisibility(View.VISIBLE);

							setSubMenuToggle_InCompare(true);
							break;
						case MotionEvent.ACTION_UP:
							main_compare_view.setImageBitmapReset(compare, false);
							compare_fx.recycle();
							compare_fx = null;
							main_picture_view.setVisibility(View.VISIBLE);
							main_eye_view.setVisibility(View.VISIBLE);
							main_stamp_view.setVisibility(View.VISIBLE);

							compare_button.setImageResource(R.drawable.main_compare_icon);
							compare_info.setVisibility(View.INVISIBLE);

							setSubMenuToggle_InCompare(false);
							break;
					}
				}
				return true;
			}
		};

		// Ignored during animations. Every button except camera also needs a loaded picture.
		main_button_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isAnimationWorking)
				{
					switch (v.getId())
					{
						case R.id.main_camera:
							mainButtonToggle(CAMERA_BUTTON);
							break;
						case R.id.main_filter:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(FX_BUTTON);
							}
							break;
						case R.id.main_eye:
							if (PictureController.hasBitmap)
							{
								// The eye stamp is added on first use unless the tutorial is still
								// pending, since the tutorial adds it when dismissed.
								if ((EyeControllView.stampList == null || EyeControllView.stampList.size() == 0)
										&& !isEyeFirst)
								{
									main_eye_view.addStamp(current_eye_num, midPoint, eye_distance, isFoundEye);
								}
								mainButtonToggle(EYE_BUTTON);
							}
							break;
						case R.id.main_stamp:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(STAMP_BUTTON);
							}
							break;
						case R.id.main_border:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(BORDER_BUTTON);
							}
							break;
						case R.id.main_save:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(SAVE_BUTTON);
							}
							break;
					}
				}
			}
		};

		// Handles the camera pop-up buttons. Camera and gallery results come back through
		// onActivityResult with REQ_TAKE_PICTURE or REQ_IMAGE_SELECT.
		sub_camera_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.main_sub_camera:
						Intent intent_camera = intent_function.load_camera();
						// A null intent from load_camera shows the no-camera toast, centered on
						// screen, instead of starting an activity.
						if (intent_camera != null)
						{
							startActivityForResult(intent_camera, Intent_function.REQ_TAKE_PICTURE);
						}
						else
						{
							Toast hasNoCam = Toast.makeText(getApplicationContext(),
									getString(R.string.main_camera_hasNoCamera),
									Toast.LENGTH_SHORT);
							hasNoCam.setGravity(Gravity.CENTER, 0, 0);
							hasNoCam.show();
						}
						break;
					case R.id.main_sub_gallery:
						Intent intent = intent_function.load_gallery();
						startActivityForResult(intent, Intent_function.REQ_IMAGE_SELECT);
						break;
					case R.id.main_sub_upgrade:
						setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
						shop_toggle_action(-1);
						break;
					case R.id.main_sub_tutorial:
						FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Setting.toString(),
								FlurryLogEventCommon.FlurryKey.Tutorial.toString(), "VideoTutorial");
						try
						{
							Intent tuto = new Intent(Intent.ACTION_VIEW,
									Uri.parse("vnd.youtube:1HfVFFjq4Mg"));
							startActivity(tuto);
						}
						catch (Exception e)
						{
							Intent tuto = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://www.youtube.com/watch?v=1HfVFFjq4Mg"));
							startActivity(tuto);
						}
						break;
					case R.id.main_sub_facebook:
						FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Setting.toString(),
								FlurryLogEventCommon.FlurryKey.Facebook.toString(), "BeautyBoothFacebook");
						Intent facebook_intent;

						// getPackageInfo throws when the Facebook app is not installed, which
						// selects the web page instead.
						try
						{
							getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
							facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/337550019644366"));
						}
						catch (Exception e)
						{
							// no Facebook app on device but it can be opened from
							// browser
							facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/BeautyBoothApp"));
						}

						startActivity(facebook_intent);
						break;
				}
			}
		};

		// Saving defaults to a plain save until the share button is used.
		save_action = SAVE_ACTION.SAVE;
		// Rotation is locked on tablets before any button runs, and saveImage unlocks it when the
		// save finishes.
		sub_save_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isAnimationWorking)
				{
					lockScreen();

					switch (v.getId())
					{
						case R.id.main_sub_save:
							// mainButtonToggle(SAVE_BUTTON) closes the save pop-up before the save
							// pipeline starts.
							mainButtonToggle(SAVE_BUTTON);
							FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Save.toString(),
									FlurryLogEventCommon.FlurryKey.SaveValue.toString(), "Save");
							save_action = SAVE_ACTION.SAVE;
							save_start_action();
							break;
						case R.id.main_sub_share:
							mainButtonToggle(SAVE_BUTTON);
							FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Save.toString(),
									FlurryLogEventCommon.FlurryKey.SaveValue.toString(), "Share");
							save_action = SAVE_ACTION.SAVE_SHARE;
							save_start_action();
							break;
						case R.id.main_sub_location:
							createDialog(SAVE_LOCATION).show();
							break;
					}
				}
			}
		};

		// Resets brightness and smoothing to 0 for the Normal filter. Setting current_blur_value
		// to 0 as well means the next setBlurEffect does not compute a blur for zero smoothing.
		setNormalFilter = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				fx_seekbar_progress_1 = 0;
				fx_seekbar_progress_2 = 0;
				current_blur_value = 0;
				sub_menu_fx.holder.seekbar_1.setProgress(0);
				sub_menu_fx.holder.seekbar_2.setProgress(0);
				sub_menu_fx.holder.seekbar_1.invalidate();
				sub_menu_fx.holder.seekbar_2.invalidate();

				isFilterSelectFirst = false;
			}
		};

		// Shared by the horizontal filter list and the filter grid. Without the filter pack,
		// position 0 and the last position are shop buttons and filters start at position 2; with
		// it they start at 1. current_filter_num -1 means Normal.
		filter_grid_n_hList_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				if (!isAnimationWorking)
				{
					boolean isPurchasedFilterItem = ((HorizontalFXAdapter) fx_horizontal.getAdapter()).getPurchaseFlag();

					if (parent.getId() == R.id.fx_horizontal)
					{
						// Example: an unpaid list with 10 filters has shop buttons at 0 and 12,
						// and a tap at 5 selects filter 3.
						if (!isPurchasedFilterItem
								&& (position == 0 || position == filterAdapter.total.size() + 2))
						{
							setBeautyChangedTap(IAPManager.ShopPage.Filter);
							shop_toggle_action(1);
							return;
						}
						((HorizontalFXAdapter) fx_horizontal.getAdapter()).startblinkingAnimation(view);

						if (isPurchasedFilterItem)
						{
							current_filter_num = position - 1;
						}
						else
						{
							current_filter_num = position - 2;
						}

						/** Set Text **/
						if (current_filter_num >= 0)
						{
							// IDs under 10 get a leading zero, so filter 7 shows as 07 followed by
							// its name.
							if (filterAdapter.total.get(current_filter_num).filterID < 10)
							{
								noti_text.setText("0"
										+ filterAdapter.total.get(current_filter_num).filterID
										+ " "
										+ filterAdapter.total.get(current_filter_num).filterName);
							}
							else
							{
								noti_text.setText(filterAdapter.total.get(current_filter_num).filterID
											+ " "
											+ filterAdapter.total.get(current_filter_num).filterName);
							}
						}
						else if (current_filter_num == -1)
						{
							noti_text.setText("01 Normal");
						}
						noti_text.setVisibility(View.VISIBLE);

						// Restarting the 1 second timer keeps the label up for a full second after
						// the latest tap.
						if (text_timer_handler.hasMessages(0))
						{
							text_timer_handler.removeMessages(0);
						}
						text_timer_handler.sendEmptyMessageDelayed(0, 1000);
					}
					else
					{
						// The grid position is kept so the horizontal list can scroll to the same
						// item.
						int filter_move_position = position;

						/** Premium Button **/
						if (!isPurchasedFilterItem
								&& (position == 0 || position == filterAdapter.total.size() + 2))
						{
							// A grid tap on a shop button closes the grid and sets
							// isFilterGridShopClick, so the shop opens once the filter list has
							// finished sliding in.
							setBeautyChangedTap(IAPManager.ShopPage.Filter);
							fx_gridview_off_action(FX_BUTTON, true);
							main_filter.setImageResource(R.drawable.main_effect_filter_icon_off);
							isFilterGridShopClick = true;
							if (isFilterSelectFirst)
							{
								current_filter_num = -1;
								setNormalFilter.sendEmptyMessage(0);
							}
							return;
						}

						if (isPurchasedFilterItem)
						{
							current_filter_num = position - 1;
						}
						else
						{
							current_filter_num = position - 2;
						}

						/** Grid & Horizontal Scroll **/
						if (fx_horizontal.getAdapter() != null)
						{
							fx_horizontal.move_position = filter_move_position;
							fx_horizontal.isMove = true;
							fx_horizontal.mDataChanged = true;
							fx_horizontal.requestLayout();
						}
					}

					/** BlurEffect **/
					if (current_filter_num >= 0
							&& current_filter_num != filterAdapter.total.size())
					{
						// The busy overlay shows only when smoothing has changed, since only then
						// will setBlurEffect compute a new blur.
						if (current_blur_value != fx_seekbar_progress_2)
						{
							empty_view.setVisibility(View.VISIBLE);
							empty_view_text.setVisibility(View.VISIBLE);
						}
						blur_handler.sendEmptyMessage(0);
					}
					else
					{
						if (isFilterSelectFirst)
						{
							setNormalFilter.sendEmptyMessage(0);
						}

						// Normal restores the stored compare as the preview slot and makes the
						// display preview a mutable copy of it, dropping any filter.
						removeBitmap();
						Juliet.removePreviewIndex();
						Juliet.setPreviewIndex(compare);

						preview = Bitmap.createBitmap(PictureController.preview_width,
								PictureController.preview_height,
								Bitmap.Config.ARGB_8888);
						preview = compare.copy(Bitmap.Config.ARGB_8888, true);
						main_picture_view.setImageBitmapReset(preview, true);
						main_eye_view.setImageBitmapReset(null, true);
						main_stamp_view.setImageBitmapReset(null, true);

						if (parent.getId() == R.id.fx_gridview)
						{
							fx_gridview_off_action(FX_BUTTON, true);
						}
					}
					isFilterSelectFirst = false;
				}
			}
		};

		// Runs setBlurEffect on a later message, then refreshes all four views, hides the overlay
		// and closes the grid if it is showing.
		blur_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				setBlurEffect();
				main_compare_view.setImageBitmapReset(compare, false);
				main_picture_view.setImageBitmapReset(preview, false);
				main_eye_view.setImageBitmapReset(null, false);
				main_stamp_view.setImageBitmapReset(null, false);
				empty_view.setVisibility(View.INVISIBLE);
				empty_view_text.setVisibility(View.INVISIBLE);

				if (fx_gridview.isShown())
				{
					fx_gridview_off_action(FX_BUTTON, true);
				}
			}
		};

		// Slider moves only update values and the label, with opacity applied live. The heavy
		// histogram or blur work runs once on release, chosen by which.
		fx_progress_listener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (which == 1)
				{
					setHistogram();
					main_compare_view.setImageBitmapReset(compare, false);
					main_picture_view.setImageBitmapReset(preview, false);
					main_eye_view.setImageBitmapReset(null, false);
					main_stamp_view.setImageBitmapReset(null, false);
				}
				else if (which == 2)
				{
					if (current_blur_value != fx_seekbar_progress_2)
					{
						empty_view.setVisibility(View.VISIBLE);
						empty_view_text.setVisibility(View.VISIBLE);
					}
					blur_handler.sendEmptyMessage(0);
				}

				noti_text.setText("");
				noti_text.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				noti_text.setVisibility(View.VISIBLE);
				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				switch (seekBar.getId())
				{
					case R.id.seekbar_1:
						which = 1;
						fx_seekbar_progress_1 = progress;
						// setPercentage turns progress into a percent of the bar's max, so 50 of
						// 100 shows 50%.
						noti_text.setText(getString(R.string.fx_bright_opacity)
								+ " : " + setPercentage(fx_seekbar_progress_1, seekBar.getMax()) + "%");
						break;
					case R.id.seekbar_2:
						which = 2;
						fx_seekbar_progress_2 = progress;
						noti_text.setText(getString(R.string.fx_smooth_opacity)
								+ " : " + setPercentage(fx_seekbar_progress_2, seekBar.getMax()) + "%");
						break;
					case R.id.seekbar_3:
						which = 3;
						// Opacity is applied immediately as the picture view's alpha.
						Util.setAlphaToView(main_picture_view, progress);
						fx_seekbar_progress_3 = progress;
						noti_text.setText(getString(R.string.fx_filter_opacity)
								+ " : " + setPercentage(fx_seekbar_progress_3, seekBar.getMax()) + "%");
						break;
				}
			}
		};

		fx_preset_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isPreset = true;
				mainButtonToggle(BACK_BUTTON);
			}
		};

		// Position 0 removes the eye effect; any other changes the stamp. Comic positions between
		// COMIC_START and COMIC_END hide the opacity slider, and the save code draws them at full
		// opacity.
		eye_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				if (position < 10)
				{
					if (position == 0)
					{
						noti_text.setText(getString(R.string.eye_none));
					}
					else
					{
						// Positions 1 to 9 get a leading zero, so position 7 shows the name
						// followed by 07.
						noti_text.setText(getString(R.string.eye_name) + " 0"
								+ position);
					}
				}
				else
				{
					noti_text.setText(getString(R.string.eye_name) + " "
							+ position);
				}

				noti_text.setVisibility(View.VISIBLE);
				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
				text_timer_handler.sendEmptyMessageDelayed(0, 1000);

				current_eye_num = position;
				if (current_eye_num == 0)
				{
					main_eye_view.isViewSet = false;
					sub_menu_eye.setViewVisible(false, true);
				}
				else
				{
					main_eye_view.isViewSet = true;
					main_eye_view.changeEyeStamp(current_eye_num);
					if (current_eye_num >= HorizontalEyeAdapter.COMIC_START && current_eye_num <= HorizontalEyeAdapter.COMIC_END)
					{
						sub_menu_eye.setViewVisible(false, true);
					}
					else
					{
						sub_menu_eye.setViewVisible(true, true);
					}
				}
				HorizontalEyeAdapter.isAniStart = true;
				((HorizontalEyeAdapter) eye_horizontal.getAdapter()).notifyDataSetChanged();
				main_eye_view.invalidate();
			}
		};

		eye_progress_listener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				noti_text.setText("");
				noti_text.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				noti_text.setVisibility(View.VISIBLE);
				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				EyeControllView.opacity = progress;
				main_eye_view.invalidate();
				noti_text.setText(getString(R.string.eye_opacity) + " : "
						+ setPercentage(EyeControllView.opacity, seekBar.getMax()) + "%");
			}
		};

		// Toggles the stamp shop: an open shop closes through EXPAND to EXPAND, a closed one is
		// opened on the expanded list with default group views.
		stamp_stamp_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isAnimationWorking && !isExpandableScrolling)
				{
					if (stamp_shop_layout.isShown())
					{
						setShopPage(DecoShopUtil.SHOP_PAGE_EXPAND,
								DecoShopUtil.SHOP_PAGE_EXPAND);
					}
					else
					{
						expandable_adapter.setDefaultGroupView();
						setStampSubMenu(true);
					}
				}
			}
		};

		// Dismisses the one-time photo stamp help and stores isUserStampFirst as false.
		help_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editor.putBoolean("isUserStampFirst", false);
				editor.commit();
				stamp_info.setVisibility(View.GONE);
				isPhotoStamp = true;
				empty_view.setVisibility(View.GONE);
			}
		};

		stamp_photo_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				galleryForPhotoStamp();
			}
		};

		// Copy and erase are ignored while the stamp view is already running a remove or copy.
		stamp_copy_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!main_stamp_view.isRemove && !main_stamp_view.isCopy)
				{
					main_stamp_view.copyStamp();
				}
			}
		};

		stamp_erase_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!main_stamp_view.isRemove && !main_stamp_view.isCopy)
				{
					if (StampControllView.stampList != null
							&& StampControllView.stampList.size() > 0)
					{
						main_stamp_view.removeStamp();

						// If one stamp is still listed after removeStamp, the copy and erase icons
						// go inactive.
						if (StampControllView.stampList.size() == 1)
						{
							setUnactivityResource();
						}
					}
				}
			}
		};

		// A long press asks before clearing all stamps through the STAMP_CLEAR dialog; it always
		// consumes the press.
		stamp_erase_long_listener = new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (StampControllView.stampList != null
						&& StampControllView.stampList.size() > 0)
				{
					createDialog(STAMP_CLEAR).show();
				}
				return true;
			}
		};

		// Selects the frame shape for the photo stamp and marks it in the list.
		photoStamp_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				main_userStamp_view.setCurrentStamp(position);
				((HorizontalPhotoStampAdapter) photoStamp_horizontal.getAdapter()).setFrame(position);
				((HorizontalPhotoStampAdapter) photoStamp_horizontal.getAdapter()).notifyDataSetChanged();
			}
		};

		// The stamp figure button shows or hides the frame list and swaps its icon to match.
		photoStamp_sub_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (photoStamp_horizontal.isShown())
				{
					photostamp_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_out));
					photostamp_layout.setVisibility(View.INVISIBLE);
					stamp_button_figure.setImageResource(R.drawable.user_stamp);
				}
				else
				{
					photostamp_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_in));
					photostamp_layout.setVisibility(View.VISIBLE);
					stamp_button_figure.setImageResource(R.drawable.user_stamp_on);
				}
			}
		};

		// Applies the photo stamp: the user stamp, scaled to width by height, replaces preview, is
		// saved as a temp PNG and added as a stamp, and then the screen returns to normal.
		apply_handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				main_userStamp_view.isViewSet = false;
				main_userStamp_view.dispose();
				removeBitmap();
				preview = main_userStamp_view.scaleUserDrawStamp(width, height).copy(Bitmap.Config.ARGB_8888, true);
				// saveStampImage must run before returnToMain, because returnToMain recycles
				// preview through removeBitmap.
				saveStampImage();
				returnToMain();
				main_stamp_view.setPhotoStampEffect();
			}
		};

		// Opens the eye or border shop page from its menu icon.
		beautyShopIcon_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.beauty_shop_icon_border)
				{
					setBeautyChangedTap(IAPManager.ShopPage.Border);
				}
				else
				{
					setBeautyChangedTap(IAPManager.ShopPage.Eye);
				}
				shop_toggle_action(1);
			}
		};

		// Position 0 turns the border off; any other draws it and shows the sliders. Labels read
		// none for 0, color for 1, and a number equal to position minus 1 for the rest.
		border_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				((HorizontalBorderAdapter) border_horizontal.getAdapter()).startblinkingAnimation(view);

				selected_border = position;

				if (position == 0)
				{
					main_picture_view.isViewSet = false;
					main_picture_view.invalidate();
					sub_menu_border.setViewVisible(false, true);
				}
				else
				{
					main_picture_view.isViewSet = true;
					main_picture_view.setCurrentBorder(position, selected_border);
					sub_menu_border.setViewVisible(true, true);
					// Positions 6 and 7 hide the roundness slider; setBorderToOriginal draws those
					// two as straight rectangles with a frame image.
					if (position == 7 || position == 6)
					{
						sub_menu_border.setRoundSeekbarVisible(false);
					}
					else
					{
						sub_menu_border.setRoundSeekbarVisible(true);
					}
				}
				if (position == 0)
				{
					noti_text.setText(getString(R.string.border_none));
				}
				else if (position == 1)
				{
					noti_text.setText(getString(R.string.border_color));
				}
				else
				{
					noti_text.setText(getString(R.string.border_name) + " "
						+ (position - 1));
				}

				noti_text.setVisibility(View.VISIBLE);

				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
				text_timer_handler.sendEmptyMessageDelayed(0, 1000);

				// the color border opens the color picker row, any other border closes it
				if (position == 1)
				{
					if (!sub_color_layout.isShown())
					{
						sub_color_flipper_layout.getLayoutParams().height = height_border_color;
						sub_color_flipper_layout.setDisplayedChild(0);

						// Opens the color row to its stored height; isAnimationWorking blocks
						// other input until the animation ends.
						ViewResizeAnimation ani = new ViewResizeAnimation(
								sub_color_layout, Sub_Border_Color_Height,
								Sub_Border_Color_Height, false);
						ani.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
								isAnimationWorking = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								isAnimationWorking = false;
							}
						});
						sub_color_layout.startAnimation(ani);
						sub_color_layout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (sub_color_layout.isShown())
					{
						Sub_Menu_Height = height_border_color;
						ViewResizeAnimation ani = new ViewResizeAnimation(
								sub_color_layout, Sub_Border_Color_Height, 0, true);

						Animation.AnimationListener push_down_end = new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
								isAnimationWorking = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								isAnimationWorking = false;
							}
						};
						ani.setAnimationListener(push_down_end);
						sub_color_layout.startAnimation(ani);
					}
				}
			}
		};

		// selected_border_color holds a color string that setBorderToOriginal later parses with
		// Color.parseColor; the label shows the string itself.
		border_color_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				selected_border_color = ((HorizontalBorderColorAdapter) parent.getAdapter()).getBorderColor(position);

				((HorizontalBorderColorAdapter) parent.getAdapter()).notifyDataSetChanged();
				main_picture_view.invalidate();

				noti_text.setText(selected_border_color);
				noti_text.setVisibility(View.VISIBLE);
				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
				text_timer_handler.sendEmptyMessageDelayed(0, 1000);
			}
		};

		// Hides the label. Callers remove any pending message before posting, so only the latest
		// post fires.
		text_timer_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				noti_text.setText("");
				noti_text.setVisibility(View.GONE);
			}
		};

		// Roundness and thickness are applied to the picture view live while dragging; the label
		// hides on release.
		border_progress_listener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				noti_text.setText("");
				noti_text.setVisibility(View.GONE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				noti_text.setVisibility(View.VISIBLE);
				if (text_timer_handler.hasMessages(0))
				{
					text_timer_handler.removeMessages(0);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				switch (seekBar.getId())
				{
					case R.id.seekbar_1:
						border_seekbar_progress_1 = progress;
						main_picture_view.setRoundSize(border_seekbar_progress_1);
						noti_text.setText(getString(R.string.border_round_opacity)
								+ " : " + setPercentage(border_seekbar_progress_1, seekBar.getMax()) + "%");
						break;
					case R.id.seekbar_2:
						border_seekbar_progress_2 = progress;
						main_picture_view.setScaleSize(border_seekbar_progress_2);
						noti_text.setText(getString(R.string.border_thickness_opacity)
								+ " : " + setPercentage(border_seekbar_progress_2, seekBar.getMax()) + "%");
						break;
				}
			}
		};

		COMPARE_IMG = 0;
		ORIGINAL_IMG = 1;
		THUMBNAIL_IMG = 2;
		BLUR_IMG = 3;
		stateList = new ArrayList<>();

		// Last save step; saveImage writes the file and restores the editing state.
		save_image_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				saveImage();
			}
		};

		// Each message advances the save progress by one step.
		save_step_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// page counts the save steps: 0 writes temp copies, 1 bakes the filter, 2 the
				// border, 3 the stamps. Each step posts the next message itself, and page goes
				// back to 0 for the next save.
				if (page == 0)
				{
					save_text.setText(R.string.save_process_2);
					save_bar.setImageResource(getSaveBarResource(2));
					saveCurImages();
					page = 1;
				}
				else if (page == 1)
				{
					save_text.setText(R.string.save_process_3);
					save_bar.setImageResource(getSaveBarResource(3));
					setFilterToOriginal();
					page = 2;
				}
				else if (page == 2)
				{
					save_text.setText(R.string.save_process_4);
					save_bar.setImageResource(getSaveBarResource(4));
					setBorderToOriginal();
					page = 3;
				}
				else if (page == 3)
				{
					// When the display language name is English or the locale is China, the folder
					// tag follows the text; otherwise it comes first.
					if (getResources().getConfiguration().locale.getDisplayLanguage().equals("English") ||
							getResources().getConfiguration().locale.equals(Locale.CHINA))
					{
						if (isBBFolder)
						{
							save_text.setText(getString(R.string.save_process_5) + " [BeautyBooth]");
						}
						else
						{
							save_text.setText(getString(R.string.save_process_5) + " [Camera]");
						}
					}
					else
					{
						if (isBBFolder)
						{
							save_text.setText("[BeautyBooth] " + getString(R.string.save_process_5));
						}
						else
						{
							save_text.setText("[Camera] " + getString(R.string.save_process_5));
						}
					}
					save_bar.setImageResource(getSaveBarResource(5));
					setStampToOriginal();
					page = 0;
				}
			}
		};

		// Clears isAnimationWorking 500 ms after a back-button close, since onBackPressed sets it
		// before toggling the menus.
		close_timer_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				isAnimationWorking = false;
			}
		};

		// Reads the scaled photo-stamp source from the preview slot at width by height, as left by
		// scaleBitmap, into the user stamp editor.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(width, height, preview);
				main_userStamp_view.setImageBitmapReset(preview, true);
			}
		};

		// Loads the picture at PictureController.path and prepares every view for it.
		bitmap_create_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// All previous bitmaps and stored slots are released before the new picture is
				// decoded.
				removeBitmap();
				removeCompare();

				Juliet.removeAllIndex();
				Juliet.removeCompareIndex();

				try
				{
					empty_view.setVisibility(View.VISIBLE);
					// decodeFile uses PictureController.options, whose inSampleSize
					// setSizePictureBitmap chose. After setResizeBitmap, the preview slot is read
					// back at preview_width by preview_height.
					preview = BitmapFactory.decodeFile(PictureController.path, PictureController.options);
					PictureController.setResizeBitmap(false, preview);
					removeBitmap();
					preview = Bitmap.createBitmap(PictureController.preview_width,
							PictureController.preview_height,
							Bitmap.Config.ARGB_8888);
					Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
					// getAutoIndex reads the histogram of the freshly loaded preview.
					getAutoIndex();
					compare = Bitmap.createBitmap(PictureController.preview_width,
							PictureController.preview_height,
							Bitmap.Config.ARGB_8888);

					PictureController.compare_width = PictureController.preview_width;
					PictureController.compare_height = PictureController.preview_height;

					// The compare size always matches the preview size; the compare slot is then
					// read into the compare bitmap.
					Juliet.setCopyCompareIndex(PictureController.compare_width, PictureController.compare_height);

					Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);

					Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
					// A scaled thumbnail of the preview is stored and then recycled.
					Bitmap thumbnail = Bitmap.createScaledBitmap(preview, PictureController.thumb_w, PictureController.thumb_h, true);
					Juliet.setThumbnailIndex(thumbnail);
					thumbnail.recycle();

					// The border roundness maximum is 30% of the shorter preview side, so 800x600
					// allows 180.
					sub_menu_border.setBorderRoundMax((int) (Math.min(PictureController.preview_width, PictureController.preview_height) * 0.3f));

					// find a face to place the eye stamps on
					Bitmap face = preview.copy(Bitmap.Config.RGB_565, true);
					// FaceDetector needs an RGB_565 bitmap, hence the copy above; the array size
					// limits the search to one face.
					FaceDetector.Face[] mFace = new FaceDetector.Face[1];
					FaceDetector mFaceDetector = new FaceDetector(
							PictureController.preview_width,
							PictureController.preview_height, mFace.length);
					int face_count = mFaceDetector.findFaces(face, mFace);

					// The eye stamp radius is eye distance over a part of the view's shorter side:
					// tablets divide that side by 10, phones by 4.5, and the no-face case by 4.
					// Example: 720 px side and 80 px distance on a phone gives 80 / 160 = 0.5.
					float small = Math.min(main_picture_view.getWidth(), main_picture_view.getHeight());

					if (face_count > 0)
					{
						midPoint = new PointF();
						mFace[0].getMidPoint(midPoint);
						eye_distance = mFace[0].eyesDistance();
						if (BeautyBoothCommon.isTablet)
						{
							main_eye_view.distance_r = eye_distance / (small / 10);
						}
						else
						{
							main_eye_view.distance_r = eye_distance / (small / 4.5f);
						}
						isFoundEye = true;
					}
					else
					{
						// Without a face, stamps go to the picture center with a nominal distance
						// of 100.
						midPoint = new PointF(face.getWidth() / 2, face.getHeight() / 2);
						eye_distance = 100.0f;
						main_eye_view.distance_r = eye_distance / (small / 4);
						isFoundEye = false;
					}
					face.recycle();

					// start with one of four eye stamps at random
					isRandomFirst = true;
					Random rand = new Random();

					// Picks eye stamp 8, 2, 6 or 1 with equal chance.
					int num = rand.nextInt(4);
					if (num == 0)
					{
						current_eye_num = 8;
					}
					else if (num == 1)
					{
						current_eye_num = 2;
					}
					else if (num == 2)
					{
						current_eye_num = 6;
					}
					else
					{
						current_eye_num = 1;
					}
					/** Set Horizontal List View **/
					if (filterAdapter == null)
					{
						// Adapters are created only when missing; functionValueReset drops them
						// before each new picture so they are rebuilt here.
						filterAdapter = new FilterAdapter(getApplicationContext());
					}
					if (fx_gridview.getAdapter() == null)
					{
						fx_gridview.setAdapter(new FXGridViewAdapter(
								getApplicationContext(), filterAdapter));
					}
					if (fx_horizontal.getAdapter() == null)
					{
						fx_horizontal.setAdapter(new HorizontalFXAdapter(
								getApplicationContext(), filterAdapter));
					}
					// eye horizontal
					if (eye_horizontal.getAdapter() == null)
					{
						eye_horizontal.setAdapter(new HorizontalEyeAdapter(
								getApplicationContext()));
					}
					// border horizontal
					if (border_horizontal.getAdapter() == null)
					{
						border_horizontal.setAdapter(new HorizontalBorderAdapter(
								getApplicationContext()));
					}
					// border color horizontal
					if (border_color_horizontal.getAdapter() == null)
					{
						border_color_horizontal.setAdapter(new HorizontalBorderColorAdapter(
								getApplicationContext()));
					}
					fx_horizontal.requestLayout();

					// On tablets without the filter pack, the filter list is 67dp per item wide
					// and centered.
					if (BeautyBoothCommon.isTablet)
					{
						int orientation = getResources().getConfiguration().orientation;

						if (!IAPManager.filter_order)
						{
							float applyDimension = TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 67,
									getResources().getDisplayMetrics());
							// Example: 12 items at density 2 gives 12 * 134 = 1608 px.
							int px = (int) (((HorizontalFXAdapter) fx_horizontal.getAdapter()).getCount() * applyDimension);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, RelativeLayout.LayoutParams.MATCH_PARENT);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							fx_horizontal.setLayoutParams(params);
						}

						if (orientation == Configuration.ORIENTATION_PORTRAIT)
						{
							resize_horizontal_view_size_port();
						}
						else
						{
							resize_horizontal_view_size_land();
						}
					}
					main_picture_view.setImageBitmapReset(preview, true);
					Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);
					main_compare_view.setImageBitmapReset(compare, true);
					main_eye_view.setImageBitmapReset(null, true);
					main_stamp_view.setImageBitmapReset(null, true);
					// hasBitmap gates every main menu button except camera.
					PictureController.hasBitmap = true;

					Util.setAlphaToView(main_filter, 255);
					Util.setAlphaToView(main_eye, 255);
					Util.setAlphaToView(main_stamp, 255);
					Util.setAlphaToView(main_border, 255);
					Util.setAlphaToView(main_save, 255);

					flip_button.setImageResource(R.drawable.main_flip_switch);
					compare_button.setImageResource(R.drawable.main_compare_icon);
					main_picture_view.sizeChanged();
					current_menu = -1;

					// The tap-here hint states are read again from preferences on every load.
					isTapOn_MAIN = pref.getBoolean("isMainTapHereFirst", true);
					isTapOn_STAMP = pref.getBoolean("isStampTapHereFirst", true);
					getTapHereMenuState(-1);

					// the upgrade shop is shown once, after the first picture is loaded
					boolean isFirstPictureLoad = pref.getBoolean("Load image for Kakao upgrade", true);

					// Free users who do not own everything see the upgrade shop 500 ms after their
					// first picture; the stored flag makes this happen once.
					if (!IAPManager.upgrade_order && isFirstPictureLoad
							&& !isAllItemPurchased())
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								editor.putBoolean("Load image for Kakao upgrade", false);
								editor.commit();
								setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
								shop_toggle_action(-1);
							}
						}, 500);
					}
					else
					{
						empty_view.setVisibility(View.GONE);
					}
					main_tutorial.setVisibility(View.GONE);
				}
				catch (Exception e)
				{
					// Any failure while loading shows a toast and hides the overlay; hasBitmap
					// keeps its previous value.
					Toast.makeText(getApplicationContext(), getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
					empty_view.setVisibility(View.GONE);
				}
			}
		};

		// isNullPoint[0] marks one failed media store lookup and [1] a second one;
		// checkNullPointException clears both.
		isNullPoint = new boolean[2];

		// Menu or search on the blocking dialogs finishes the activity; returning false lets every
		// key continue to the dialog.
		onKey = new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_MENU:
						finish();
						break;
					case KeyEvent.KEYCODE_SEARCH:
						finish();
						break;
				}
				return false;
			}
		};

		// Runs on the main thread after the tweet is posted: stores the token pair, adds the free
		// bubble group and logs the event.
		save_twitter_state = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				editor.putString("oauth_token", accessToken.getToken());
				editor.putString("oauth_token_secret", accessToken.getTokenSecret());
				editor.commit();

				updateUiForStampShop(Billing_sub.STAMP_BUBBLE, true);
				FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.StampModule.toString(),
						FlurryLogEventCommon.FlurryKey.StampRecommendSNSName.toString(), "Twitter");
			}
		};

		// Places the stamp shop pop-ups above the stamp button.
		popUpPositionHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Centers stampPopUpLayout2 over the stamp button with its bottom on the button's
				// top, clamped at 0; layout 1 is put at the same spot. Example: button centered at
				// x=300 with top 900 and a 500x700 pop-up gives 50, 200.
				Rect stampRect = new Rect();
				stamp_stamp.getGlobalVisibleRect(stampRect);
				int centerX = stampRect.centerX();
				int topY = stampRect.top;
				float transX = centerX - (stampPopUpLayout2.getWidth() / 2);
				float transY = topY - stampPopUpLayout2.getHeight();

				if (transX < 0)
				{
					transX = 0;
				}
				if (transY < 0)
				{
					transY = 0;
				}

				Util.setViewPosition(stampPopUpLayout1, transX, transY);
				Util.setViewPosition(stampPopUpLayout2, transX, transY);
			}
		};

		// Places the camera and save pop-ups under their buttons, centered if they would leave the screen.
		mainPopUpPositionHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The camera pop-up is centered 5% of the button width to the right of the button
				// center, and the save pop-up 5% to the left.
				int width = getResources().getDisplayMetrics().widthPixels;

				Rect cameraRect = new Rect();
				main_camera.getGlobalVisibleRect(cameraRect);

				int cameraPopUpWidth = main_sub_camera_layout.getLayoutParams().width;
				int cameraPopUpHeight = main_sub_camera_layout.getLayoutParams().height;

				// Example: camera button centered at 100 and 80 wide, pop-up 400 wide: 100 + 4 -
				// 200 = -96, so the pop-up is centered on screen instead.
				float transX = (cameraRect.centerX() + (cameraRect.width() * 0.05f)) - (cameraPopUpWidth * 0.5f);
				if (transX < 0)
				{
					transX = (width / 2) - (cameraPopUpWidth / 2);
				}
				cameraPopUpLayout.setClipPath(cameraPopUpWidth, cameraPopUpHeight, -1f);
				Util.setViewPosition(cameraPopUpLayout, transX, 0);

				Rect saveRect = new Rect();
				main_save.getGlobalVisibleRect(saveRect);
				int savePopUpWidth = main_sub_save_layout.getLayoutParams().width;
				int savePopUpHeight = main_sub_save_layout.getLayoutParams().height;

				transX = (saveRect.centerX() - (saveRect.width() * 0.05f)) - (savePopUpWidth * 0.5f);
				// The save pop-up is centered on screen instead if it would pass the right edge.
				if (transX + savePopUpWidth > width)
				{
					transX = (width / 2) - (savePopUpWidth / 2);
				}
				savePopUpLayout.setClipPath(savePopUpWidth, savePopUpHeight, -1f);
				Util.setViewPosition(savePopUpLayout, transX, 0);
			}
		};

		// Marks the shop as busy while its opening animation runs.
		stampShopOnListener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				isAnimationWorking = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{ }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				isAnimationWorking = false;
			}
		};

		// After a shop slides out: hide it, reopen camera or save if that was the pressed menu,
		// scroll to purchased items when the purchase came from the same menu, and clear the
		// overlay and flags.
		stampShopOffListener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				isAnimationWorking = true;
				main_picture_view.invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{ }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (beauty_shop_layout.isShown())
				{
					beauty_shop_layout.setVisibility(View.GONE);
				}
				else
				{
					if (BeautyBoothCommon.isTablet)
					{
						stamp_stamp.setImageResource(R.drawable.stamp_sticker);
					}

					if (BeautyBoothCommon.isTablet)
					{
						stampPopUpLayout1.setDrawFlag(false);
						stampPopUpLayout2.setDrawFlag(false);
					}
					stamp_shop_layout.setVisibility(View.GONE);
				}

				// The upgrade page never reopens the camera or save menu after closing.
				if (!isUpgrade)
				{
					if (stampShopMenu == CAMERA_BUTTON
							|| stampShopMenu == SAVE_BUTTON)
					{
						mainButtonToggle(stampShopMenu);
					}
				}

				// after a purchase, scroll the menu it was made from to the new items
				if (isPurchased && isSameMenu)
				{
					if (stampShopMenu == FX_BUTTON)
					{
						isPurchased = false;
						scrollViewToNewItem(FX_BUTTON);
					}
					else if (stampShopMenu == EYE_BUTTON)
					{
						isPurchased = false;
						scrollViewToNewItem(EYE_BUTTON);
					}
					else if (stampShopMenu == BORDER_BUTTON)
					{
						isPurchased = false;
						scrollViewToNewItem(BORDER_BUTTON);
					}
				}

				isAnimationWorking = false;
				isUpgrade = false;
				empty_view.setVisibility(View.INVISIBLE);
			}
		};
	}



    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Temp and stamp folders left from earlier runs are deleted before anything loads.
        removeFolder(BeautyBoothCommon.tempPath);
        removeFolder(BeautyBoothCommon.stampPath);

        // 픽셀크기 런타임에 구하기 위한 것
        density  = getResources().getDisplayMetrics().density;

        // Tablets use their own layout and may rotate; phones use the phone layout locked to
        // portrait.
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
		empty_view_text.setText("");
		
		empty_view.setOnTouchListener(noneAction);
		empty_view_alpha.setOnTouchListener(noneAction);
		Util.setAlphaToView(empty_view_alpha, 200);
		
		/** 노티 텍스트 */
		noti_text = (TextView) findViewById(R.id.noti_text);
		compare_info = (TextView) findViewById(R.id.compare_info);
		
		// Setup runs once per process through PictureController.isAllow; a recreated activity in
		// the same process skips init.
		if (PictureController.isAllow == false){
			// SD 카드 체크
			if(CheckSDCardState() == false){
				createDialog(SDCARD).show();
			}			
			
			// IAP 등록
			setIapHelper();
			
			// 초기화
			init();

			// view_handler waits one second, so layouts are measured before it reads their
			// heights.
			view_handler.sendEmptyMessageDelayed(0, 1000);
			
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
		
		// Cleared after either branch so later calls no longer count as a first load.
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
		// A touch listener is used rather than a click listener so press and release can show and
		// hide the original.
		compare_button.setOnTouchListener(compare_listener);
		
		main_camera = (ImageView) findViewById(R.id.main_camera);
		main_filter = (ImageView) findViewById(R.id.main_filter);
		main_eye = (ImageView) findViewById(R.id.main_eye);
		main_stamp = (ImageView) findViewById(R.id.main_stamp);
		main_border = (ImageView) findViewById(R.id.main_border);
		main_save = (ImageView) findViewById(R.id.main_save);
		
		// All main buttons share main_button_listener, which switches on the view id.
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
		// The grid and horizontal list share one listener, which tells them apart by parent id.
		fx_gridview.setOnItemClickListener(filter_grid_n_hList_listener);		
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
		stamp_erase.setOnLongClickListener(stamp_erase_long_listener);
		
		main_userStamp_view = (StampUserControllView) findViewById(R.id.main_userStamp_view);
		
		stamp_button_layout = (LinearLayout) findViewById(R.id.stamp_button_layout);
		stamp_button_figure = (ImageView) findViewById(R.id.stamp_button_figure);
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

        // Shows the folder icon that matches isBBFolder.
        setSaveFolderResrouce();
		
		/** 기타 */
	
		// 함께 비교 모드
		main_compare_view = (CompareViewTouch) findViewById(R.id.main_compare);
		
		// 눈 보정
		main_eye_view = (EyeControllView) findViewById(R.id.main_eye_view);
		
		// 스탬프, 스티커
		main_stamp_view = (StampControllView) findViewById(R.id.main_stamp_view);		
		// Only the stamp view gets main_all_view_listener; it passes events on to the other views
		// as needed.
		main_stamp_view.setOnTouchListener(main_all_view_listener);

        save_layout = (RelativeLayout)findViewById(R.id.save_layout);
        save_layout.setOnTouchListener(noneAction);

        save_text = (TextView)findViewById(R.id.save_text);
        save_bg = (ImageView)findViewById(R.id.save_bg);
        save_img1 = (ImageView)findViewById(R.id.save_img1);
        save_img2 = (ImageView)findViewById(R.id.save_img2);
        save_bar = (ImageView)findViewById(R.id.save_bar);

        Util.setAlphaToView(save_bg, 200);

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
		// The activity is the drop listener, so drop() reorders the stamp groups.
		dnd_adapter = new DragListAdapter(this);
		dnd_listview.setDropListener(this);
		dnd_listview.setAdapter(dnd_adapter);
		dnd_listview.setVerticalScrollBarEnabled(false);
		
		stamp_shop_layout = (ViewFlipper) findViewById(R.id.stamp_shop_layout);
		expandable_listview = (ExpandableListView) findViewById(R.id.expandable_listview);
		// The adapter gets stamp_shop_layout and reports child taps and edit button taps back to
		// this activity.
		expandable_adapter = new ExpandableGroupAdapter(getApplicationContext(), stamp_shop_layout);
		expandable_adapter.setChildClickListener(this);
		expandable_adapter.setEditButtonDelegate(this);
		expandable_listview.setAdapter(expandable_adapter);
		expandable_listview.clearChoices();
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
		indicatorVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    public void onGlobalLayout() {
		    	// Waits until the close button has a height, then removes itself. Both lists get
		    	// bottom padding equal to that height with clipping off, so their last rows can
		    	// scroll clear of the button.
		    	if(shop_close_button2.getHeight() > 0) {
		    		OSVersionException.removeOnGlobalLayoutListener(shop_close_button2, this);
		    		
		    		int closeButtonHeight = shop_close_button2.getHeight();
		    		dnd_listview.setClipToPadding(false);
		    		dnd_listview.setPadding(0, 0, 0, closeButtonHeight);		    		
		    		expandable_listview.setClipToPadding(false);
		    		expandable_listview.setPadding(0, 0, 0, closeButtonHeight);
		    		
		    		expandable_adapter.setStampShopWidth(expandable_listview.getWidth());
		    	}
		    }
		});
		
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
        eye_tutorial.setOnTouchListener(noneAction);
        eye_tutorial_ok.setOnClickListener(eye_tutorial_listener);

        isEyeFirst = pref.getBoolean("isEyeFirst", true);

        // intent_function builds the camera and gallery intents used by the camera pop-up.
        intent_function = new Intent_function(this);


        /** 초기 서브메뉴 크기 설정 */
        setDefaultSubmenuSizeValues();
	}


	/**
	 * Only menu -1 is handled. The hint is moved over the filter button center when that offset is
	 * positive, and started blinking if hidden; when the hint is off it is stopped and hidden.
	 */
	private void getTapHereMenuState(int menu) {
		if (menu == -1) {
			if (isTapOn_MAIN == true) {
				Rect rect = new Rect();
				main_filter.getGlobalVisibleRect(rect);
				float f_center = 0.5f;
				// Example: button spans 100 to 220 and the hint is 60 wide: center 160 minus 30
				// gives 130.
				int button_center = (int) (rect.left + (rect.right - rect.left) * f_center);

				tapHere_main.getGlobalVisibleRect(rect);
				int img_center = rect.width() / 2;
				int tap_main_centerX = button_center - img_center;

				if (tap_main_centerX > 0) {
					Util.setViewPosition(tapHere_main, tap_main_centerX, 0.0F);
				}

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
	 * True only when the filter, eye and border packs are owned and every non-FREE stamp group is
	 * in group_order.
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

	/**
	 * Marks everything owned in the free build and hides the eye and border shop icons.
	 */
	private void setUIforUpgrade() {
		IAPManager.upgrade_order = true;
		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		beauty_shop_icon_eye.setVisibility(View.GONE);
		beauty_shop_icon_border.setVisibility(View.GONE);

	}

	/**
	 * Owns all three packs, hides the upgrade button and shrinks the camera pop-up by one button.
	 */
	private void setUIforProVersion() {

		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		beauty_shop_icon_eye.setVisibility(View.GONE);
		beauty_shop_icon_border.setVisibility(View.GONE);
		main_sub_upgrade.setVisibility(View.GONE);


		int cameraChild = main_sub_camera_layout.getChildCount();
		// Example: 4 buttons in a 340 px pop-up with 20dp = 40 px of padding gives (340 - 40) / 4
		// = 75 px removed.
		height_camera = (int) ((main_sub_camera_layout.getLayoutParams().height - Util.changeDipToPixels(this, 20)) / cameraChild);
		main_sub_camera_layout.getLayoutParams().height -= height_camera;
		isCameraLayoutResized = true;

	}

	/**
	 * Returns true when target is not yet in group_order.
	 */
	private boolean compareIAPlist(String target) {

		for (int i = 0; i < DecoShopUtil.group_order.size(); i++) {
			if (DecoShopUtil.group_order.get(i).equals(target)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Stamp product ids find their group index in INAPP_STAMP_ITEM; the four fixed ids go to the
	 * upgrade, filter, eye and border updates.
	 */
	private void setPurchaseInfo(String itemName) {
			if (isStampItem(itemName)) {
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

	/**
	 * Case-insensitive match against the stamp product list.
	 */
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

	/**
	 * Puts the group at the top of group_order with expand true, saves both lists and refreshes.
	 * For the free bubble group, an existing bubble entry is removed first so it is not listed
	 * twice.
	 */
	private void updateUiForStampShop (int groupPosition, boolean isFreeStamp) {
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

		// group_order and isExpand are parallel lists changed at the same indexes; both are saved
		// together here.
		setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
		setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		DecoShopUtil.setStampItemInfo();

		shop_inapp_detail_state.setText(getString(R.string.sns_my_free_stamp));
		shop_inapp_detail_state.setVisibility(View.VISIBLE);
		shop_inapp_detail_buy1.setVisibility(View.GONE);


		dnd_adapter.notifyDataSetChanged();
		createDialog(MOVE_TO_EXPAND).show();
	}

	/**
	 * Marks all packs owned and adds every paid stamp group not yet listed to the end of
	 * group_order, then saves, rebuilds the groups and shows the purchase dialog.
	 */
	private void updateUiForUpgrade() {
		removeAdView();

		IAPManager.upgrade_order = true;
		IAPManager.filter_order = true;
		IAPManager.eye_order = true;
		IAPManager.border_order = true;
		int addedPosition = DecoShopUtil.group_order.size();
		ArrayList<String> paidItems = new ArrayList<String>(DecoShopUtil.group_order);


		// The loop walks the catalog from last to first but inserts at one fixed index, so the
		// added groups end in catalog order. Example: missing A, B, C are inserted C, then B
		// before it, then A, leaving A, B, C.
		for (int i = Billing_sub.INAPP_STAMP_ITEM.length - 1; i >= 0; i--) {
			if (Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE") == false && paidItems.contains(Billing_sub.INAPP_STAMP_ITEM[i]) == false) {
				// compareIAPlist checks the live list as it grows, so a name repeated in the
				// catalog is added only once.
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
		createDialog(MOVE_TO_UPGRADE).show();
	}

	private void updateUiForFilterShop() {
		IAPManager.filter_order = true;
		createDialog(MOVE_TO_FILTER).show();
	}
	/**
	 * The eye stamp is added if none exists before the purchase dialog shows.
	 */
	private void updateUiForEyeShop() {
		IAPManager.eye_order = true;
		if(EyeControllView.stampList ==null || EyeControllView.stampList.size() == 0){
			main_eye_view.addStamp(current_eye_num,midPoint,eye_distance,isFoundEye);
		}

		createDialog(MOVE_TO_EYE).show();
	}

	private void updateUiForBorderShop() {
		IAPManager.border_order = true;
		createDialog(MOVE_TO_BORDER).show();
	}

	/**
	 * Applies the upgraded look when the upgrade is owned or everything was bought separately; the
	 * latter also sets upgrade_order. The camera pop-up shrinks by one button only once, and
	 * tablets reposition the pop-ups after 300 ms.
	 */
	private void setUpgradeUI() {
		if(IAPManager.upgrade_order || isAllItemPurchased()) {
			IAPManager.upgrade_order = true;

			if(!isCameraLayoutResized) {
				main_sub_upgrade.setVisibility(View.GONE);
				main_sub_camera_layout.getLayoutParams().height -= Activity_Main.height_camera;
				isCameraLayoutResized = true;

				if(BeautyBoothCommon.isTablet){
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

	/**
	 * For the upgrade or a single pack, restores full-width tablet lists and, if a picture is
	 * loaded, adds the new items to the adapters, which exist only after a load. setUpgradeUI then
	 * checks whether everything is now owned.
	 */
	private void refreshPurchasedItem(int category) {

		if (category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_FILTER) {
			if (BeautyBoothCommon.isTablet) {
				fx_horizontal.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			if ((category == Billing_sub.IAP_CATEGORY_UPGRADE || category == Billing_sub.IAP_CATEGORY_FILTER) && PictureController.hasBitmap) {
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

	/**
	 * Posts the work to succeed_handler, which runs it on the main thread.
	 */
	@Override
	public void onSucceedIap() {
		succeed_handler.sendEmptyMessage(0);
	}

	@Override
	public void purchaseFinish(String item) {
		setPurchaseInfo(item);
	}

	/**
	 * Scrolls to the end over 3 s, then after 1.5 s back to two items before the first new one,
	 * showing where the purchased items were added.
	 */
	private void startExplorePurchasedAnimation(final HorizontialListView view, final int last, final int start) {

		view.post(new Runnable() {

			@Override
			public void run() {
				view.scrollIAPListToLast(last, 3000);
			}
		});

		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.scrollIAPListToStart(start - 2, 3000);
			}
		}, 1500);
	}

	/**
	 * Uses each adapter's first purchased position as the place to scroll back to.
	 */
	private void scrollViewToNewItem(int menu) {
		if(menu == FX_BUTTON){
			int inserted_index = filterAdapter.getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(fx_horizontal, filterAdapter.total.size(), inserted_index);
		} else if(menu == EYE_BUTTON){
			int inserted_index = ((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(eye_horizontal, ((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getCount(), inserted_index);
		} else if(menu == BORDER_BUTTON){
			int inserted_index = ((HorizontalBorderAdapter) border_horizontal.getAdapter()).getPurchasedItemStartPosition();
			startExplorePurchasedAnimation(border_horizontal, ((HorizontalBorderAdapter) border_horizontal.getAdapter()).getCount(), inserted_index);
		}
	}

	/**
	 * Forwards resume and pause to the billing helper.
	 */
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

	/**
	 * Stores the list as a JSON array string; an empty list stores null for the key.
	 */
	public void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < values.size(); i++) { a.put(values.get(i)); }

		if (!values.isEmpty()) { editor.putString(key, a.toString()); }
		else { editor.putString(key, null); }

		editor.commit();
	}

	/**
	 * Moves a group between indexes in both parallel lists, then saves and rebuilds the stamp
	 * info; a drop on the same index does nothing.
	 */
	@Override
	public void drop(int from, int to) {
		if(from != to) {
			String group_item = DecoShopUtil.group_order.remove(from);
			DecoShopUtil.group_order.add(to, group_item);

			String toggle_item = DecoShopUtil.isExpand.remove(from);
			DecoShopUtil.isExpand.add(to, toggle_item);
			dnd_adapter.notifyDataSetChanged();

			setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			DecoShopUtil.setStampItemInfo();
		}
	}

	/**
	 * Applies the saved expand states to the list, for owned groups only.
	 */
	private void setExpandToggle() {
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

	/**
	 * Three cases: a position past the known groups without the upgrade opens the upgrade shop; an
	 * owned group stores its new expand state; an unowned group opens its detail page.
	 */
	private void setGroupCollapseState(int groupPosition, boolean isExpand) {
		if(!IAPManager.upgrade_order && groupPosition >= DecoShopUtil.stampItemState.size()){
			setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
			beauty_shop_on_action();
		} else if (DecoShopUtil.stampItemState.get(groupPosition).getPurchaseState()) {
			if(groupPosition < DecoShopUtil.isExpand.size()) {
				DecoShopUtil.isExpand.set(groupPosition, isExpand + "");
				DecoShopUtil.stampItemState.get(groupPosition).setExpandState(isExpand);
			}
		} else {
			Message msg = new Message();
			msg.arg1 = DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex();
			setDecoToDetailPage.sendMessage(msg);
		}
	}

	private void setBeautyChangedTap(IAPManager.ShopPage page) {

		empty_view.setVisibility(View.VISIBLE);
		empty_view_text.setVisibility(View.INVISIBLE);

		// Compare and flip buttons hide, except on the com.privodex.BeautyBooth package when the
		// upgrade page is opened.
		if((!getPackageName().equals("com.privodex.BeautyBooth")) ||
				(getPackageName().equals("com.privodex.BeautyBooth") && page != IAPManager.ShopPage.Upgrade)){
			compare_button.setVisibility(View.INVISIBLE);
			flip_button.setVisibility(View.INVISIBLE);
		}

		// Upgrade, Filter, Eye and Border show flipper children 0 to 3. Only Upgrade sets isUpgrade.
		switch (page){
			case Upgrade:
				isUpgrade = true;
				beauty_shop_layout.setDisplayedChild(0);
				break;
			case Filter:
				beauty_shop_layout.setDisplayedChild(1);
				break;
			case Eye:
				beauty_shop_layout.setDisplayedChild(2);
				break;
			case Border:
				beauty_shop_layout.setDisplayedChild(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs setTwitterState off the main thread; isLogin chooses between starting the login and
	 * posting.
	 */
	private class ProcessTwitterTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... arg0)
		{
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
		// Any enlarged poster is hidden first.
		if (shop_inapp_detail_poster_detail.isShown())
		{
			shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
			shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
		}

		// Leaving the expanded list saves expand states and clears the adapter's values; coming
		// back rebuilds the groups and applies the expand states again.
		if (pageTo == DecoShopUtil.SHOP_PAGE_DND && (pageFrom == DecoShopUtil.SHOP_PAGE_EXPAND))
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_DND);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			expandable_adapter.clearValues();
		}
		else if (pageTo == DecoShopUtil.SHOP_PAGE_EXPAND && pageFrom == DecoShopUtil.SHOP_PAGE_DND)
		{
			stamp_shop_layout.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			stamp_shop_layout.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_EXPAND);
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
			// The same page on both sides means close: the busy flag is set before
			// shop_toggle_action(0) starts the slide-out, and both lists are saved.
			shop_toggle_action(0);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
			expandable_adapter.clearValues();

			setStringArrayPref(getApplicationContext(), "Stamp Group List", DecoShopUtil.group_order);
			setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		}

		// The detail page opens scrolled to the top; on tablets the expanded list shows the stamp
		// button as active.
		if (pageTo == DecoShopUtil.SHOP_PAGE_DETAIL)
		{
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

	/**
	 * Returns the left or right sample poster for a group; groups not listed here get 0.
	 */
	private int setGroupPosterResource(boolean isLeft, int position)
	{
		int id_left = 0;
		int id_right = 0;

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

	/**
	 * A sticker tap in the shop adds it to the picture, updates the copy and erase icons and
	 * closes the shop; ignored during animations or scrolling.
	 */
	@Override
	public void child_listener(int groupPosition, int childPosition)
	{
		if (isAnimationWorking)
		{
			return;
		}
		if (isExpandableScrolling)
		{
			return;
		}
		setStringArrayPref(getApplicationContext(), "Stamp Group Expand", DecoShopUtil.isExpand);
		main_stamp_view.addStamp(childPosition, groupPosition);
		setInactiveResource();
		shop_toggle_action(0);
	}

	/**
	 * The bubble group is free for a Twitter post: with a stored token it posts right away,
	 * without one the login starts. Any other group goes to billing.
	 */
	public void buyClick(View v)
	{

		switch (v.getId())
		{

			case R.id.shop_inapp_detail_buy1:
				if (detail_page == Billing_sub.STAMP_BUBBLE)
				{
					empty_view.setVisibility(View.VISIBLE);
					empty_view_text.setVisibility(View.INVISIBLE);
					isSnsWorking = true;
					isFacebook = true;
					if (isConnected())
					{
						isLogin = false;
						new ProcessTwitterTask().execute(null, null, null);
					}
					else
					{
						isLogin = true;
						new ProcessTwitterTask().execute(null, null, null);
					}
				}
				else
				{
					iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_STAMP, detail_page);
				}
				break;
		}
	}
	
	
	/**
	 * True if the mobile or Wi-Fi network reports connected.
	 */
	public boolean checkNetworkState()
	{
		boolean isNetWork = false;

		ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connect != null)
		{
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

	/**
	 * Shows a poster enlarged or hides it; isPosterAnimationWorking drops taps during the fade.
	 */
	public void posterClick(View view)
	{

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

	/**
	 * After the first layout pass, records each menu's measured height and the per-button camera
	 * height, removing the listener first so this runs once.
	 */
	private void setDefaultSubmenuSizeValues()
	{

		ViewTreeObserver vto = main_sub_camera_layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				OSVersionException.removeOnGlobalLayoutListener(main_sub_camera_layout, this);
				int button_count = main_sub_camera_layout.getChildCount();
				// Example: 4 buttons in a 340 px pop-up with 20dp = 40 px gives 75 px per button.
				height_camera = (int) ((main_sub_camera_layout.getLayoutParams().height - Util.changeDipToPixels(Activity_Main.this, 20)) / button_count);

				height_fx = fx_horizontal.getMeasuredHeight();
				height_eye = eye_horizontal.getMeasuredHeight();
				height_stamp = submenu_stamp.getMeasuredHeight();
				height_border = border_horizontal.getMeasuredHeight();
				height_border_color = border_color_horizontal.getMeasuredHeight();
				Sub_Border_Color_Height = height_border_color;
				stamp_sub_size = height_stamp;

			}
		});
	}

	/**
	 * True only when external storage is mounted for reading and writing.
	 */
	private boolean CheckSDCardState()
	{

		boolean ret = true;
		String sdState = Environment.getExternalStorageState();
		if (sdState.compareTo(Environment.MEDIA_MOUNTED) != 0)
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * When the stored version differs, the review state resets to isNewbie true and count 0. A
	 * failed lookup stores the word error as the version.
	 */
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
		String savedVersion = pref.getString("Version", "null");
		if (!version.equals(savedVersion))
		{
			editor.putBoolean("isNewbie", true);
			editor.putInt("Save count for Review", 0);
		}
		editor.putString("Version", version);
		editor.commit();
	}

	/**
	 * Only outside the free build. For a newbie the count climbs by one per save; at 2 the review
	 * dialog shows and isNewbie clears, and earlier saves run the upgrade check. Example after a
	 * version change: saves 1 and 2 run the upgrade check, save 3 shows the review.
	 */
	private void checkSaveCountForReview()
	{
		if (MarketValues.curMarketType != MarketValues.MarketType.APPFREE)
		{
			int save_count = pref.getInt("Save count for Review", 1);

			boolean isNewbie = pref.getBoolean("isNewbie", true);

			if (isNewbie && (save_count <= 2))
			{
				if (save_count == 2)
				{
					editor.putBoolean("isNewbie", false);
					editor.commit();
					createDialog(REVIEW).show();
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

	/**
	 * Opens the upgrade shop on odd counts, starting with the first call, when the upgrade is not
	 * owned and some item is missing. The count rises on every call.
	 */
	private void checkSaveCountForUpgrade()
	{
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

	/**
	 * Zooms all four views to the picture view's current scale over 100 ms, keeping the layers at
	 * the same scale.
	 */
	private void resetViewMatrix()
	{

		float scale = main_picture_view.getScale();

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

		// Zoom is the longer preview side over 3.5 times the eye gap. Example: 800 / (80 * 3.5) is
		// about 2.86. Below 1 it falls back to 2, and above the eye view's maximum it is capped.
		float calibration_ratio = 2.0f;

		if (EyeControllView.stampList.get(0) != null)
		{
			if (EyeControllView.stampList.get(1) != null)
			{
				float center_x_1 = EyeControllView.stampList.get(0).rect.centerX();
				float center_x_2 = EyeControllView.stampList.get(1).rect.centerX();
				calibration_ratio = Math.max(PictureController.preview_width, PictureController.preview_height) / ((Math.abs(center_x_1 - center_x_2)) * 3.5f);

			}
		}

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
		// The focus x is 60% of the way from the left eye to the right one and y is the second
		// stamp's y, both scaled by the shown ratio.
		float x = (Math.min(tx_1, tx_2) + ((Math.max(tx_1, tx_2) - Math.min(tx_1, tx_2)) * 0.6f)) * shown_ratio;
		float y = EyeControllView.stampList.get(1).curY * shown_ratio;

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

	/**
	 * Percent of max, truncated: 165 of 255 gives 64.
	 */
	private int setPercentage(float value, float max)
	{

		return (int) (((float) 100 * value) / max);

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

			if (border_horizontal == null || border_horizontal.getAdapter() == null)
			{
				return;
			}
			// Unowned border lists get 62dp per item and unowned eye lists 68dp.
			float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
			int change_size = (int) ((((HorizontalBorderAdapter) border_horizontal.getAdapter()).getCount()) * ui_length);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
			border_horizontal.setLayoutParams(params);
		}

		if (IAPManager.upgrade_order == false && IAPManager.eye_order == false)
		{
			if (eye_horizontal != null && eye_horizontal.getAdapter() != null)
			{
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

			// change_size / count is one border item's width, so the list is capped at screen width
			// minus one item.
			int change_size_default = getResources().getDisplayMetrics().widthPixels - (change_size / (border_horizontal.getAdapter().getCount()));
			// Example: 20 items at 124 px gives 2480, more than 1080 - 124 = 956, so the list is
			// 956 px wide.
			LinearLayout.LayoutParams params = (change_size > change_size_default) ? new LinearLayout.LayoutParams(change_size_default, LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
			border_horizontal.setLayoutParams(params);
		}

		if (IAPManager.upgrade_order == false && IAPManager.eye_order == false)
		{
			if (eye_horizontal != null && eye_horizontal.getAdapter() != null)
			{
				float ui_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
				int change_size = (int) ((((HorizontalEyeAdapter) eye_horizontal.getAdapter()).getCount()) * ui_length);

				int change_size_default = getResources().getDisplayMetrics().widthPixels - (change_size / (eye_horizontal.getAdapter().getCount()));

				LinearLayout.LayoutParams params = (change_size > change_size_default) ? new LinearLayout.LayoutParams(change_size_default, LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(change_size, LinearLayout.LayoutParams.MATCH_PARENT);
				eye_horizontal.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Tells the open slider panel whether the compare button is held.
	 */
	private void setSubMenuToggle_InCompare(boolean isTouchDown){
		if(current_menu == FX_BUTTON){
			sub_menu_fx.setCompareAction(isTouchDown);
		}else if(current_menu == EYE_BUTTON){
			sub_menu_eye.setCompareAction(isTouchDown);
		}else if(current_menu == BORDER_BUTTON){
			sub_menu_border.setCompareAction(isTouchDown);
		}
	}
    
	/**
	 * Turns off and stores the main hint on the first menu press other than save or camera.
	 */
	private void setMainTapHere(int current_menu){ 
		if(isTapOn_MAIN && current_menu != SAVE_BUTTON && current_menu != CAMERA_BUTTON){
			isTapOn_MAIN = false;
			editor.putBoolean("isMainTapHereFirst", false);
			editor.commit();
			getTapHereMenuState(-1);
		}
	}
	
	/**
	 * Turns off and stores the stamp hint the first time it is cleared.
	 */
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
	            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						// The current rotation chooses normal or reverse orientation, so the lock
						// keeps the screen as it is now.
						int rot = getWindowManager().getDefaultDisplay().getRotation();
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
    
    /**
     * Gives rotation back to the system on tablets.
     */
    private void unlockScreen() {
    	if (BeautyBoothCommon.isTablet)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }	
	
	/**
	 * Closes whatever is open and opens select_menu. Each open sub menu gets a shrink animation
	 * whose end either clears current_menu (save, camera, back, or the same menu again) or opens
	 * the new menu; with nothing open the new menu opens at once. Camera and save pop-ups toggle
	 * alongside, and an open shop closes through shop_toggle_action.
	 */
	private void mainButtonToggle(final int select_menu){
		boolean isNothingOn = true;
		boolean isGrid = false;
	
		Animation.AnimationListener push_down_end = new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationWorking = false;
				if(select_menu == SAVE_BUTTON || select_menu == CAMERA_BUTTON || select_menu == BACK_BUTTON || current_menu == select_menu){
					current_menu = -1;
					resetViewMatrix();
				}else{
					sub_menu_on(select_menu);
				}
				
				// After a preset tap, the grid slides up once the list is down.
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
			// The sub layout animates from Sub_Menu_Height to 0 before its view is gone.
			ViewResizeAnimation ani = new ViewResizeAnimation(sub_layout, Sub_Menu_Height, 0, true);
			ani.setAnimationListener(push_down_end);
			sub_layout.setVisibility(View.INVISIBLE); 
			sub_layout.startAnimation(ani);
			sub_menu_fx.setViewVisible(false);
			if(!isPreset){
				main_filter.setImageResource(R.drawable.main_effect_filter_icon_off);
			}
		}else if (fx_gridview_layout.isShown()) {
			isNothingOn = false;
			// Closing the grid before any filter is chosen resets the sliders to Normal.
			if(isFilterSelectFirst){
				setNormalFilter.sendEmptyMessage(0);
			}
			// Choosing filter again closes the grid without reopening anything; another menu
			// closes it through the back-button path, which then calls mainButtonToggle with that
			// menu.
			if(select_menu == FX_BUTTON){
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
			// The border color row closes along with the border list.
			if(sub_color_layout.isShown()){
				ViewResizeAnimation ani2 = new ViewResizeAnimation(sub_color_layout, Sub_Border_Color_Height, 0, true);
				sub_color_layout.setVisibility(View.INVISIBLE); 
				sub_color_layout.startAnimation(ani2);
			}
		}
	
	
		// An open shop closes with select_menu stored, so its close listener can reopen camera or
		// save.
		if(stamp_shop_layout.isShown() || beauty_shop_layout.isShown()){
			shop_toggle_action(select_menu);
			isGrid = true;
		} 
	
		if(main_sub_save_layout.isShown()){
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
			// grid, the back-button path calls mainButtonToggle(SAVE_BUTTON) again once the grid is gone.
			if(select_menu == SAVE_BUTTON && !isGrid){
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
			if(select_menu == CAMERA_BUTTON && !isGrid){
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

		
		// With nothing open and the sub layout hidden, a content menu opens directly.
		if(isNothingOn && !sub_layout.isShown()){
			if(select_menu != SAVE_BUTTON && select_menu != CAMERA_BUTTON && select_menu != BACK_BUTTON){
				sub_menu_on(select_menu);
			}
		}
	
	} 
	
	/**
	 * Sets the flipper to the menu's page at its measured height, then either shows the filter
	 * grid on the first filter open or grows sub_layout. The grow-end callback shows sliders, sets
	 * icons and runs first-time tutorials or purchase scrolls. current_menu is set at once, before
	 * the animation ends.
	 */
	private void sub_menu_on(final int menu){
		switch(menu){
		case FX_BUTTON : 
			if(height_fx == 0){
				height_fx = fx_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_fx;
			Sub_Menu_Height = height_fx;
			break;
		case EYE_BUTTON : 
			if(height_eye == 0){
				height_eye = eye_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_eye;
			Sub_Menu_Height = height_eye;
			break;
		case STAMP_BUTTON : 
			if(height_stamp == 0){
				height_stamp = submenu_stamp.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_stamp;
			Sub_Menu_Height = height_stamp;
			break;
		case BORDER_BUTTON : 
			if(height_border == 0){
				height_border = border_horizontal.getMeasuredHeight();
			} 
			sub_flipper_layout.getLayoutParams().height = height_border;
			Sub_Menu_Height = height_border;
	    	
			// The color border also sizes the color row, using 50dp when it was never measured.
			if(Activity_Main.selected_border == 1){
	    		if(height_border_color == 0){
					height_border_color = (int)Util.changeDipToPixels(this, 50);
	    		}
	    		sub_color_flipper_layout.getLayoutParams().height = height_border_color;	    		 
	    		sub_color_flipper_layout.setDisplayedChild(0);
	    	}
	    	
			break;
		}
		sub_flipper_layout.setDisplayedChild(menu);
		 
		// The first filter open shows the grid with a fade layout animation instead of the list.
		if(isFilterGridFirst && menu == FX_BUTTON){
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
					// On phones, the first eye open after a load scrolls to the random stamp,
					// capped at position 5, so stamp 8 scrolls to 5.
					if(menu == EYE_BUTTON && isRandomFirst && !BeautyBoothCommon.isTablet){
						if (current_eye_num > 5) {
							eye_horizontal.move_position = 5;
						}else{
							eye_horizontal.move_position = current_eye_num;
						}
						eye_horizontal.isMove =true;
						eye_horizontal.mDataChanged = true;
						eye_horizontal.requestLayout();
						isRandomFirst = false;
					}else if(menu == BORDER_BUTTON && Activity_Main.selected_border == 1){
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
					case FX_BUTTON :
						if(isPurchased && !isSameMenu){
							isPurchased = false;
							scrollViewToNewItem(FX_BUTTON);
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
					case EYE_BUTTON :
						// The slider shows unless there is no eye or a comic eye is selected.
						if(current_eye_num != 0 && !(current_eye_num >= HorizontalEyeAdapter.COMIC_START && current_eye_num <= HorizontalEyeAdapter.COMIC_END)){
							sub_menu_eye.setViewVisible(true , false);
						}
						main_eye.setImageResource(R.drawable.main_eye_filter_icon_on);
						
						// The first eye open shows the tutorial; later opens start the draw flag
						// timer and zoom in.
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
							scrollViewToNewItem(EYE_BUTTON);
						}
						
						break;
					case STAMP_BUTTON :
						main_stamp.setImageResource(R.drawable.main_stamp_icon_on);
						 
						break;
					case BORDER_BUTTON :
						if(Activity_Main.selected_border != 0){
							sub_menu_border.setViewVisible(true , false);
						}
						main_border.setImageResource(R.drawable.main_border_icon_on);
						if(isPurchased && !isSameMenu){
							isPurchased = false;
							scrollViewToNewItem(BORDER_BUTTON);
						}
						break;
					}
					
					// The eye menu keeps the zoom from setZoomToMid; the others reset it.
					if(menu != EYE_BUTTON){
						resetViewMatrix();
					}
				}
			});
			sub_layout.startAnimation(ani);
			sub_layout.setVisibility(View.VISIBLE);
		}
		
	
		current_menu = menu;
	}
	
	/**
	 * Builds the close animation for a camera or save pop-up: a fade on tablets, a push down on
	 * phones. It sets isCamSaveClosing while running, and at the end hides the view and turns off
	 * the tablet pop-up frame.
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
	 * Ignored while any tracked animation runs. Afterwards mainButtonToggle(FX_BUTTON) reopens the filter
	 * list.
	 */
	public void close_gridview(View v){

		if(!isAnimationWorking){
			if(isFilterSelectFirst){
				setNormalFilter.sendEmptyMessage(0);
			}
			fx_gridview_off_action(FX_BUTTON,true);
		}
	}
	
	/**
	 * Slides the grid down. With isBackButton the end hides the grid and calls
	 * mainButtonToggle(menu) unless menu is BACK_BUTTON; without it the end only hides the grid.
	 * Both set the busy flag while running.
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
					if(menu != BACK_BUTTON){
						mainButtonToggle(menu);
					}
	 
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

    // // ====================================================== Blur =========================================================== // //
    private void setBlurEffect()
    {
        // Three cases. When smoothing changed, the blur texture is rebuilt from the stored
        // compare. When a filter is chosen, compare is loaded from the texture, or from the
        // compare if there is none, into the preview slot. Otherwise the plain compare is used at
        // full opacity. setHistogram then applies brightness and filter.
        if (fx_seekbar_progress_2 != current_blur_value)
        {
            // canUseResizedBlur blurs a copy at blurResizeW by blurResizeH and scales it back up;
            // otherwise the blur runs at full preview size.
            if (PictureController.canUseResizedBlur)
            {
                removeBitmap();
                removeCompare();

                compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
                Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);

                Bitmap resize = Bitmap.createScaledBitmap(compare, PictureController.blurResizeW, PictureController.blurResizeH, true);

                Juliet.removePreviewIndex();
                Juliet.removeStackBlur();

                Juliet.setPreviewIndex(resize);
                // Strength is the slider times 0.01, so 30 gives 0.3.
                Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01F, resize.getWidth(), resize.getHeight());

                Juliet.getBlurIndex(resize);

                resize = Bitmap.createScaledBitmap(resize, PictureController.preview_width, PictureController.preview_height, true);

                Juliet.setPreviewIndex(compare);
                // The blurred image is blended into the preview slot with the value 200.
                Juliet.setAlphaBlendForBilaterBlur(200, resize);
                Juliet.removeStackBlur();

                resize.recycle();
            }
            else
            {
                removeBitmap();
                removeCompare();

                compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
                Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);

                Bitmap resize = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

                Juliet.removePreviewIndex();
                Juliet.removeStackBlur();

                Juliet.setPreviewIndex(compare);
                Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01F, resize.getWidth(), resize.getHeight());

                Juliet.getBlurIndex(resize);

                Juliet.setPreviewIndex(compare);
                Juliet.setAlphaBlendForBilaterBlur(200, resize);
                Juliet.removeStackBlur();

                resize.recycle();
            }

            removeCompare();

            // The blended result is stored as the texture, which later filters start from and
            // saveCurImages writes out.
            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
            Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);

            Juliet.setTextureIndex(compare);
            Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);

            // Recording the applied value lets the next call skip the blur when smoothing has not
            // changed.
            current_blur_value = fx_seekbar_progress_2;
        }  else if (current_filter_num > -1)
        {
            removeBitmap();
            removeCompare();

            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

            if(Juliet.checkTextureIndex())
                Juliet.getTextureIndex(compare);
            else Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);
            
            Juliet.setPreviewIndex(compare);
            Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);
        }
        else
        {
            removeBitmap();
            removeCompare();

            compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

            Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, compare);
            Juliet.setPreviewIndex(compare);

            Util.setAlphaToView(main_picture_view, 255);
        }

        setHistogram();

        Juliet.removeStackBlur();
    }

    // // ------------------ Sub - Histogram ----------------- // //
    private void setHistogram()
    {
        // The base image is the texture if present, else the compare.
        removeBitmap();

        preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

        if(Juliet.checkTextureIndex())
            Juliet.getTextureIndex(preview);
        else Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, preview);
        
        Juliet.setPreviewIndex(preview);

        // Cartoon and Sketch run the filter before the brightness step; all other filters run
        // brightness first.
        boolean isSketch = false;
        if (current_filter_num > -1
                && (filterAdapter.total.get(current_filter_num).filterName.equals("Cartoon") || filterAdapter.total.get(current_filter_num).filterName.equals("Sketch")))
        {
            isSketch = true;
        }

        if (!isSketch)
        {
            Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.preview_width, PictureController.preview_height);
        }
        
        // compare is refreshed from the preview slot before the filter runs, so for most filters
        // it shows the brightness-adjusted base.
        Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
        
        if(current_filter_num > -1)
        {
            filterAdapter.total.get(current_filter_num).setSize(PictureController.preview_width, PictureController.preview_height);
            filterAdapter.total.get(current_filter_num).process();
        }
        
        if (isSketch)
        {
            Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.preview_width, PictureController.preview_height);
        }
        
        Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview); // 현재 bitmap.
    }

    /**
     * If the stamp shop shows, it goes back to the expanded list, closing when it is already
     * there; otherwise it opens on the expanded list without flipper animation.
     */
    private void setStampSubMenu(boolean isStampMenu)
    {
        if (isStampMenu)
        {
            if (stamp_shop_layout.isShown())
            {
                if(BeautyBoothCommon.isTablet) 
                    popUpPositionHandler.sendEmptyMessage(0);
                setShopPage(stamp_shop_layout.getDisplayedChild(), DecoShopUtil.SHOP_PAGE_EXPAND);
            }
            else
            {
                stamp_shop_layout.setInAnimation(null);
                stamp_shop_layout.setOutAnimation(null);
                stamp_shop_layout.setDisplayedChild(DecoShopUtil.SHOP_PAGE_EXPAND);
                shop_toggle_action(0);
            }
            if(BeautyBoothCommon.isTablet) 
                stamp_stamp.setImageResource(R.drawable.stamp_sticker_on);
        }
        
    }
    
    // ======================================================= Photo Stamp =========================================================== //
    
    private void galleryForPhotoStamp()
    {
        // Enters the photo-stamp editor: the preview slot is reset to the compare, the display
        // bitmaps are released, picture layers and buttons hide, and the gallery opens.
        // onActivityResult then loads the chosen image into the editor.
        Juliet.removePreviewIndex();
        Juliet.setPreviewIndex(compare);
        
        removeBitmap();
        removeCompare();
        
        main_picture_view.setVisibility(View.INVISIBLE);
        main_compare_view.setVisibility(View.INVISIBLE);
        flip_button.setVisibility(View.INVISIBLE);
        compare_button.setVisibility(View.INVISIBLE);
        main_eye_view.isViewSet = false;
        isPhotoStamp = true;
        main_stamp_view.isViewSet = false;
        sub_layout.setVisibility(View.GONE);
        if (stamp_shop_layout.isShown())
        {
            shop_toggle_action(-1);
        }
        main_userStamp_view.setBasicValues();
        main_userStamp_view.isViewSet = true;

        photoStamp_horizontal.setVisibility(View.VISIBLE);
        stamp_button_layout.setVisibility(View.VISIBLE);
        photostamp_layout.setVisibility(View.VISIBLE);
        
        // A new Intent_function with the application context replaces the one from init.
        intent_function = new Intent_function(getApplicationContext());
        Intent intent_gallery = intent_function.load_gallery();
        
        startActivityForResult(intent_gallery, Intent_function.REQ_IMAGE_SELECT);
        
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Shows the overlay first; apply_handler does the work on a later message.
     */
    public void stamp_button_apply_listener(View v)
    {
        empty_view.setVisibility(View.VISIBLE);
        apply_handler.sendEmptyMessage(0);
    }

    /**
     * Writes preview as a PNG named by the current time into the temp folder, creating the folder
     * with a .nomedia marker, then adds a photo stamp pointing at that file.
     */
    private void saveStampImage()
    {
        // ------------------ 이미지 저장 -----------------------
        String imgPath = BeautyBoothCommon.tempPath;

        String imgName = String.format("Stamp_%d.png", System.currentTimeMillis());
        String filePath = imgPath + "/" + imgName;

        File dir = new File(imgPath);
        if (!dir.exists()) // 디렉토리가 없으면 생성
        {
            dir.mkdirs();

            File nomediaFile = new File (imgPath + ".nomedia");
            if (!nomediaFile.exists()) {
                try 
                {
                    nomediaFile.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
        try
        {
            // 매개변수는 파일 경로와 파일명.
            File file = new File(imgPath, imgName);
            OutputStream outputStream = new FileOutputStream(file);
            if (preview != null)
            {
                // PNG is lossless, so the quality value 85 has no effect.
                preview.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
            }

            outputStream.close();
        } catch (FileNotFoundException e)
        {
            Log.e("test", "file not found");
        } catch (IOException e)
        {
            Log.e("test", "IO");
        }

        main_stamp_view.isViewSet = true;
        
        // ------------------ Stamp 추가 -----------------------
        StampControllView.stampList.add(new Stamp(StampControllView.stampList.size(), preview.getWidth(), preview.getHeight(), true, false));
        StampControllView.stampList.get(StampControllView.stampList.size() - 1).setPhotoStampPath(filePath);

        main_stamp_view.setStampBitmap();

    }

    public void stamp_button_cancel_listener(View v)
    {
        returnToMain();
    }

    /**
     * Leaves the photo-stamp editor: resets and releases the user stamp view, rebuilds the display
     * images through setBlurEffect, restores layers and buttons, and fades out the editor
     * controls. The overlay hides when the fade ends.
     */
    private void returnToMain()
    {
        empty_view.setVisibility(View.VISIBLE);
        
        // ------------------ Set user stamp view -----------------------
        main_userStamp_view.resetAllValues();
        
        main_userStamp_view.setCurrentStamp(0);
        main_userStamp_view.isViewSet = false;
        main_userStamp_view.dispose();
        main_userStamp_view.removeBitmap();
        
        // ------------------ blur effect -----------------------
        removeBitmap();
        // setBlurEffect rebuilds preview and compare, which were released on the way in.
        setBlurEffect();
        
        main_picture_view.setVisibility(View.VISIBLE);
        main_compare_view.setVisibility(View.VISIBLE);
        flip_button.setVisibility(View.VISIBLE);
        compare_button.setVisibility(View.VISIBLE);
        main_eye_view.isViewSet = true;
        main_stamp_view.isViewSet = true;
        sub_layout.setVisibility(View.VISIBLE);
        main_userStamp_view.setVisibility(View.GONE);
        
        // ------------------ set referenced bitmap -----------------------
        photoStamp_horizontal.setAdapter(null);
        
        setInactiveResource();
        main_compare_view.setImageBitmapReset(compare, true);
        main_picture_view.setImageBitmapReset(preview, true);
        main_eye_view.setImageBitmapReset(null, true);
        main_stamp_view.setImageBitmapReset(null, true);
        
        isPhotoStamp = false;
        
        main_userStamp_view.isViewSet = false;
        
        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                photostamp_layout.setVisibility(View.GONE);
                stamp_button_layout.setVisibility(View.GONE);
                empty_view.setVisibility(View.INVISIBLE);
                empty_view_text.setVisibility(View.VISIBLE);
            }
        });
        photoStamp_horizontal.startAnimation(ani);
        stamp_button_layout.startAnimation(ani);
    }
    
    // ====================================================== Beauty Shop =========================================================== //
    
    // ------------------ Buy upgrade listener -----------------------
    public void upgrade_listener(View view)
    {
        // Layout click handler that buys the upgrade unless an animation runs.
        if (!isAnimationWorking)
            iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_UPGRADE, 0);  
    }

    // ------------------ Anim listener (close button) -----------------------

    public void beautyShop_close_listener(View view)
    {
        // Closing passes current_menu, so a camera or save menu reopens if it was the source.
        if (!isAnimationWorking && beauty_shop_layout.isShown()) shop_toggle_action(current_menu);
    }

    // ------------------ Anim listener (Shop title) -----------------------

    public void beautyShop_listener(View view)
    {
        // Buys the pack behind the tapped title unless it is already owned.
        main_picture_view.invalidate();
        
        switch (view.getId())
        {
        case R.id.filter_title_bg:
        case R.id.filter_title_button:
            if (!IAPManager.filter_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_FILTER, 0);
            break;
        case R.id.eye_title_bg:
        case R.id.eye_title_button:
            if (!IAPManager.eye_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_EYE, 0);
            break;
        case R.id.border_title_bg:
        case R.id.border_title_button:
            if (!IAPManager.border_order)
                iapManager.buyIAPItem(this, Billing_sub.IAP_CATEGORY_BORDER, 0);
            break;

        default:
            break;
        }
    }

    /**
     * Closes whichever shop is open, or opens one: menu 0 opens the stamp shop, any other the
     * beauty shop. The eye view is hidden during the call, and stampShopMenu keeps menu for the
     * close listener.
     */
    private void shop_toggle_action(int menu)
    {
        main_eye_view.setVisibility(View.INVISIBLE);
        
        stampShopMenu = menu;

        Animation push_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_down);
        push_down.setAnimationListener(stampShopOffListener);

        if (beauty_shop_layout.isShown())
        {
            int displayedItem = beauty_shop_layout.getDisplayedChild();
            beauty_shop_layout.startAnimation(push_down);
            compare_button.setVisibility(View.VISIBLE);
            flip_button.setVisibility(View.VISIBLE);

            // The displayed page decides which close button fades out.
            if (displayedItem == 1) setBeautyShopCloseButtonToggle(false, beautyShop_filter_close_button);
            else if (displayedItem == 2) setBeautyShopCloseButtonToggle(false, beautyShop_eye_close_button);
            else if (displayedItem == 3) setBeautyShopCloseButtonToggle(false, beautyShop_border_close_button);
            else setBeautyShopCloseButtonToggle(false, beautyShop_upgrade_close_button);
        }
        else if (stamp_shop_layout.isShown())
        {
            if(BeautyBoothCommon.isTablet)
                stampShopPopUpAnimation(false);            
            else stamp_shop_layout.startAnimation(push_down);
            
            expandable_adapter.clearValues();
        }
        else
        {
           if (menu == 0) stamp_shop_on_action();
           else beauty_shop_on_action(); 
        }
        main_eye_view.setVisibility(View.VISIBLE);
    }

    /**
     * Fades a close button in, or hides it at once.
     */
    private void setBeautyShopCloseButtonToggle(boolean isOn, View view)
    {
        view.clearAnimation();
        if (isOn)
        {
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
            view.setVisibility(View.VISIBLE);
        }
        else view.setVisibility(View.INVISIBLE);
    }

    // ------------------ Animation listener ----------------- // //
    private void stamp_shop_on_action()
    {
        // Hides any enlarged poster, shows the shop and slides it up; tablets fade in the pop-up
        // frames instead.
        if(shop_inapp_detail_poster_detail.isShown())
        {
            shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
            shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
        }
        
        stamp_shop_layout.setVisibility(View.VISIBLE);

        Animation push_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fx_grid_push_up);
        push_up.setAnimationListener(stampShopOnListener);
        
        if(BeautyBoothCommon.isTablet)
        {
            stampPopUpLayout1.setDrawFlag(true);
            stampPopUpLayout2.setDrawFlag(true);
            stampShopPopUpAnimation(true);
        }
        else
            stamp_shop_layout.startAnimation(push_up);
        
    }

    private void beauty_shop_on_action()
    {
        // The beauty shop opens for menus 0, 1 and 3, and for every menu when the package is not
        // com.privodex.BeautyBooth. Otherwise only empty_view is hidden.
        if(current_menu == FX_BUTTON || current_menu == EYE_BUTTON || current_menu == BORDER_BUTTON || !getPackageName().equals("com.privodex.BeautyBooth"))
        {
            beauty_shop_layout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                
                @Override
                public void onAnimationStart(Animation animation) 
                {
                    isAnimationWorking = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    isAnimationWorking = false;

                    // The eye page gets its close button at once, the others after 100 ms; the
                    // filter and border pages also run the one-time scroll demo.
                    int delay_time = 100;
                    if (current_menu == EYE_BUTTON) delay_time = 0;

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() 
                        {
                            int displayItem = beauty_shop_layout.getDisplayedChild();
                            if (displayItem == 1)
                            {
                                startExploreShopAnimation(FX_BUTTON, filter_list, 1.0f);
                                setBeautyShopCloseButtonToggle(true, beautyShop_filter_close_button);
                            }
                            else if (displayItem == 2) setBeautyShopCloseButtonToggle(true, beautyShop_eye_close_button);
                            else if (displayItem == 3)
                            {
                                startExploreShopAnimation(BORDER_BUTTON, border_list, 0.6f);
                                setBeautyShopCloseButtonToggle(true, beautyShop_border_close_button);
                            }
                            else setBeautyShopCloseButtonToggle(true, beautyShop_upgrade_close_button);
                        }
                    }, delay_time);
                }
            });

            beauty_shop_layout.startAnimation(animation);
        }
        else
        {
            empty_view.setVisibility(View.INVISIBLE);
        }
    }
    
    // Scrolls the shop list down and back up once, the first time the filter or border shop is opened
    private void startExploreShopAnimation(final int menu, final ScrollView view, float waiting_time)
    {
        // One preference per shop makes the demo run only once.
        boolean isFirst;
        if(menu == FX_BUTTON)
            isFirst = pref.getBoolean("isFilterExploreFirst", true);
        else isFirst = pref.getBoolean("isBorderExploreFirst", true);
        
        if(isFirst)
        {
            if(menu == FX_BUTTON)
                editor.putBoolean("isFilterExploreFirst", false);
            else editor.putBoolean("isBorderExploreFirst", false);
            editor.commit();
            
            // curY is the height left below the current scroll position.
            final int curY = view.getMeasuredHeight() - view.getScrollY();

            view.post(new Runnable()
            {

                @Override
                public void run() {
                    long time = 400;

                    if(view.getScrollY() != 0)
                        time *= (long) curY / view.getHeight();

                    new CountDownTimer(time, 1) {
                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            // Each tick scrolls to the view height minus the remaining ms times
                            // density. Example: density 2 with 300 ms left on a 1000 px view gives
                            // y = 400; the up phase then scrolls from 800 to 0.
                            int scroll_bot = (int) (view.getHeight() - millisUntilFinished * density);
                            view.scrollTo(0, scroll_bot);
                        }
                        @Override
                        public void onFinish()
                        {
                            new CountDownTimer(400, 1)
                            {
                                @Override
                                public void onTick(long millisUntilFinished)
                                {
                                    int scroll_top = (int) (millisUntilFinished * density);
                                    if (scroll_top < 0) scroll_top = 0;
                                    view.scrollTo(0, scroll_top);
                                }

                                @Override
                                public void onFinish()
                                {
                                   view.scrollTo(0, 0);
                                }
                            }.start();
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Copy and erase look active when stamps exist, inactive otherwise.
     */
    private void setInactiveResource() {
	    if(StampControllView.stampList.size() > 0) {
	    	stamp_copy.setImageResource(R.drawable.sticker_copy_switch);
	    	stamp_erase.setImageResource(R.drawable.stamp_remove_switch);
        } else {
        	setUnactivityResource();
        }
    }

	private void setUnactivityResource() {
		stamp_copy.setImageResource(R.drawable.sticker_copy_off);
		stamp_erase.setImageResource(R.drawable.stamp_delete_off);
	}

	/**
	 * Final save step: writes the baked full-size image from the original slot as JPEG to the
	 * chosen folder and registers it in the media store. It then restores every slot from the temp
	 * files, rebuilds display images and views, and shares, asks for a review or prompts the
	 * upgrade.
	 */
	private void saveImage() {
		// save image
		// main save
		removeBitmap();
		removeCompare();

		// set to original bitmap
		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
		Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);

		String imgPath;
		if(isBBFolder){
			imgPath = Environment.getExternalStorageDirectory().toString() + "/BeautyBooth";
		}else{
			imgPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
		}
		
		String imgName = String.format("BeautyBooth_%d.jpg", (System.currentTimeMillis()));
		String filePath = imgPath + "/" + imgName;
        File dir = new File(imgPath);
        if(dir.exists() == false) dir.mkdirs();

		OutputStream fout = null;
		savedFileURI = null;
		try{
			File file = new File(imgPath, imgName);
			fout = new FileOutputStream(file);
			if(preview != null)
				preview.compress(Bitmap.CompressFormat.JPEG, 85, fout);
			fout.flush();
			fout.close();
			
			savedFileURI = Uri.fromFile(file);
		}catch(FileNotFoundException e){
			Log.e("test", "file not found");
		}catch(IOException e){
			Log.e("test", "IO");
		}finally{
			if(fout != null) try{ fout.close(); }catch(IOException e){}
		}

		// register the saved image file in the gallery
		long fileLength = new File(imgPath, imgName).length();
		// The media row is inserted only when the write produced a URI, using the file length read
		// after writing.
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.Media.TITLE, "BeautyBooth");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.SIZE, fileLength);
		if(savedFileURI != null) cr.insert(STORAGE_URI, values);

		// remove original bitmap
		removeBitmap();
		removeCompare();

		/*
		 * now return to original status
		 */
		// bitmap
		Juliet.removeAllIndex();
		// stateList indexes are 0 compare, 1 original, 2 thumbnail, and 3 blur texture only when
		// there are four entries.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		preview = BitmapFactory.decodeFile(stateList.get(1), options);
		Juliet.setOriginalIndex(preview);
		removeBitmap();

		// A size of 4 means a texture was saved.
		if(stateList.size() == 4){
			preview = BitmapFactory.decodeFile(stateList.get(3), options);
			Juliet.setTextureIndex(preview);
			removeBitmap();
		}

		preview = BitmapFactory.decodeFile(stateList.get(2), options);
		Juliet.setThumbnailIndex(preview);
		removeBitmap();

		compare = BitmapFactory.decodeFile(stateList.get(0), options);
		Juliet.setCompareIndex(compare);

		
		// for texture index
		if(Juliet.checkTextureIndex()){
			// With a texture, compare shows the texture, matching the filter case of
			// setBlurEffect.
			removeCompare();
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
			Juliet.getTextureIndex(compare);
		}

		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, preview);
		
		// setBlurEffect then applies the current filter and brightness to the restored slots; the
		// blur itself is not computed again because smoothing is unchanged.
		setBlurEffect();

		// view
		main_eye_view.isViewSet = menu_eye;
		// The layer flags go back to their state before saving.
		main_stamp_view.isViewSet = menu_stamp;
		main_picture_view.isViewSet = menu_border;

		main_picture_view.setImageBitmapReset(preview, true);
		Util.setAlphaToView(main_picture_view, fx_seekbar_progress_3);

		main_compare_view.setImageBitmapReset(compare, true);
		main_eye_view.setImageBitmapReset(null, true);
		main_stamp_view.setImageBitmapReset(null, true);
		
		main_picture_view.setVisibility(View.VISIBLE);
		main_compare_view.setVisibility(View.VISIBLE);
		main_eye_view.setVisibility(View.VISIBLE);
		main_stamp_view.setVisibility(View.VISIBLE);
		
		// remove state list
		stateList.clear();

		// remove img
		save_img1.setImageBitmap(null);
		save_img2.setImageBitmap(null);
		if(img_com != null){
			img_com.recycle();
			img_com = null;
		}
		if(img_process != null){
			img_process.recycle();
			img_process = null;
		}
		save_layout.setVisibility(View.GONE);
		
		// last image
		save_bar.setImageResource(getSaveBarResource(1));
		Toast.makeText(getApplicationContext(), (savedFileURI != null) ? R.string.save_process_fin : R.string.save_process_fail, Toast.LENGTH_SHORT).show();

		unlockScreen();
		
		// SAVE_SHARE opens the share chooser. A plain save goes to the review check instead. A
		// failed write does neither.
		if(savedFileURI == null) return;
		if(save_action == SAVE_ACTION.SAVE_SHARE){
			startShareIntent();
		} else {
			checkSaveCountForReview();
		}
	}

	/**
	 * Progress image for steps 2 to 5, tablet or phone; any other index gives step 1.
	 */
	private int getSaveBarResource(int index){
		if(index == 2) {
			return (BeautyBoothCommon.isTablet) ? R.drawable.save_2_tablet : R.drawable.save_2;
		} else if(index == 3) {
			return (BeautyBoothCommon.isTablet) ? R.drawable.save_3_tablet : R.drawable.save_3;
		} else if(index == 4) {
			return (BeautyBoothCommon.isTablet) ? R.drawable.save_4_tablet : R.drawable.save_4;
		} else if(index == 5) {
			return (BeautyBoothCommon.isTablet) ? R.drawable.save_5_tablet : R.drawable.save_5;
		}

		return (BeautyBoothCommon.isTablet) ? R.drawable.save_1_tablet : R.drawable.save_1;
	}
	
	/**
	 * Builds one ACTION_SEND intent per app that accepts JPEG images, skipping this app's own
	 * packages, each carrying the saved URI and hashtag text picked by language.
	 */
	private void startShareIntent(){
		Intent intent_share = new Intent(Intent.ACTION_SEND);
		intent_share.setType("image/jpeg");
		
		List<Intent> intent_share_target = new ArrayList<Intent>();
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent_share, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo info : list){
			if(info.activityInfo.packageName.equals("com.privodex.BeautyBooth")||
					info.activityInfo.packageName.equals("com.privodex.BeautyBoothFree") ||
					info.activityInfo.packageName.equals("com.appfree.privodex.BeautyBooth") ||
					info.activityInfo.packageName.equals("com.privodex.bbkakao"))
				continue;
			
			// set hashtag
			String textStr = null;
			if(BeautyBoothCommon.language.equals(Locale.KOREAN.toString())){
				textStr = getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_kr);
			}else if(BeautyBoothCommon.language.equals(Locale.JAPANESE.toString())){
				textStr = getString(R.string.twitter_hashtag_ja);
			}else if(BeautyBoothCommon.language.equals(Locale.CHINESE.toString())){
				textStr = getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_zh);
			}else{
				textStr = getString(R.string.twitter_hashtag_en);
			}

			Intent intent_share_list = new Intent(Intent.ACTION_SEND);
			intent_share_list.setType("image/jpeg");
			intent_share_list.putExtra("android.intent.extra.TEXT", textStr);
			intent_share_list.putExtra(Intent.EXTRA_STREAM, savedFileURI);
			intent_share_list.setPackage(info.activityInfo.packageName);
			intent_share_target.add(intent_share_list);
		}
		
		// The first target becomes the chooser's main intent; the rest are offered alongside it.
		Intent chooserIntent = Intent.createChooser(intent_share_target.remove(0), getString(R.string.share_title));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intent_share_target.toArray(new Parcelable[]{}));
		startActivity(chooserIntent);
	}
	
	/**
	 * Starts the save: the overlay and step text show, layers hide, their isViewSet flags are
	 * kept, a half-size compare image is shown twice, and save_step_handler starts page 0 after
	 * 300 ms.
	 */
	private void save_start_action(){
		save_layout.setVisibility(View.VISIBLE);
		main_picture_view.setVisibility(View.INVISIBLE);
		main_compare_view.setVisibility(View.INVISIBLE);
		main_eye_view.setVisibility(View.INVISIBLE);
		main_stamp_view.setVisibility(View.INVISIBLE);
		
		// set parameter
		menu_eye = main_eye_view.isViewSet;
		menu_stamp = main_stamp_view.isViewSet;
		menu_border = main_picture_view.isViewSet;
		
		save_text.setText(R.string.save_process_1);
		
		img_com = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, img_com);
		img_com = Bitmap.createScaledBitmap(img_com, PictureController.preview_width/2, PictureController.preview_height/2, true);
		
		save_img1.setImageBitmap(img_com);
		save_img2.setImageBitmap(img_com);
		
		// set padding using bitmap
		if(PictureController.viewType == 1){
			// For viewType 1 the bar's bottom padding is 35% of width minus height, so a 400x300
			// image gives 35.
			int padding = (int) ((img_com.getWidth() - img_com.getHeight()) * 0.35f);
			
			save_bar.setPadding(0, 0, 0, padding);
		}else{
			int top  = (int) Util.changeDipToPixels(this, 25);
			int bot  = (int) Util.changeDipToPixels(this, 24);
			
			save_bar.setPadding(0, top, 0, bot);
		}
		
		save_step_handler.sendEmptyMessageDelayed(0, 300);
	}
	
	/**
	 * Writes four temp JPEGs (compare, full original, thumbnail, blur texture) and adds each path
	 * to stateList in that order. The texture is skipped when absent, so the list holds 3 or 4
	 * entries. It then posts the next save step.
	 */
	private void saveCurImages(){
		// save current images
		String imgName = null;
		for(int i = 0; i < 4; i++){
			switch(i){
			case 0:
				removeBitmap();
				removeCompare();
				imgName = "temp_c.jpg";
				
				// set to compare bitmap
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
				Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, preview);
				break;
			case 1:
				// remove original bitmap
				removeBitmap();
				removeCompare();
				imgName = "temp_o.jpg";
				
				// set to original bitmap
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);
				break;
			case 2:
				removeBitmap();
				removeCompare();
				imgName = "temp_t.jpg";
				preview = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Config.ARGB_8888);
				Juliet.getThumbnailIndex(PictureController.thumb_w, PictureController.thumb_h, preview);
				break;
			case 3:
				// blur texture
				removeBitmap();
				removeCompare();
				imgName = "temp_b.jpg";
				
				// skipped when no texture is set
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
				// continue skips both the write and the list entry when there is no texture.
				if(Juliet.checkTextureIndex() == false)
					continue;
				Juliet.getTextureIndex(preview);
				break;
			}
			
			String imgPath = BeautyBoothCommon.tempPath;
			String filePath = imgPath + imgName;
			File dir = new File(imgPath);
			if(dir.exists() == false){
            	dir.mkdirs();
            	File makeFile = new File(imgPath + ".nomedia");
            	if(makeFile.exists() == false){
          			try { makeFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
            	}
            }
			
			OutputStream fout = null;
			try{
				File file = new File(imgPath, imgName);
				fout = new FileOutputStream(file);
				if(preview != null)
					preview.compress(Bitmap.CompressFormat.JPEG, 85, fout);
				fout.close();
			}catch(FileNotFoundException e){
				Log.e("test", "file not found");
			}catch(IOException e){
				Log.e("test", "IO");
			}finally{
				if(fout != null) try{ fout.close(); }catch(IOException e){}
			}
			
			// add list
			stateList.add(new String(filePath));
		}
		
		save_step_handler.sendEmptyMessage(0);
	}

	/**
	 * Bakes the filter work into the full-size original: blur when smoothing is above 0,
	 * brightness, the filter with its opacity blend, and flip. The result is the only original
	 * slot, with a half-size copy in save_img2. If no filter was ever chosen, only the flip is
	 * applied when set.
	 */
	private void setFilterToOriginal() {
		removeBitmap();
		removeCompare();

		if(isFilterSelectFirst == false){

			// set to original bitmap
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);

			// remove all
			Juliet.removePreviewIndex();
			Juliet.removeCompareIndex();
			Juliet.removeStackBlur();

			// blur run
			if (fx_seekbar_progress_2 > 0) {
				// canUseResizedBlur blurs at half size and scales the result back up.
				if(PictureController.canUseResizedBlur){
					preview = Bitmap.createScaledBitmap(preview, preview.getWidth()/2, preview.getHeight()/2, true);
					Juliet.setPreviewIndex(preview);

					Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01f, preview.getWidth(), preview.getHeight());
					Juliet.getBlurIndex(preview);

					preview = Bitmap.createScaledBitmap(preview, PictureController.width, PictureController.height, true);
				}else{
					Juliet.setPreviewIndex(preview);

					Juliet.setBilateralBlurSmallImage(fx_seekbar_progress_2 * 0.01f, preview.getWidth(), preview.getHeight());
					Juliet.getBlurIndex(preview);
				}

				Juliet.setPreviewIndex(preview);
				// The full-size blend uses 100 where setBlurEffect uses 200.
				Juliet.setAlphaBlendForBilaterBlur(100, preview);

				removeBitmap();	// remove cur bitmap for get image fx_seekbar

				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);
			}

			// filter
			Juliet.removePreviewIndex();
			Juliet.removeCompareIndex();
			Juliet.removeStackBlur();
			Juliet.removeTextureIndex();
			Juliet.removeThumnailIndex();
			Juliet.setPreviewIndex(preview);

			boolean isSketch = false;
			if(current_filter_num > -1 && (filterAdapter.total.get(current_filter_num).filterName.equals("Cartoon")
					|| filterAdapter.total.get(current_filter_num).filterName.equals("Sketch")))
				isSketch = true;
			
			// Same order as setHistogram: Cartoon and Sketch filter first, then brightness; other
			// filters brightness first. A zero brightness value skips that step.
			if(!isSketch){
				// set histogram first
				if(fx_seekbar_progress_1 != 0)
					Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.width, PictureController.height);

				if(current_filter_num > -1) {
					// get filter index
					if(fx_seekbar_progress_3 != 0){
						// Opacity 0 skips the filter. The blend weight is 255 minus the opacity,
						// so 165 gives 90.
						removeBitmap();	// remove cur bitmap for get image fx_seekbar
						preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
						Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
						
						filterAdapter.total.get(current_filter_num).setSize(PictureController.width, PictureController.height);
						filterAdapter.total.get(current_filter_num).process();
						
						// set blend
						Juliet.setAlphaBlendIndex(255 - fx_seekbar_progress_3, preview);
					}
				}
			}else{
				filterAdapter.total.get(current_filter_num).setSize(PictureController.width, PictureController.height);
				filterAdapter.total.get(current_filter_num).process();

				// set histogram
				if(fx_seekbar_progress_1 != 0)
					Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.width, PictureController.height);
					
				// set blend
				Juliet.setAlphaBlendIndex(255 - fx_seekbar_progress_3, preview);
			}
			
			removeBitmap();	// remove cur bitmap for get image fx_seekbar
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

			// Flip is applied to the baked result, so the saved file matches the mirrored display.
			if(isFlip)
				Juliet.flipBitmap(true, false, preview);
			
			// Only the original slot is kept, holding the baked image for the next steps.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);

			if(img_process != null)
				img_process.recycle();
			img_process = Bitmap.createScaledBitmap(preview, PictureController.preview_width/2, PictureController.preview_height/2, true);

			save_img2.setImageBitmap(img_process);

			removeBitmap();
			
			// flurry log
			if(current_filter_num == -1) {
				FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Filter.toString(),
						FlurryLogEventCommon.FlurryKey.FilterName.toString(), "Normal");
			} else {
				FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Filter.toString(),
						FlurryLogEventCommon.FlurryKey.FilterName.toString(), filterAdapter.total.get(current_filter_num).filterName);
			}
		}else{
			if(isFlip){
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);

				Juliet.removeAllIndex();
				Juliet.flipBitmap(true, false, preview);
				Juliet.removeAllIndex();
				Juliet.setOriginalIndex(preview);

			}else{
				// remove image process
				Juliet.removePreviewIndex();
				Juliet.removeCompareIndex();
				Juliet.removeStackBlur();
			}
		}
		
		save_step_handler.sendEmptyMessageDelayed(0, 400);
	}

    @Override
    public void onBackPressed() {
    	// Back does nothing while the intro video overlay shows. Otherwise it handles, in order:
    	// the photo-stamp editor, the beauty shop, the stamp shop (poster, then page), open menus,
    	// the filter grid, then the double-press exit.
    	if (!video_layout.isShown()) {
    		if (isPhotoStamp) {
    			if (!stamp_info.isShown()) {
    				returnToMain();
    			}
    		} else {
		    	if (beauty_shop_layout != null && beauty_shop_layout.isShown() && !isAnimationWorking) {
		        	empty_view.setVisibility(View.INVISIBLE);
		            shop_toggle_action(current_menu);
		    	} else if (stamp_shop_layout != null && stamp_shop_layout.isShown() && !isAnimationWorking) {
		        	if (!isExpandableScrolling) {
		        		if (shop_inapp_detail_poster_detail.isShown()) {
		        			shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
		        			shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
		        		} else {
		        			// The drag list and detail pages go back to the expanded list; the
		        			// expanded list closes the shop.
		        			if (stamp_shop_layout.getCurrentView() == stamp_shop_layout.getChildAt(DecoShopUtil.SHOP_PAGE_DND)) {
		        				setShopPage(DecoShopUtil.SHOP_PAGE_DND, DecoShopUtil.SHOP_PAGE_EXPAND);
		        			} else if (stamp_shop_layout.getCurrentView() == stamp_shop_layout.getChildAt(DecoShopUtil.SHOP_PAGE_EXPAND)) {
		        				setShopPage(DecoShopUtil.SHOP_PAGE_EXPAND, DecoShopUtil.SHOP_PAGE_EXPAND);
		        			} else if (stamp_shop_layout.getCurrentView() == stamp_shop_layout.getChildAt(DecoShopUtil.SHOP_PAGE_DETAIL)) { 
		        				setShopPage(DecoShopUtil.SHOP_PAGE_DETAIL, DecoShopUtil.SHOP_PAGE_EXPAND);
		        			}
		        		}
		        	}
		    	} else if ((fx_horizontal.isShown() || eye_horizontal.isShown() || submenu_stamp.isShown() || border_horizontal.isShown() || main_sub_camera_layout.isShown() || main_sub_save_layout.isShown()) && !isAnimationWorking) {
	            	// Not while the eye tutorial is on screen.
	            	if (!isEyeFirst || !eye_tutorial.isShown()) {
	    	        	isAnimationWorking = true;
	    	        	mainButtonToggle(BACK_BUTTON);
	    	            close_timer_handler.sendEmptyMessageDelayed(0, 500);
	            	}
		    	} else if (fx_gridview_layout.isShown()) {
		            // grid view 일 경우 toggle off
		    		if (!isAnimationWorking) {
		    			if (isFilterSelectFirst) {
		    				current_filter_num = -1;
		    				setNormalFilter.sendEmptyMessage(0);
		    			}
		    			fx_gridview_off_action(FX_BUTTON, true);
		    		}
		    	} else {
		    		// The first press warns; a second within 3 s exits. The flag resets when the 3
		    		// s timer finishes.
		    		if (!isBackPressed) {
				        isBackPressed = true;
		                Toast.makeText(this, this.getText(R.string.alert_exit), Toast.LENGTH_SHORT).show();
		                new CountDownTimer(3000, 1000) {
		        			@Override
		        			public void onTick(long millisUntilFinished) {}
		        			@Override
		        			public void onFinish() {
		        				isBackPressed = false;
		    				}
		        		}.start();
		    		} else {
		    			// Exit ends analytics, billing and ads and releases all image data before
		    			// finishing.
		    			FlurryLogEventCommon.endFlurrySession(getApplicationContext());
		    			iapManager.removeIapHelper(this);
		    			removeAdView();
		    			appFinish();
		    			System.gc();
		    			moveTaskToBack(true);
		    			finish();
		    		}
		        }
    		}
    	}
    }
    
    /**
     * Releases bitmaps, caches, adapters, temp folders and stored slots, and resets the picture
     * info.
     */
    private void appFinish() {
    	removeBitmap();
    	removeCompare();
    	main_picture_view.removePattern();

    	PictureController.hasBitmap = false;
    	
    	MemCache.memCache.clearAll();
    	if (fx_gridview.getAdapter() != null)
    		((FXGridViewAdapter) fx_gridview.getAdapter()).clearAll();
    	fx_gridview.setAdapter(null);
    	if (fx_horizontal.getAdapter() != null)
    		((HorizontalFXAdapter) fx_horizontal.getAdapter()).clearAll();
    	fx_horizontal.setAdapter(null);
    	
    	eye_horizontal.setAdapter(null);
    	border_horizontal.setAdapter(null);
    	border_color_horizontal.setAdapter(null);
    	
	    removeFolder(BeautyBoothCommon.tempPath);
		removeFolder(BeautyBoothCommon.stampPath);
		
		Juliet.removeAllIndex();
		Juliet.removeCompareIndex();

    	PictureController.resetPictureInfo();
    }
	
    // Border
	private void setBorderToOriginal() {
		// Bakes the border into the full-size original. View border sizes are scaled by the ratio
		// of full to preview size along the main side. Example: 2400 over 800 gives 3, so a 20 px
		// border becomes 60.
		if (selected_border != 0) {
			
			float ratio;
			
			if (PictureController.viewType == 1) {
				ratio = (float) PictureController.width / (float) PictureController.preview_width;
			} else {
				ratio = (float) PictureController.height / (float) PictureController.preview_height;
			}
			
			float resize_x = main_picture_view.border_size * ratio;
			float resize_y =  main_picture_view.border_vertical_size * ratio;
			RectF tempRect, shadowRect;
		
			// Border 4 has only top and bottom bars; border 5 uses resize_x on three sides and
			// resize_y at the bottom; the others use resize_x all round.
			if (selected_border == 4) {
				tempRect = new RectF(0, resize_y, PictureController.width, PictureController.height - resize_y);
				shadowRect = new RectF(-1, resize_y - 0.4f, PictureController.width + 1, PictureController.height - resize_y + 0.4f);
			} else if (selected_border == 5) {
				tempRect = new RectF(resize_x, resize_x, PictureController.width - resize_x, PictureController.height - resize_y);
				shadowRect = new RectF(resize_x - 0.4f, resize_x - 0.4f, PictureController.width - resize_x + 0.4f, PictureController.height - resize_y + 0.4f);
			} else {
				tempRect = new RectF(resize_x, resize_x, PictureController.width - resize_x, PictureController.height - resize_x);
				shadowRect = new RectF(resize_x - 0.4f, resize_x - 0.4f, PictureController.width - resize_x + 0.4f, PictureController.height - resize_x + 0.4f);
			}
				
			// Roundness is scaled the same way and rounded to whole pixels.
			float round_size = (float) Math.round(main_picture_view.border_round * ratio);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
						
			Paint int_paint = new Paint();
			int_paint.setAntiAlias(true);
			int_paint.setStyle(Style.FILL);
			
			Bitmap pattern = null;
			Shader mShader;
			
			// borders below 8 are solid colors, the rest are tiled patterns
			if (selected_border < 8) {
				if (selected_border == 1) {
					paint.setColor(Color.parseColor(selected_border_color));
					int_paint.setColor(Color.parseColor(selected_border_color));
	        	} else if (selected_border == 2 || selected_border == 4) {
	        		paint.setColor(Color.BLACK);
					int_paint.setColor(Color.BLACK);
	        	} else {
	        		paint.setColor(Color.WHITE);
					int_paint.setColor(Color.WHITE);
	        	}
	        } else {
	        	if (selected_border != 7 && selected_border != 6) {
		        	Options opt = new BitmapFactory.Options(); 
		        	opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		        	opt.inScaled = false;
		        	pattern = BitmapFactory.decodeResource(getResources(), main_picture_view.border_idx[selected_border - 8], opt); 
		        	
		        	// Pattern tiles are scaled by the main side over 1200, so a 2400 px wide
		        	// picture doubles them.
		        	if (Math.max(PictureController.width, PictureController.height) != 1200) {
		        		float scale;
		        		if (PictureController.viewType == 1) {
		        			scale = (float)PictureController.width / 1200.0f;
		        		} else {
		        			scale = (float)PictureController.height / 1200.0f;
		        		}
		        		pattern = Bitmap.createScaledBitmap(pattern, (int)(pattern.getWidth() * scale), (int)(pattern.getHeight() * scale), true);
		        	}
		        	
		        	mShader = new BitmapShader(pattern, TileMode.REPEAT, TileMode.REPEAT);
		        	int_paint.setShader(mShader);
	        	}
	        }

			Bitmap border = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			// isWhiteShadow starts the layer from the original picture instead of an empty bitmap.
			if (main_picture_view.isWhiteShadow) {
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, border);
			}
			Canvas canvasBorder = new Canvas(border);
			
			canvasBorder.clipRect(0, 0, PictureController.width, PictureController.height, Op.REPLACE);
	    
			// Solid and pattern borders: fill the whole layer, cut out the rounded inner rectangle
			// with DST_OUT, hand the layer to setBorderToPicture, then draw a 2.5 px edge and a
			// thin shadow line on it.
			if (!(selected_border == 7 || selected_border == 6)) {
				canvasBorder.drawPaint(int_paint);
				paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
				Path path = new Path();
				path.addRoundRect(tempRect, round_size, round_size, Path.Direction.CCW);
				canvasBorder.drawPath(path, paint);
				paint.setXfermode(null);
				
				Juliet.setBorderToPicture(false, border);
				
				int_paint.setAntiAlias(true);
				int_paint.setStyle(Style.STROKE);
				int_paint.setStrokeWidth(2.5f);
				int_paint.setAlpha(255);
				canvasBorder.drawRoundRect(shadowRect, round_size, round_size, int_paint);
				
				if (pattern != null) {
					pattern.recycle();
				}
				
				paint.setAntiAlias(true);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(1.5f * ratio);
				
				if (main_picture_view.isWhiteShadow) {
					paint.setColor(Color.WHITE);
					MaskFilter bmf_noti = new BlurMaskFilter(0.5f * ratio, Blur.NORMAL);
					paint.setMaskFilter(bmf_noti);
					paint.setAlpha(30);
				} else {
					paint.setColor(Color.BLACK);
					paint.setAlpha(50);
				}
				canvasBorder.drawRoundRect(tempRect, round_size, round_size, paint);
			} else {
				// Borders 6 and 7 draw an outer stroke 10 plus resize_x wide and stretch a frame
				// image inset by resize_x minus 1, then blend the layer.
				int border_size = (int) (resize_x - 1);
				Paint outter_paint = new Paint();
				outter_paint.setStyle(Paint.Style.STROKE);
				outter_paint.setStrokeWidth(10f + resize_x);
				
				Options opt = new BitmapFactory.Options(); 
	        	opt.inPreferredConfig = Bitmap.Config.RGB_565;
	        	opt.inScaled = false;
	        	
	        	if (selected_border == 7) {
	        		pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_6_s, opt); 
					outter_paint.setColor(Color.BLACK);
	        	} else {
	        		pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_5_s, opt); 
					outter_paint.setColor(Color.WHITE);
	        	}
	        	
				float outter_stroke = resize_x / 2.0f;
				
				canvasBorder.drawRect(outter_stroke, outter_stroke, PictureController.width - outter_stroke, PictureController.height - outter_stroke, outter_paint);
				
				Drawable drawable = new BitmapDrawable(getResources(), pattern);
				drawable.setBounds(border_size, border_size, PictureController.width - border_size, PictureController.height - border_size);
				drawable.draw(canvasBorder);
				
				if (pattern != null) {
					pattern.recycle();
				}
				
				Juliet.setAlphaBlendIndexForPainting(border);
			}
		
			// The border layer is then stored as the original.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(border);
			
			if (img_process != null) {
				img_process.recycle();
			}
			
			img_process = Bitmap.createScaledBitmap(border, PictureController.preview_width / 2, PictureController.preview_height / 2, true);
			save_img2.setImageBitmap(img_process);
			
			border.recycle();
			
			FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.Border.toString(), FlurryKey.BorderNumber.toString(), String.valueOf(selected_border));
		}
		save_step_handler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Draws eye stamps, when the eye layer is on, and stickers onto the full-size original,
	 * scaling preview coordinates up by full over preview size along the main side. It stores the
	 * result and shows a half-size copy. save_image_handler is posted even when there is nothing
	 * to draw.
	 */
	private void setStampToOriginal() {
		if (!StampControllView.stampList.isEmpty() || !EyeControllView.stampList.isEmpty()) {
			
			removeBitmap();
			
			Paint stamp_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			stamp_paint.setStyle(Paint.Style.STROKE);
			stamp_paint.setColor(0xFF33FF00);
			stamp_paint.setStrokeWidth(3f);
			stamp_paint.setFilterBitmap(true);
	
			Bitmap stamp_temp;
			BitmapFactory.Options opt = new BitmapFactory.Options(); 
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			
			float scale;
			
			if (PictureController.viewType == 1) {
				scale = (float) PictureController.width / (float) PictureController.preview_width;
			} else {
				scale = (float) PictureController.height / (float) PictureController.preview_height;
			}
							
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			
			Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);
			
			Canvas canvas = new Canvas(preview);
			
			// Eye stamps scale and rotate around their position; flip multiplies both scale and
			// angle so mirrored pictures match the display.
			if (!EyeControllView.stampList.isEmpty() && main_eye_view.isViewSet) {
				for (int i = 0; i < EyeControllView.stampList.size(); i++) {
					float _scale = EyeControllView.stampList.get(i).scale;
					float _curAngle = EyeControllView.stampList.get(i).curAngle;
					float _tempX = EyeControllView.stampList.get(i).curX * scale;
					float _tempY = EyeControllView.stampList.get(i).curY * scale;
					float _tempWidth = EyeControllView.stampList.get(i).bmW * scale;
					float _tempHeight = EyeControllView.stampList.get(i).bmH * scale;
					float _centerX = _tempWidth / 2.0f;
					float _centerY = _tempHeight / 2.0f;
	
					canvas.save();
					canvas.scale(main_eye_view.flip * _scale, _scale, _tempX, _tempY);
					canvas.rotate(main_eye_view.flip * _curAngle, _tempX, _tempY);
					
					Drawable bitmap_left = null;
					Drawable bitmap_right = null;
					
					if (EyeControllView.stampList.get(i).isLeft) {
						bitmap_left = getResources().getDrawable(EyeControllView.stampList.get(i).bitmapIdx);
					} else if (!EyeControllView.stampList.get(i).isLeft){
						bitmap_right = getResources().getDrawable(EyeControllView.stampList.get(i).bitmapIdx);
					}
	
					// list positions 21 to 24 are drawn enlarged and at full opacity
					if (EyeControllView.stampList.get(i).isLeft) {				
						if (EyeControllView.stampList.get(i).list_position >= HorizontalEyeAdapter.COMIC_START &&
								EyeControllView.stampList.get(i).list_position <= HorizontalEyeAdapter.COMIC_END) {
							_centerX = _centerX * 1.9f;
							_centerY = _centerY * 1.9f;
						} else {
							// Non-comic eyes use the slider opacity; comic eyes are drawn 1.9
							// times larger and opaque.
							bitmap_left.setAlpha(EyeControllView.opacity);
						}
	
						bitmap_left.setBounds((int)(_tempX - _centerX), (int)(_tempY - _centerY), (int)(_tempX + _centerX), (int)(_tempY + _centerY));
						bitmap_left.draw(canvas);
					} else {
						if (EyeControllView.stampList.get(i).list_position >= HorizontalEyeAdapter.COMIC_START &&
								EyeControllView.stampList.get(i).list_position <= HorizontalEyeAdapter.COMIC_END) {
							_centerX = _centerX * 1.9f;
							_centerY = _centerY * 1.9f;
						} else {
							bitmap_right.setAlpha(EyeControllView.opacity);
						}
	
						bitmap_right.setBounds((int)(_tempX - _centerX), (int)(_tempY - _centerY), (int)(_tempX + _centerX), (int)(_tempY + _centerY));
						bitmap_right.draw(canvas);
					}
					canvas.restore();
				}
				
				FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.Eye.toString(), FlurryKey.EyeNumber.toString(), String.valueOf(current_eye_num));
			}
	
			if (!StampControllView.stampList.isEmpty()) {
				for (int i = 0; i < StampControllView.stampList.size(); i++) {
					float _scale = StampControllView.stampList.get(i).scale;
					float _curAngle = StampControllView.stampList.get(i).curAngle; 
					// Sticker curX and curY are centers; subtracting bmCenter gives the top-left
					// corner, which is then scaled up.
					float _tempX = (StampControllView.stampList.get(i).curX - StampControllView.stampList.get(i).bmCenterX) * scale;
					float _tempY = (StampControllView.stampList.get(i).curY - StampControllView.stampList.get(i).bmCenterY) * scale;
					float _tempWidth = StampControllView.stampList.get(i).bmW * scale;
					float _tempHeight = StampControllView.stampList.get(i).bmH * scale;
					float _centerX = _tempWidth / 2;
					float _centerY = _tempHeight / 2;
	
					canvas.save();
					canvas.scale(_scale, _scale, _tempX + _centerX, _tempY + _centerY);
					canvas.rotate(_curAngle, _tempX + _centerX, _tempY + _centerY);
					
					if (StampControllView.stampList.get(i).isPhotoStamp) {
						stamp_temp = BitmapFactory.decodeFile(StampControllView.stampList.get(i).path, opt);
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.StampFileName.toString(), "PhotoStamp");		
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.StampCategoryName.toString(), "PhotoStamp");
					} else {
						stamp_temp = BitmapFactory.decodeResource(getResources(), StampControllView.stampList.get(i).stamp_index, opt);
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.Stamp.toString(), StampControllView.stampList.get(i).groupName + " : " + StampControllView.stampList.get(i).childPosition);
					}
					// Each sticker is decoded, scaled to its full-size box, drawn with scale and
					// rotation around its center, and recycled.
					stamp_temp = Bitmap.createScaledBitmap(stamp_temp, (int)_tempWidth, (int)_tempHeight, true);
					canvas.drawBitmap(stamp_temp, _tempX, _tempY, stamp_paint);
					stamp_temp.recycle();
					canvas.restore();
				}
			}
			
			Juliet.removeAllIndex();
			
			Juliet.setOriginalIndex(preview);
			
			if (img_process != null) {
				img_process.recycle();
			}
	
			img_process = Bitmap.createScaledBitmap(preview, PictureController.preview_width / 2, PictureController.preview_height / 2, true);
			save_img2.setImageBitmap(img_process);
	
			removeBitmap();
		}
		save_image_handler.sendEmptyMessageDelayed(0, 500);
	}
	
	@Override
	protected void onDestroy() {
		// The process is killed after destroy, so static state such as PictureController.isAllow
		// starts fresh on the next launch.
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10001 goes to the billing helper first.
		if(requestCode == 10001)
			if(iapManager.setOnActivityResult(requestCode, resultCode, data, this))
				super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK ends the SNS wait and leaves the photo-stamp editor.
		if (resultCode != RESULT_OK) {
			Log.e("test", "Intent Fail");

			if (isSnsWorking) {
				empty_view.setVisibility(View.GONE);
				empty_view_text.setVisibility(View.VISIBLE);

				isSnsWorking = false;
			}
			
			if (isPhotoStamp) returnToMain();
		}else if(resultCode == RESULT_OK){
			
			if (requestCode == Intent_function.REQ_IMAGE_SELECT || requestCode == Intent_function.REQ_TAKE_PICTURE) {
				boolean isUriGetSucessed = true;
				
				// For a photo stamp, the image loads into the user stamp editor. Content URIs go
				// through the media store; file URIs are sampled directly with orientation 0.
				if (isPhotoStamp) {
					Uri uri = data.getData();
					if (!uri.toString().startsWith("file://")) isUriGetSucessed = set_camera_info(uri);
					else {
						String path = uri.getPath();
						int sampleSize = getOriginalSize(path);
						scaleBitmap(path, "0", sampleSize);
					}
					
					if (isUriGetSucessed) {
						main_userStamp_view.setVisibility(View.VISIBLE);
						photoStamp_horizontal.setAdapter(new HorizontalPhotoStampAdapter(getApplicationContext()));
							
						// The help card shows only once.
						boolean isOkFirst = pref.getBoolean("isUserStampFirst", true);
						if (isOkFirst) {
							empty_view.setVisibility(View.VISIBLE);
							empty_view_text.setVisibility(View.INVISIBLE);
							stamp_info.setVisibility(View.VISIBLE);
							stamp_info.setOnTouchListener(noneAction);
							stamp_info_ok.setOnClickListener(help_listener);
						}
					}
				} else {
					// For the main picture everything is reset first; the menus close on a later
					// message.
					empty_view.setVisibility(View.VISIBLE);
					
					/* Release the current picture and all values before loading the new one. */
					removeBitmap();
					removeCompare();
					Juliet.removeAllIndex();
					Juliet.removeCompareIndex();
					System.gc();
					functionValueReset();

					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							mainButtonToggle(BACK_BUTTON);
						}
					}.sendEmptyMessage(0);
					
					// camera_Exception chooses between the newest media row and the returned URI
					// as the source.
					if (requestCode == Intent_function.REQ_TAKE_PICTURE) {
						if(intent_function.camera_Exception())
							set_camera_info_forException();
						else
							set_camera_info();
					} else if (requestCode == Intent_function.REQ_IMAGE_SELECT) {
						PictureController.pictureURI = data.getData();		// save uri
						if (!PictureController.pictureURI.toString().startsWith("file://")) set_camera_info();
						else PictureController.path = PictureController.pictureURI.getPath();
					}

					// checkNullPointException loads the picture unless both lookups failed.
					checkNullPointException();
					empty_view.setVisibility(View.GONE);
				}
			} else if (requestCode == Const.TWITTER_ACTION) {
				// A Twitter login result that has data carries the verifier.
				if (data != null) {
					oauth_verifier = data.getStringExtra("oauth_verifier");
					createDialog(SNS_STAMP).show();
				}
			}
		}
	}
	
	/**
	 * Reads the path and orientation of a content URI, then samples and scales the image for the
	 * photo stamp. A null cursor or column shows an error, reopens the gallery and returns false.
	 */
	private boolean set_camera_info(Uri uri) {
		try {
			String[] all_path = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };
			
			Cursor cursor = getContentResolver().query(uri, all_path, null, null, null);
			cursor.moveToFirst();
			
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String orientation = "0";

			try {
				orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
			} catch (NullPointerException npe) {}

			String path = cursor.getString(column_index);
			cursor.close();
			int sampleSize = getOriginalSize(path);

			scaleBitmap(path, orientation, sampleSize);
			
			return true;
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
			if (stamp_info.isShown()) stamp_info.setVisibility(View.INVISIBLE);
			galleryForPhotoStamp();
		}

		return false;
	}
	
	/**
	 * Picks a sample size from the bounds alone: up to 1700 px gives 1, under 3000 gives 2,
	 * otherwise 4. Example: 2592 gives 2 and 4000 gives 4.
	 */
	public int getOriginalSize(String path) {
		int sampleSize = 1;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inSampleSize = 1;

			BitmapFactory.decodeFile(path, o);
			int bm_width = o.outWidth;
			int bm_height = o.outHeight;

			float max_size = Math.max(bm_width, bm_height);

			if (max_size > 1024 && !(max_size <= 1700)){
				if (max_size > 1700 && max_size < 3000){
					sampleSize = 2;
				} else {
					sampleSize = 4;
				}
			}
		} catch(Exception e) {
			Log.e("test", "fail to get picture size");
		}

		return sampleSize;
	}

	/**
	 * Decodes with the sample size, stores the image in the preview slot scaled so its longer side
	 * is at most 800 (640 before API 15), rotates it by orientation, updates width and height, and
	 * after 500 ms handler reads it into the user stamp view.
	 */
	private void scaleBitmap(String path, String orientation, int sampleSize){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		preview = BitmapFactory.decodeFile(path,options);
		
		width = preview.getWidth();
		height = preview.getHeight();
		
		int max_size = Math.max(width, height);
		// Example: 1296x968 at 800 scales by 0.617 to 800x597.
		float set_size = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? 800.0f : 640.0f;
		
		if (Math.max(width, height) > set_size) {
			float width_scale = set_size / (float)max_size;

			int bm_width = width;
			int bm_height = height;
			
			width = (int)(bm_width * width_scale);
			height = (int)(bm_height * width_scale);

			Juliet.removePreviewIndex();
			
			Juliet.setResizeBilinearIndex(true, width, height, preview);
			preview.recycle();
		} else {
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(preview);
			preview.recycle();
		}
		
		if(orientation != null && !orientation.equals("0")){
			if(orientation.equals("90")){
				// 90 and 270 degree rotations swap width and height.
				Juliet.rotate90Index(width, height);
				int temp = width;
				width = height;
				height = temp;
			}
			else if(orientation.equals("180"))
				Juliet.rotate180Index(width, height);
			else if(orientation.equals("270")){
				Juliet.rotate270Index(width, height);
				int temp = width;
				width = height;
				height = temp;
			}
		}
		
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Resets flip, filter, eye, border and stamps to new-picture defaults and drops the adapters,
	 * which bitmap_create_handler creates again. Smoothing starts at 30.
	 */
	private void functionValueReset() {
		isFlip = false;
		main_eye_view.flip = 1;
		isFilterGridFirst = true;
		isFilterListFirst = true;
		isFilterSelectFirst = true;
		
		current_filter_num = -1;
		
		/* Filter 값, 화면 초기화. */
		main_eye_view.clearAll();
		main_stamp_view.clearAll();
		setUnactivityResource();
		
		/* FX값 초기화. */
		fx_seekbar_progress_1 = 0;
		fx_seekbar_progress_2 = 30.0f;
		fx_seekbar_progress_3 = 165;

		sub_menu_fx.holder.seekbar_1.setProgress(fx_seekbar_progress_1);
		sub_menu_fx.holder.seekbar_2.setProgress((int)fx_seekbar_progress_2);
		sub_menu_fx.holder.seekbar_3.setProgress(fx_seekbar_progress_3);
		sub_menu_fx.holder.seekbar_1.invalidate();
		sub_menu_fx.holder.seekbar_2.invalidate();
		sub_menu_fx.holder.seekbar_3.invalidate();
		
		/* 눈화장 초기화. */
		EyeControllView.opacity = 165;
		sub_menu_eye.holder.seekbar_1.setProgress(165);
		sub_menu_eye.holder.seekbar_1.invalidate();
		
		/* 보더 초기화 */
		selected_border = 0;
		main_picture_view.isViewSet = false;
		
		/* 보더 세부사양 초기화. */
		border_seekbar_progress_1 = 0;
		border_seekbar_progress_2 = 20;
		sub_menu_border.holder.seekbar_1.setProgress(0);
		sub_menu_border.holder.seekbar_2.setProgress(20);
		sub_menu_border.holder.seekbar_1.invalidate();
		sub_menu_border.holder.seekbar_2.invalidate();
		
		/* 비교 초기화. */
		MemCache.memCache.clearAll();
		
		/* 고급FX 초기화. */
		if(fx_gridview.getAdapter() != null)
			((FXGridViewAdapter)fx_gridview.getAdapter()).clearAll();
		fx_gridview.setAdapter(null);
		
		if(fx_horizontal.getAdapter() != null)
			((HorizontalFXAdapter)fx_horizontal.getAdapter()).clearAll();
		fx_horizontal.setAdapter(null);

		eye_horizontal.setAdapter(null);
		
		border_horizontal.setAdapter(null);
		border_color_horizontal.setAdapter(null);
	}

	/**
	 * The picture view is disposed before the bitmap is recycled.
	 */
	private void removeBitmap() {
		if(preview!=null){
			main_picture_view.dispose();
			preview.recycle();
			preview = null;
		}
	}
	
	private void removeCompare() {
		if (compare != null) {
			main_compare_view.dispose();
			compare.recycle();
			compare = null;
		}
	}
	
	/**
	 * Example: the first bin above 50 at 12 sets auto_start to 22, and the last at 240 sets
	 * auto_end to 240. Both keep their old values when no bin is above 50.
	 */
	private void getAutoIndex() {
		int[] index = Juliet.histogramGraph(PictureController.preview_width, PictureController.preview_height);
		
		for (int i = 0 ; i < index.length; i ++) {
			if (index[i] > 50) {
				auto_start = i + 10;
				break;
			}
		}
		
		for (int i = index.length -1 ; i >= 0; i --) {
			if (index[i] > 50) {
				auto_end = i;
				break;
			}
		}
	}
	
	public void createMainDialog(int index) {
		createDialog(index).show();
	}

	/**
	 * Builds the dialog for index but does not show it; an id with no case returns null.
	 */
	public Dialog createDialog(int index){
		AlertDialog dialog = null;
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);

		switch (index) {
			case SAVE_LOCATION :	// save location
				String[] items = BeautyBoothCommon.FolderName;
				// Checked item 0 for BEAUTYBOOTH, 1 otherwise.
				int folder = (current_folder == SAVE_FOLDER.BEAUTYBOOTH) ? 0 : 1;

				dialog = build
					.setTitle(getString(R.string.save_location))
					.setSingleChoiceItems(items, folder, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								current_folder = SAVE_FOLDER.BEAUTYBOOTH;
								
								isBBFolder = true;
								editor.putBoolean("isBBFolder", true);
								editor.commit();
								main_sub_location.setImageResource(R.drawable.social_location_beauty_switch);
								dialog.dismiss();
								break;

							case 1: 
								isBBFolder = false;
								current_folder = SAVE_FOLDER.CAMERA;

								editor.putBoolean("isBBFolder", false);
								editor.commit();
								main_sub_location.setImageResource(R.drawable.social_location_camera_switch);
								dialog.dismiss();
								
								break;
							}
						}
					}).create();
				break;

			case STAMP_CLEAR :	// clear stamps

				dialog = build
					.setTitle(getString(R.string.stamp_clear_title))
					.setMessage(getString(R.string.stamp_clear_msg))
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							main_stamp_view.clearStamp();
							
							// Clearing stamps also deletes the photo-stamp files.
							removeFolder(BeautyBoothCommon.tempPath);
							removeFolder(BeautyBoothCommon.stampPath);
							setUnactivityResource();
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;

			case TUTORIAL_MAIN :	// tutorial
				dialog = build
					.setTitle(R.string.main_tutorial_title)
					.setMessage(R.string.main_tutorial_msg)
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							editor.putBoolean("isTutorialFirst", false);
							editor.commit();
							
							main_tutorial.setVisibility(View.GONE);
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;

			case MEMORY:	// out of memory
				dialog = build
					.setTitle(R.string.basic_notice)
					.setMessage(R.string.main_memory)
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Activity_Main.this.finish();
						}
					})
					.create();
				break;
				
			case SNS_STAMP:	// sns login complete

				empty_view.setVisibility(View.GONE);
				empty_view_text.setVisibility(View.VISIBLE);
				
				isSnsWorking = false;
				dialog = build
					.setMessage(R.string.sns_recommend_message)
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

							startSnsAction();
							dialog.dismiss();
						}

					})
					.setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;
				
			case SDCARD:	// sd card missing
				dialog = build
					.setTitle(getString(R.string.main_sdcard_title))
					.setMessage(getString(R.string.main_sdcard_msg))
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The SD card dialog finishes the activity and ends the process.
							Activity_Main.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.create();
				break;

			case MOVE_TO_EXPAND:	// upgrade complete
				empty_view.setVisibility(View.GONE);
				empty_view_text.setVisibility(View.VISIBLE);
				
				// setUpgradeUI runs before the dialog; OK goes back to the expanded list and
				// scrolls to the top, where the new group was inserted.
				setUpgradeUI();
				
				dialog = build
						.setTitle(getString(R.string.purchase_finish_title))
						.setMessage(getString(R.string.purchase_finish_msg))
						.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setShopPage(DecoShopUtil.SHOP_PAGE_DETAIL, DecoShopUtil.SHOP_PAGE_EXPAND);
								expandable_listview.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										expandable_listview.smoothScrollToPosition(0);
									}
								}, 600);
								dialog.dismiss();
							}
						})
						.create();
				break;
				
			case NETWORK_DISCONNECTED:	// network disabled
				dialog = build
					.setMessage(getString(R.string.network_disabled))
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;

			case MOVE_TO_FILTER:	// 눈 화장 편집 다이알로그.
			case MOVE_TO_EYE:	// 도장 편집 다이알로그.
			case MOVE_TO_BORDER:	// 고급 필터 편집 다이알로그
			case MOVE_TO_UPGRADE:	// 보더 편집 다이알로그.

				// The purchase UI update happens while the dialog is built, before it shows.
				refreshUiAfterPurchase(index);

				dialog = build
						.setTitle(getString(R.string.purchase_finish_title))
						.setMessage(getString(R.string.purchase_finish_msg))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();
				break;
	case REVIEW:{	// review
		dialog = build.setMessage(R.string.main_review_msg)	
			.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both answers run the upgrade check, so it still runs on the save that shows
					// the review.
					linkReview();
					checkSaveCountForUpgrade();
					dialog.dismiss();
				}
			})
			.setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkSaveCountForUpgrade();
					dialog.dismiss();
				}
			})
			.create();
		break;}
	case 1010:{	// prevent hacking
		dialog = build.setCancelable(false)
		.setOnKeyListener(onKey)
		.setMessage(getString(R.string.prevent_hacking))
		.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// OK ends the process with System.exit(0).
				System.exit(0);
			}
		})
		.create();
		break;}
		}

		return dialog;
	}

    /**
     * Deletes a directory tree depth-first; each file's media store rows with the same path are
     * deleted along with the file, and each directory is removed once its children are
     * gone.
     */
    public void removeFolder(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] childFileList = dir.listFiles();
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) { removeFolder(childFile.getAbsolutePath()); }
                else {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DATA + "=?",
                            new String[]{childFile.getAbsolutePath()});
                    childFile.delete();
                }
            }
            dir.delete();
        }
    }

    private void setSaveFolderResrouce() {
        if (isBBFolder) {
            main_sub_location.setImageResource(R.drawable.social_location_beauty_switch);
        } else {
            main_sub_location.setImageResource(R.drawable.social_location_camera_switch);
        }
    }

    /**
     * Looks up the path, id and orientation of PictureController.pictureURI in the media store. On
     * a null failure it marks isNullPoint and tries the newest media row; the two methods call
     * each other until both flags are set, when the toast shows.
     */
    private void set_camera_info() {
        if (isNullPoint[0] && isNullPoint[1]) {
            Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor cursor = getContentResolver().query(PictureController.pictureURI, projection, null, null, null);

                cursor.moveToFirst();
                int bucket_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int date_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int id_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int data_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int rotation_column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                cursor.getString(bucket_column);
                cursor.getString(date_column);

                long id = cursor.getLong(id_column);
                String data = cursor.getString(data_column);
                int orientation = cursor.getInt(rotation_column);


                int orientation_check = Util.getOrientationFromExif(data);

                // Fall back to the EXIF orientation when the media store reports none
                if (orientation == 0) {
                    if (orientation_check != 0)
                        orientation = orientation_check;
                }

                PictureController.path = data;
                PictureController.id = id;
                PictureController.setPictureDegree(String.valueOf(orientation));

                cursor.close();
            }
            catch (NullPointerException e) {
                // isNullPoint[1] is set only when a read fails after an earlier failure.
                if (isNullPoint[0])
                    isNullPoint[1] = true;
                isNullPoint[0] = true;
                set_camera_info_forException();
            }

        }
    }

    private void set_camera_info_forException() {
        if (isNullPoint[0] && isNullPoint[1]) {
            Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                Cursor cursor = getContentResolver().query(STORAGE_URI, null, null, null, null);
                cursor.moveToLast();

                String storage_data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                long id_ = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

                int orientation_check = Util.getOrientationFromExif(storage_data);

                // Fall back to the EXIF orientation when the media store reports none
                if (orientation == 0) {
                    if (orientation_check != 0)
                        orientation = orientation_check;
                }

                PictureController.path = storage_data;
                PictureController.id = id_;
                PictureController.setPictureDegree(String.valueOf(orientation));

                cursor.close();
            }
            catch (NullPointerException e) {
                if (isNullPoint[0])
                    isNullPoint[1] = true;
                isNullPoint[0] = true;
                set_camera_info();
            }

        }
    }

    /**
     * Loads unless both lookups failed, then clears both flags for the next pick.
     */
    private void checkNullPointException() {
        if (!isNullPoint[0] || !isNullPoint[1]) {
            setSizePictureBitmap();
        }
        isNullPoint[1] = isNullPoint[0] = false;

    }

    /**
     * Takes the first size from PictureController's list as the full-size target, picks a sample
     * size by comparing it with the original along the main side, and starts
     * bitmap_create_handler.
     */
    private void setSizePictureBitmap() {
        boolean isLoaded = PictureController.getOriginalSize();

        if (isLoaded) {
            size = PictureController.getSizeList();

            if (PictureController.viewType == 1)
                setSampleSize(PictureController.width, size.get(0).x);
            else
                setSampleSize(PictureController.height, size.get(0).y);

            PictureController.width = size.get(0).x;
            PictureController.height = size.get(0).y;
            PictureController.reset_width = size.get(0).x;
            PictureController.reset_height = size.get(0).y;

            empty_view.setVisibility(View.VISIBLE);

            bitmap_create_handler.sendEmptyMessage(0);
        }
        else {
            Toast.makeText(this, R.string.main_load_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: a 4000 px original for a 1000 px target gives 4, 2500 gives 2 and 1800 gives 1.
     */
    public void setSampleSize(int origin_width, int width_size) {
        if (origin_width >= width_size * 4) {
            PictureController.options.inSampleSize = 4;
        }
        else if (origin_width >= width_size * 2) {
            PictureController.options.inSampleSize = 2;
        }
        else {
            PictureController.options.inSampleSize = 1;
        }
    }

    private void linkReview() {
        Uri marketUri = Uri.parse(MarketValues.linkRateReview());
        Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(i);
    }

    private void startSnsAction() {
        isLogin = false;
        new ProcessTwitterTask().execute(null, null, null);
    }

    /**
     * A stored token counts as connected.
     */
    private boolean isConnected() {
        return pref.getString("oauth_token", null) != null;
    }

    /**
     * With isLogin, stored tokens are reused, or a request token is fetched and TwitterLogin
     * opened. Without it, stored tokens are reused or the request token is exchanged with the
     * verifier, then the message is posted. Errors are only printed.
     */
    private void setTwitterState(boolean isLogin) {
        try {
            String oauth_token = pref.getString("oauth_token", "");
            String oauth_secret = pref.getString("oauth_token_secret", "");

            if(isLogin) {
                if (oauth_token != null && !"".equals(oauth_token) && oauth_secret != null && !"".equals(oauth_secret))
                    accessToken = new AccessToken(oauth_token, oauth_secret);
                else {
                    ConfigurationBuilder cb = new ConfigurationBuilder();
                    cb.setDebugEnabled(true);
                    cb.setOAuthConsumerKey(Const.CONSUMER_KEY);
                    cb.setOAuthConsumerSecret(Const.CONSUMER_SECRET);

                    TwitterFactory factory = new TwitterFactory(cb.build());
                    twitter = factory.getInstance();
                    requestToken = twitter.getOAuthRequestToken();

                    Intent intent = new Intent(this, TwitterLogin.class);
                    intent.putExtra("auth_url", requestToken.getAuthorizationURL());
                    intent.putExtra("request_token", requestToken.toString());
                    startActivityForResult(intent, Const.TWITTER_ACTION);
                }
            } else {
                if(oauth_token != null && !"".equals(oauth_token) && oauth_secret != null && !"".equals(oauth_secret))
                    accessToken = new AccessToken(oauth_token, oauth_secret);
                else  {
                    accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
                }

                send_twitter_msg();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Send Twitter Message by Global Variable */
    private void send_twitter_msg() {
        // A random number below 50000 is added to the link and hashtags follow by language.
        try {
            ConfigurationBuilder cb_ = new ConfigurationBuilder();
            cb_.setOAuthAccessToken(accessToken.getToken());
            cb_.setOAuthAccessTokenSecret(accessToken.getTokenSecret());
            cb_.setOAuthConsumerKey(Const.CONSUMER_KEY);
            cb_.setOAuthConsumerSecret(Const.CONSUMER_SECRET);
            twitter4j.conf.Configuration config = cb_.build();
            TwitterFactory tFactory = new TwitterFactory(config);
            Twitter twitter = tFactory.getInstance();

            if (!accessToken.equals("STATE_IS_LOGOUT") && !accessToken.equals("STATE_IS_LOGOUT")) {
                String msg;
                Random rand = new Random();

                if (BeautyBoothCommon.language.equals(Locale.KOREAN.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_kr);
                else if (BeautyBoothCommon.language.equals(Locale.JAPANESE.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_ja);
                else if (BeautyBoothCommon.language.equals(Locale.CHINESE.toString()))
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en) + getString(R.string.twitter_hashtag_zh);
                else
                    msg = getString(R.string.sns_send_message) + getString(R.string.sns_app_link) + "&rand=" + rand.nextInt(50000) + getString(R.string.twitter_hashtag_en);

                // save_twitter_state is a Handler, so the UI work runs on the main thread even
                // though this runs in the background task.
                twitter.updateStatus(msg);
                save_twitter_state.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            Log.e("test", "[writeOnTwitter]Exception: "+ e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEditButton(int groupPosition) {
        // The edit button opens the group's detail page through the same handler as taps on
        // unowned groups.
        Message msg = new Message();
        msg.arg1 = groupPosition;
        setDecoToDetailPage.sendMessage(msg);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets re-lay out the horizontal menus on rotation.
        if(BeautyBoothCommon.isTablet) {
            switch (newConfig.orientation) {
                // Landscape
                case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
                    resize_horizontal_view_size_land();

                    fx_horizontal.mDataChanged = true;
                    eye_horizontal.mDataChanged = true;
                    border_horizontal.mDataChanged = true;
                    break;
                // Portrait
                case android.content.res.Configuration.ORIENTATION_PORTRAIT:
                    resize_horizontal_view_size_port();

                    fx_horizontal.mDataChanged = true;
                    eye_horizontal.mDataChanged = true;
                    border_horizontal.mDataChanged = true;
                    break;
                default:
                    break;
            }

            // After resizing, the views are zoomed back, the lists reset, and the pop-ups and hint
            // repositioned after 300 ms.
            resetViewMatrix();
            refreshHorizontalAdapter();
            fx_gridview_layout.invalidate();
            popUpPositionHandler.sendEmptyMessageDelayed(0, 300);
            mainPopUpPositionHandler.sendEmptyMessageDelayed(0, 300);

            Message msg = new Message();
            msg.arg1 = -1;
            tapHereMenuState_handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * The tablet stamp shop shows as a 300 ms fade and is positioned first when opening.
     */
    private void stampShopPopUpAnimation(boolean isTurnOn) {
        Animation popUpAnimation;

        if (isTurnOn) {
            popUpPositionHandler.sendEmptyMessage(0);
            popUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            popUpAnimation.setAnimationListener(stampShopOnListener);
        }
        else {
            popUpAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            popUpAnimation.setAnimationListener(stampShopOffListener);
        }

        popUpAnimation.setDuration(300);
        stamp_shop_layout.startAnimation(popUpAnimation);
    }

    /////

    private void setAdView(){
        // Japanese locales get the AdlantisView banner; all others get the Google Mobile Ads
        // AdView.
        Locale systemLocale = getResources().getConfiguration().locale;
        String strLanguage = systemLocale .getLanguage();

        if (strLanguage.equals(Locale.JAPANESE.toString())) {
            adView = new AdlantisView(getApplicationContext());
            Util.setAdView(this, adView);
        }
        else {
            admobView = new AdView(getApplicationContext());
            Util.setAdView(this, admobView);
        }
    }

    /**
     * Acts only when the ad layer is shown: destroys the banner, clears the layer and hides the
     * premium button.
     */
    private void removeAdView() {
        RelativeLayout ad_layer;

        ad_layer = (RelativeLayout) findViewById(R.id.ad_layer);

        if ((ad_layer != null) && (ad_layer.isShown())) {
            if (admobView != null) {
                admobView.destroy();
                admobView = null;
            }
            ad_layer.removeAllViews();
            ad_layer.setVisibility(View.GONE);

            // Purchase
            premium_button.setVisibility(View.GONE);
        }
    }

    /**
     * Sets isPurchased and refreshes the bought category. The filter, eye and border packs set
     * isSameMenu and toggle the shop with 0, 1 or 3 as the menu, so its close listener scrolls
     * that list to the new items.
     */
    private void refreshUiAfterPurchase(int prodID) {
        empty_view.setVisibility(View.GONE);
        empty_view_text.setVisibility(View.VISIBLE);

        isPurchased = true;

        if (prodID == MOVE_TO_FILTER) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_FILTER);
            isSameMenu = true;
            shop_toggle_action(0);
        }
        else if (prodID == MOVE_TO_EYE) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_EYE);
            isSameMenu = true;
            shop_toggle_action(1);
        }
        else if (prodID == MOVE_TO_BORDER) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_BORDER);
            isSameMenu = true;
            shop_toggle_action(3);
        }
        else if (prodID == MOVE_TO_UPGRADE) {
            refreshPurchasedItem(Billing_sub.IAP_CATEGORY_UPGRADE);
            isPurchased = false;

            // The upgrade clears isPurchased and closes an open beauty shop; if the stamp shop is
            // also showing, its list jumps to the top.
            if ((beauty_shop_layout.isShown()) && (!isAnimationWorking)) {
                empty_view.setVisibility(View.INVISIBLE);
                shop_toggle_action(current_menu);

                if (stamp_shop_layout.isShown()) {
                    expandable_listview.post(new Runnable() {
                        @Override
                        public void run() {
                            expandable_listview.setSelection(0);
                        }
                    });
                }


            }
        }
    }
}
