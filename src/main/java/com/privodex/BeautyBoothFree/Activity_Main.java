package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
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
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.DragListAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.PopUpLinearLayout;
import com.privodex.BeautyBoothFree_sub.PopUpRelativeLayout;
import java.util.ArrayList;

import jp.adlantis.android.AdlantisView;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * This activity receives drops from the drag-sort list, child clicks and edit-button events from
 * the expandable group adapter, and purchase-finished callbacks from in-app purchase handling.
 */
public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener,IAPPurchaseFinishDelegate,ExpandableGroupAdapter.EditButtonDelegate 
{

	/**
	 * Whether saving stops at the save or goes on to sharing; the current choice is held in
	 * save_action.
	 */
	private enum SAVE_ACTION
	{
		SAVE,
		SAVE_SHARE
	}
	/**
	 * Public, unlike SAVE_ACTION; current_folder holds one of these two targets.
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
	private int height;
	private int Sub_Menu_Height;
	private int Sub_Border_Color_Height;
	/**
	 * density and the menu heights below are static. Every instance reads and writes the same
	 * values, and they keep their last values while the process lives.
	 */
	public static float density;
	
	// 메뉴별 높이
	public static int height_fx;	// 디폴트 효과
	public static int height_eye;	// 미용 효과 버튼
	public static int height_stamp;	//스탬프 효과 버튼
	public static int height_border;	//테두리
	public static int height_border_color;	//테두리 색
	public static int height_camera;
	
	/*************************************************************************************
	 * *************************** Camera_layout 의 Value ********************************
	*************************************************************************************/
	
	// 메인 이미지뷰
	private MainViewTouch main_picture_view;
	// 메인 비교 이미지뷰
	private CompareViewTouch main_compare_view;
	/**
	 * Starts at -1, the same starting value as current_menu and current_filter_num.
	 */
	private int which = -1;
	
	// 카메라 클릭시 프리사이즈 값
	public static float BASIC_PREVIEW_SCALE = 0.96F;
	/**
	 * pref and editor are static too, so one editor is shared by all code that reaches it through
	 * this class.
	 */
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;
	/**
	 * Starts at -1.0F, before any blur value has been stored.
	 */
	private float current_blur_value = -1.0F;	//블러 value
	
	
	/*************************************************************************************
	 * *************************** Flip ********************************
	*************************************************************************************/
	//카메라 구분값
	public static boolean isFlip;
	private ImageView flip_button;
	

	
	/*************************************************************************************
	 * *************************** 디테일 페이지 관련 ********************************
	*************************************************************************************/
	private RelativeLayout photostamp_layout;
	private int detail_page;

    /**
     * These codes, together with STAMP_CLEAR (1001), SAVE_LOCATION (1002) and TUTORIAL_MAIN
     * (1003), are all different values between 1001 and 1010. None of them uses 1004 or 1007.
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
	private SAVE_FOLDER current_folder;
	
	// 튜토리얼
	private ImageView main_sub_tutorial;
	public static final int TUTORIAL_MAIN = 1003;
	
	//갤러리
	private ImageView main_sub_gallery;
	
	//업그레이드
	private ImageView main_sub_upgrade;
	
	/**
	 * The MediaStore table for images on shared external storage.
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
	private boolean isExpandableScrolling;
	private DragSortListView dnd_listview;
	private DragListAdapter dnd_adapter;
	public static final int FX_BUTTON = 0;
	public static final int EYE_BUTTON = 1;
	public static final int STAMP_BUTTON = 2;
	public static final int BORDER_BUTTON = 3;
	public static final int SAVE_BUTTON = 4;
	public static final int CAMERA_BUTTON = 5;
	/**
	 * BACK_BUTTON has the same value, -1, as the starting value of current_menu, so current_menu
	 * == BACK_BUTTON holds before any menu is chosen. The other button indices run from 0 to 5
	 * without gaps.
	 */
	public static final int BACK_BUTTON = -1;
	// 현재 메뉴
	public static int current_menu = -1;
	private boolean isSameMenu;
	private boolean menu_eye;
	private boolean menu_stamp;
	private boolean menu_border;
	
	private Sub_Menu_FX sub_menu_fx;
	private Sub_Menu_EYE sub_menu_eye;
	private Sub_Menu_Border sub_menu_border;
	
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
    
    private boolean isAnimationWorking;
    private boolean isPosterAnimationWorking;
    private boolean isBBFolder;
    private boolean isBackPressed;
    private boolean isCamSaveClosing;
    private boolean isCameraLayoutResized = false;
    private boolean isRandomFirst;
    private boolean isUpgrade;
    private boolean isPurchased;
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
     * isFilterGridFirst, isFilterListFirst and isFilterSelectFirst start as true.
     * isFilterGridShopClick starts as false by Java's default.
     */
    public boolean isFilterGridFirst = true;
    public boolean isFilterGridShopClick;
    public boolean isFilterListFirst = true;
    public boolean isFilterSelectFirst = true;
    private Handler setNormalFilter;
    //현재 필터 번호 받아두는 변수
    public static int current_filter_num=-1;
    /**
     * Starting values of the filter sliders. The second is a float, unlike the other two, which
     * are ints.
     */
    public static int fx_seekbar_progress_1 = 0;
    public static float fx_seekbar_progress_2 = 0.0F;
    public static int fx_seekbar_progress_3 = 165;
    
    private FilterAdapter filterAdapter;
    
    //텍스트 타이머 핸들러
    private Handler text_timer_handler;
 
	/*************************************************************************************
	 * *************************** 미용 기능이 보이는 Value ********************************
	*************************************************************************************/
    private final int MAX_EYE_NUMBER;        
    //mainview 페이지
    private int page;
    private boolean isEyeFirst;
    private boolean isFoundEye;
    private boolean isPhotoStamp;
    
    // 하부 서브 메뉴 스크롤
    private HorizontialListView eye_horizontal;
    private EyeControllView main_eye_view;
    // eyeview에서 시작 지점
    public float eye_distance;
    public PointF midPoint;
    // 초기 눈 점 값 판별
    private boolean[] isNullPoint;
    
	//유저가 효과 변경시 바로 변경되는 핸들러
	private final Handler apply_handler; 
	// 눈 점 개수
    public static int current_eye_num = 0;        
    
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
    public static String selected_border_color = "#ff3a6d";
    /**
     * Static, like selected_border_color, so the chosen border and its slider values carry over to
     * any new instance in the same process.
     */
    public static int selected_border = 0;
    public static int border_seekbar_progress_1 = 0;
    public static int border_seekbar_progress_2 = 20;
    

    /*************************************************************************************
	 * *************************** usermode ********************************
	*************************************************************************************/
    public static final int MOVE_TO_EXPAND = 2000;
    /**
     * Together with MOVE_TO_EXPAND, these take 2000 to 2004. They do not overlap the 1001 to 1010
     * codes or SNS_STAMP (3000).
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
    public static final int SNS_STAMP = 3000;
    private StampControllView main_stamp_view;
    private StampUserControllView main_userStamp_view;
    public int stamp_sub_size;
    private int stampShopMenu;
    /**
     * STAMP_SHOP, BEAUTY_SHOP, MAX_EYE_NUMBER and the image-kind codes further down are blank
     * finals with no initializer. Every constructor must assign each of them exactly once, or the
     * class will not compile, and none can be changed afterwards.
     */
    private final int STAMP_SHOP;
    private final int BEAUTY_SHOP;

    /*************************************************************************************
     * *************************** 업그레이드 부위 ********************************
     *************************************************************************************/
    private ImageView beautyShop_upgrade_close_button;
    
    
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
    private ArrayList<Point> size;
    private ArrayList<String> stateList;
    
    private Bitmap compare;
    private Bitmap compare_fx;
    private Bitmap img_com;
    private Bitmap img_process;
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
     * Static, so the Twitter client and both tokens are shared by every instance of this activity.
     * They keep their values while the process lives, not only while one instance exists.
     */
    private static RequestToken requestToken;
    private static AccessToken accessToken;
    private String oauth_verifier;
    private boolean isFacebook;
    private boolean isLogin;
    private boolean isSnsWorking;
    private Handler save_twitter_state;
    
    /*************************************************************************************
     * *************************** 핸들러 / 리스너 ********************************
     *************************************************************************************/
    private Handler tapHereMenuState_handler;
    /**
     * Like apply_handler, setDecoToDetailPage, view_handler and handler, this final Handler must
     * be assigned exactly once during construction. The field can never be pointed at another
     * Handler later.
     */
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

}
