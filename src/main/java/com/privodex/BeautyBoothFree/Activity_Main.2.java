package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.DragListAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableChildAdapter;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalBorderColorAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalFXAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalPhotoStampAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.PopUpLinearLayout;
import com.privodex.BeautyBoothFree_sub.PopUpRelativeLayout;
import com.privodex.BeautyBoothFree_sub.Util;
import com.privodex.BeautyBoothFree_sub.ViewResizeAnimation;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import twitter4j.auth.AccessToken;

public class Activity_Main extends Activity implements DragSortListView.DropListener,
		ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate
{
	private static AccessToken accessToken;
	public static SharedPreferences.Editor editor;
	public static int height_border_color;
	public static boolean isFlip;
	public static boolean isTapOn_STAMP;
	public static SharedPreferences pref;
	public static int current_menu = -1;
	public static int current_filter_num = -1;

	public static int fx_seekbar_progress_1 = 0;
	public static float fx_seekbar_progress_2 = 0;
	public static int fx_seekbar_progress_3 = 165;

	public static int current_eye_num = 0;

	public static String selected_border_color = "#ff3a6d";
	public static int selected_border = 0;
	public static int border_seekbar_progress_1 = 0;
	public static int border_seekbar_progress_2 = 20;

	private int Sub_Border_Color_Height;
	private int Sub_Menu_Height;
	private RelativeLayout beauty_shop_icon_border;
	private RelativeLayout beauty_shop_icon_eye;
	private ViewFlipper stamp_shop_layout, beauty_shop_layout;

	private HorizontialListView fx_horizontal;
	private HorizontialListView eye_horizontal;
	private HorizontialListView border_horizontal;
	private HorizontialListView border_color_horizontal;
	private HorizontialListView photoStamp_horizontal;

	private PopUpRelativeLayout cameraPopUpLayout, savePopUpLayout;
	private PopUpRelativeLayout stampPopUpLayout1, stampPopUpLayout2;
	private PopUpLinearLayout stampPopUpLayout4;

	private Bitmap preview, compare, compare_fx;
	private ImageView flip_button, compare_button;
	private TextView compare_info;
	private int detail_page;
	private DragListAdapter dnd_adapter;
	private DragSortListView dnd_listview;
	public RelativeLayout empty_view;
	private TextView empty_view_text;
	private ExpandableGroupAdapter expandable_adapter;
	public float eye_distance;
	public PointF midPoint;
	private LinearLayout eye_tutorial;

	private GridView fx_gridview;
	private LinearLayout fx_gridview_layout;
	private FilterAdapter filterAdapter;

	private int height, width;
	private Intent_function intent_function;
	private boolean isAnimationWorking;
	private boolean isBBFolder;
	private boolean isEyeFirst;
	public boolean isFilterGridShopClick;
	private boolean isFoundEye;
	private boolean isPhotoStamp;
	private boolean isPreset;
	private boolean isPurchased;
	private boolean isRandomFirst;
	private boolean isSameMenu;
	private boolean isTapOn_MAIN;
	private boolean isUpgrade;

	private ImageView main_camera, main_filter, main_eye, main_stamp, main_border, main_save;
	private ImageView main_sub_camera, main_sub_gallery, main_sub_tutorial,
			main_sub_facebook, main_sub_upgrade, main_sub_location, main_sub_save, main_sub_share;
	private LinearLayout main_sub_camera_layout, main_sub_save_layout;
	private RelativeLayout main_tutorial;

	private CompareViewTouch main_compare_view;
	private MainViewTouch main_picture_view;
	private EyeControllView main_eye_view;
	private StampControllView main_stamp_view;
	private StampUserControllView main_userStamp_view;

	private TextView noti_text;
	private int page;
	private RelativeLayout photostamp_layout, video_layout;
	private ImageView premium_button;
	private ImageView save_bar;
	private TextView save_text;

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
	private TextView shop_inapp_detail_state;

	private ArrayList<Point> size;
	private int stampShopMenu;
	private ImageView stamp_button_figure;
	private ScrollView stamp_detail_scrollview;
	private ImageView stamp_erase;
	private LinearLayout stamp_info;
	private ImageView stamp_stamp;

	private ViewFlipper sub_color_flipper_layout;
	private RelativeLayout sub_layout, sub_color_layout;
	private Sub_Menu_Border sub_menu_border;
	private Sub_Menu_EYE sub_menu_eye;
	private Sub_Menu_FX sub_menu_fx;
	private RelativeLayout sub_value_layout;
	private ImageView video_button;

	public boolean isFilterSelectFirst = true;
	private int which = -1;
	private final Handler view_handler;

	// Sets the initial values and wires up every handler and listener the screen uses.
	public Activity_Main()
	{
		MAX_EYE_NUMBER = 1;
		current_folder = SAVE_FOLDER.BEAUTYBOOTH;
		STAMP_SHOP = 0;
		BEAUTY_SHOP = 1;
		isExpandableScrolling = false;

		tapHereMenuState_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				getTapHereMenuState(msg.arg1);
			}
		};

		succeed_handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				DecoShopUtil.setStampItemInfo();
				dnd_adapter.notifyDataSetChanged();
				// Until the upgrade or every item is owned, ads and the premium button stay, and
				// only the icons of bought eye or border packs are hidden.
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

		expand_listener = new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Expand and collapse events are ignored while an animation or scroll runs, so
				// only user taps change the stored group state.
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

		expandable_scroll_listener = new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Both fling and touch scrolling block shop taps until the list is idle.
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

		shopCloseListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Close buttons act only when the shop is shown and nothing is moving. Each button
				// returns from its page to the expanded list.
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
				// Unowned groups show a buy button. FREE groups use the sharing button, COTTON,
				// MASQ and GIRLTALK use the second price image, and the rest use the first.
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
					// Owned groups show the state text instead of a buy button.
					shop_inapp_detail_state.setVisibility(View.VISIBLE);
					shop_inapp_detail_buy1.setVisibility(View.GONE);
					shop_inapp_detail_state.setText(getString(R.string.sns_my_free_stamp));
				}

				// The BUBBLE group has no posters.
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
				shop_inapp_detail_gridview.getLayoutParams().height = DecoShopUtil.getListHeight(getApplicationContext(),
						true, false, position);
				// Only the group matching STAMP_WHITE gets the black pattern background.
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
				// The sub menu height must be read before it is collapsed; reading it after the
				// next lines would give 1.
				Sub_Menu_Height = sub_layout.getMeasuredHeight();
				// Both sub layouts start collapsed and hidden; the heights are set before GONE so
				// later resize animations start from the collapsed size.
				sub_color_layout.getLayoutParams().height = 1;
				sub_color_layout.requestLayout();
				sub_color_layout.setVisibility(View.GONE);
				sub_layout.getLayoutParams().height = 1;
				sub_layout.requestLayout();
				sub_layout.setVisibility(View.GONE);
				setUpgradeUI();

				// The three sub menus share one container and are each centred in it.
				sub_value_layout.addView(sub_menu_fx.getView());
				sub_value_layout.addView(sub_menu_eye.getView());
				sub_value_layout.addView(sub_menu_border.getView());
				((RelativeLayout.LayoutParams) sub_menu_fx.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams) sub_menu_eye.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams) sub_menu_border.getView().getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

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

				// A picture shared from another app is loaded directly: file URIs by path, other
				// URIs through set_camera_info.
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
					video_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							android.R.anim.fade_in));
					video_layout.setVisibility(View.VISIBLE);
					video_layout.setOnClickListener(video_listener);
					video_button.setOnClickListener(video_listener);
				}
				else
				{
					empty_view_text.setText(R.string.now_process);
					empty_view.setVisibility(View.GONE);
				}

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
					// The main pop-ups are positioned only after both layouts have been looked up.
					mainPopUpPositionHandler.sendEmptyMessage(0);
				}
			}
		};

		noneAction = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Consumes every touch, so nothing reaches the views under the pop-up.
				return true;
			}
		};

		video_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				empty_view_text.setText(R.string.now_process);
				empty_view.setVisibility(View.GONE);
				video_layout.setVisibility(View.GONE);
				// The preference is committed before the video opens, so the intro appears only
				// once even if the launch fails.
				editor.putBoolean("isAppFirst", false);
				editor.commit();
				if (v.getId() == R.id.video_layout)
				{
					// When no app handles the first URI, startActivity throws and the web address
					// is opened instead.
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

		main_all_view_listener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean value = false;
				// While the camera or save pop-up is open, any touch only closes it and returns
				// false, so the touch is not consumed.
				if (sub_value_layout.isShown()
						&& (main_sub_camera_layout.isShown() || main_sub_save_layout.isShown()))
				{
					mainButtonToggle(-1);
				}
				else
				{
					if (fx_gridview.isShown() && !isAnimationWorking)
					{
						// The flag is set before the closing animation starts, so a second touch
						// cannot start it again.
						isAnimationWorking = true;
						fx_gridview_off_action(0, true);
					}
					else if (current_menu == 1)
					{
						// In the eye menu the same event goes to all four layers in this order.
						main_compare_view.onTouchEvent(event);
						main_picture_view.onTouchEvent(event);
						main_eye_view.onTouchEvent(event);
						main_stamp_view.onTouchEvent(event);
					}
					else if (current_menu == 2)
					{
						// Touches are swallowed while an animation or list scroll is running.
						if (isAnimationWorking || isExpandableScrolling)
						{
							return true;
						}

						// On tablets, any press on the picture while the stamp shop is shown
						// closes the shop and goes no further.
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
								// Releasing below the stamp view while exactly one stamp is in the
								// list calls setUnactivityResource; any other release resets the
								// erase icon.
								case MotionEvent.ACTION_UP:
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
									// The erase icon lights up while the finger is below the stamp
									// view.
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
					// Every branch except the pop-up case consumes the touch.
					value = true;
				}
				return value;
			}
		};

		premium_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setBeautyChangedTap(IAPManager.ShopPage.Upgrade);
				shop_toggle_action(-1);
			}
		};

		flip_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (PictureController.hasBitmap)
				{
					// isFlip is a static toggle, so it only stays in step with the picture if
					// every flip passes through here.
					if (isFlip)
					{
						isFlip = false;
					}
					else
					{
						isFlip = true;
					}
					// Both bitmaps are mirrored. When a texture index exists, compare is passed
					// through it and rebuilt twice, and the old bitmap is released with
					// removeCompare before each new one is created.
					Juliet.flipBitmap(true, false, preview);
					Juliet.flipBitmap(true, false, compare);
					Juliet.setPreviewIndex(preview);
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
						Juliet.setCompareIndex(compare);
					}
					main_picture_view.setImageBitmapReset(preview, false);
					main_compare_view.setImageBitmapReset(compare, false);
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
						// selectedStamp picks which stamp touch_move acts on, so it is pointed at
						// 0 and then 1 and restored afterwards, leaving the user's selection
						// unchanged.
						int current_select = main_eye_view.selectedStamp;
						main_eye_view.selectedStamp = 0;
						// The offset width − 2·curX takes a stamp at curX to width − curX, its
						// mirror position; with width 720 and curX 200 the offset is 320, landing
						// at 520. The list must hold at least two stamps whenever it is non-empty.
						float x = PictureController.preview_width
								- EyeControllView.stampList.get(0).curX
								- EyeControllView.stampList.get(0).curX;
						main_eye_view.touch_move(x, 0, true);
						main_eye_view.selectedStamp = 1;
						x = PictureController.preview_width
								- EyeControllView.stampList.get(1).curX
								- EyeControllView.stampList.get(1).curX;
						main_eye_view.touch_move(x, 0, true);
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
				createDialog(1003).show();
			}
		};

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

		compare_listener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (PictureController.hasBitmap)
				{
					// An open camera or save pop-up takes precedence: it is closed and the compare
					// press is ignored.
					if (sub_value_layout.isShown()
							&& (main_sub_camera_layout.isShown() || main_sub_save_layout.isShown()))
					{
						mainButtonToggle(-1);
						return false;
					}

					// show the original picture while the button is held down
					switch (event.getAction())
					{
						// compare_fx exists only between a press and its release; the release
						// recycles it and nulls it.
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
							mainButtonToggle(5);
							break;
						case R.id.main_filter:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(0);
							}
							break;
						case R.id.main_eye:
							if (PictureController.hasBitmap)
							{
								// The first time the eye menu opens with no stamps, stamps are
								// added here unless the eye tutorial is pending. In that case
								// eye_tutorial_listener adds them once dismissed.
								if ((EyeControllView.stampList == null || EyeControllView.stampList.size() == 0)
										&& !isEyeFirst)
								{
									main_eye_view.addStamp(current_eye_num, midPoint, eye_distance, isFoundEye);
								}
								mainButtonToggle(1);
							}
							break;
						case R.id.main_stamp:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(2);
							}
							break;
						case R.id.main_border:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(3);
							}
							break;
						case R.id.main_save:
							if (PictureController.hasBitmap)
							{
								mainButtonToggle(4);
							}
							break;
					}
				}
			}
		};

		sub_camera_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.main_sub_camera:
						Intent intent_camera = intent_function.load_camera();
						if (intent_camera != null)
						{
							// The camera and gallery results come back to onActivityResult under
							// request codes 1232 and 1231.
							startActivityForResult(intent_camera, 1232);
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
						startActivityForResult(intent, 1231);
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

						// getPackageInfo throws when the app is absent, which selects the web
						// page.
						try
						{
							getPackageManager().getPackageInfo("com.facebook.katana", 1);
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

		// Save is the default until a share is requested.
		save_action = SAVE_ACTION.SAVE;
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
							mainButtonToggle(4);
							FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Save.toString(),
									FlurryLogEventCommon.FlurryKey.SaveValue.toString(), "Save");
							save_action = SAVE_ACTION.SAVE;
							save_start_action();
							break;
						case R.id.main_sub_share:
							mainButtonToggle(4);
							FlurryLogEventCommon.logEventFlurryDate(FlurryLogEventCommon.FlurryCategory.Save.toString(),
									FlurryLogEventCommon.FlurryKey.SaveValue.toString(), "Share");
							save_action = SAVE_ACTION.SAVE_SHARE;
							save_start_action();
							break;
						case R.id.main_sub_location:
							createDialog(1002).show();
							break;
					}
				}
			}
		};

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
						// Without the filter purchase, the list has a shop entry at both ends,
						// position 0 and total.size() + 2. With 30 filters these are positions 0
						// and 32.
						if (!isPurchasedFilterItem
								&& (position == 0 || position == filterAdapter.total.size() + 2))
						{
							setBeautyChangedTap(IAPManager.ShopPage.Filter);
							shop_toggle_action(1);
							return;
						}
						((HorizontalFXAdapter) fx_horizontal.getAdapter()).startblinkingAnimation(view);

						// The index is shifted past the leading entries, so -1 means Normal.
						// Purchased lists start with Normal at 0, and unpurchased ones have Normal
						// at 1; position 2 maps to filter 0 only in the unpurchased list.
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
							// IDs under 10 get a leading zero, so ID 7 reads "07 name".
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

						// Pending hide messages are dropped first, so the text stays a full second
						// after the latest change.
						if (text_timer_handler.hasMessages(0))
						{
							text_timer_handler.removeMessages(0);
						}
						text_timer_handler.sendEmptyMessageDelayed(0, 1000);
					}
					else
					{
						// The raw position is kept for scrolling the horizontal list, since
						// current_filter_num is shifted.
						int filter_move_position = position;

						/** Premium Button **/
						if (!isPurchasedFilterItem
								&& (position == 0 || position == filterAdapter.total.size() + 2))
						{
							setBeautyChangedTap(IAPManager.ShopPage.Filter);
							fx_gridview_off_action(0, true);
							main_filter.setImageResource(R.drawable.main_effect_filter_icon_off);
							isFilterGridShopClick = true;
							// When the shop is opened before any filter was picked, the filter is
							// forced to Normal and the sliders are reset.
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
							// These flags make the horizontal list scroll to the item chosen in
							// the grid on its next layout.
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
						// The loading overlay appears only when the slider differs from the blur
						// value already applied.
						if (current_blur_value != fx_seekbar_progress_2)
						{
							empty_view.setVisibility(View.VISIBLE);
							empty_view_text.setVisibility(View.VISIBLE);
						}
						// The blur is posted to the queue rather than run here, so it runs after
						// this click handler returns.
						blur_handler.sendEmptyMessage(0);
					}
					else
					{
						if (isFilterSelectFirst)
						{
							setNormalFilter.sendEmptyMessage(0);
						}

						removeBitmap();
						// For the normal filter the preview is rebuilt from the compare bitmap,
						// which drops any filter that was applied.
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
							fx_gridview_off_action(0, true);
						}
					}
					isFilterSelectFirst = false;
				}
			}
		};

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
					fx_gridview_off_action(0, true);
				}
			}
		};

		fx_progress_listener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// which records the slider moved last. Brightness and smoothing do their work only
				// on release, while filter opacity is applied live in onProgressChanged.
				if (which == 1)
				{
					// The histogram is redone only once the slider is released.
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

				// Releasing a slider hides the value text at once instead of waiting for the
				// timer.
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
				mainButtonToggle(-1);
			}
		};

		eye_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				// Positions under 10 get a leading zero, so 3 reads "03"; position 0 is shown as
				// none.
				if (position < 10)
				{
					if (position == 0)
					{
						noti_text.setText(getString(R.string.eye_none));
					}
					else
					{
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
				// Eye 0 turns the eye layer off.
				if (current_eye_num == 0)
				{
					main_eye_view.isViewSet = false;
					sub_menu_eye.setViewVisible(false, true);
				}
				else
				{
					main_eye_view.isViewSet = true;
					main_eye_view.changeEyeStamp(current_eye_num);
					// Eyes 21 to 24 hide the value slider, as does eye 0.
					if (current_eye_num >= 21 && current_eye_num <= 24)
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

		stamp_copy_listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Copy and erase are ignored while a copy or removal is still in progress.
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

						// setUnactivityResource runs when the list size is 1 after removeStamp.
						if (StampControllView.stampList.size() == 1)
						{
							setUnactivityResource();
						}
					}
				}
			}
		};

		stamp_erase_long_listener = new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (StampControllView.stampList != null
						&& StampControllView.stampList.size() > 0)
				{
					createDialog(1001).show();
				}
				return true;
			}
		};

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

		apply_handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				main_userStamp_view.isViewSet = false;
				main_userStamp_view.dispose();
				removeBitmap();
				// preview is replaced with a mutable copy of the user stamp scaled to width ×
				// height before it is saved.
				preview = main_userStamp_view.scaleUserDrawStamp(width, height).copy(Bitmap.Config.ARGB_8888, true);
				saveStampImage();
				returnToMain();
				main_stamp_view.setPhotoStampEffect();
			}
		};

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

		border_listener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long l_position)
			{
				((HorizontalBorderAdapter) border_horizontal.getAdapter()).startblinkingAnimation(view);

				selected_border = position;

				// Border 0 turns the border off.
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
					// Borders 6 and 7 hide the round-corner slider.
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
					// Position 0 is no border and 1 is the color border, so numbering starts at 2;
					// position 2 reads as border 1.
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

						ViewResizeAnimation ani = new ViewResizeAnimation(
								sub_color_layout, Sub_Border_Color_Height,
								Sub_Border_Color_Height, false);
						ani.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
								// isAnimationWorking blocks other menu actions until the resize
								// animation ends.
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

		text_timer_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				noti_text.setText("");
				noti_text.setVisibility(View.GONE);
			}
		};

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
				// page runs 0 → 1 → 2 → 3 and then back to 0, one step per message, so each save
				// must send exactly four messages.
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
					// English and Chinese locales put the folder name after the text; all others
					// put it before.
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
					// Resetting page here leaves the sequence ready for the next save.
					page = 0;
				}
			}
		};

		close_timer_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				isAnimationWorking = false;
			}
		};

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				// preview is filled from native data at width × height.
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
				// Old bitmaps and native data are released before decoding, so two full-size
				// pictures are not held at once.
				removeBitmap();
				removeCompare();

				Juliet.removeAllIndex();
				Juliet.removeCompareIndex();

				try
				{
					empty_view.setVisibility(View.VISIBLE);
					// The decoded file is only resized; preview is then replaced by a bitmap
					// filled from native data at the preview size.
					preview = BitmapFactory.decodeFile(PictureController.path, PictureController.options);
					PictureController.setResizeBitmap(false, preview);
					removeBitmap();
					preview = Bitmap.createBitmap(PictureController.preview_width,
							PictureController.preview_height,
							Bitmap.Config.ARGB_8888);
					Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
					getAutoIndex();
					compare = Bitmap.createBitmap(PictureController.preview_width,
							PictureController.preview_height,
							Bitmap.Config.ARGB_8888);

					// Compare dimensions must be set before setCopyCompareIndex, which is passed
					// them.
					PictureController.compare_width = PictureController.preview_width;
					PictureController.compare_height = PictureController.preview_height;

					Juliet.setCopyCompareIndex(PictureController.compare_width, PictureController.compare_height);

					Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);

					Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
					Bitmap thumbnail = Bitmap.createScaledBitmap(preview, PictureController.thumb_w, PictureController.thumb_h, true);
					Juliet.setThumbnailIndex(thumbnail);
					thumbnail.recycle();

					// The round-corner maximum is 30% of the shorter preview side; 720 × 960 gives
					// 216.
					sub_menu_border.setBorderRoundMax((int) (Math.min(PictureController.preview_width, PictureController.preview_height) * 0.3f));

					// find a face to place the eye stamps on
					Bitmap face = preview.copy(Bitmap.Config.RGB_565, true);
					// Only one face is searched for, and only the first result places the eye
					// stamps.
					FaceDetector.Face[] mFace = new FaceDetector.Face[1];
					FaceDetector mFaceDetector = new FaceDetector(
							PictureController.preview_width,
							PictureController.preview_height, mFace.length);
					int face_count = mFaceDetector.findFaces(face, mFace);

					float small = Math.min(main_picture_view.getWidth(), main_picture_view.getHeight());

					if (face_count > 0)
					{
						midPoint = new PointF();
						mFace[0].getMidPoint(midPoint);
						eye_distance = mFace[0].eyesDistance();
						if (BeautyBoothCommon.isTablet)
						{
							// distance_r is the eye distance relative to the view's shorter side.
							// With a side of 1000 and eyes 150 apart, a phone gets 150 / 222.2 ≈
							// 0.68 and a tablet gets 150 / 100 = 1.5.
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
						// With no face, the stamps go to the picture centre with an assumed 100 px
						// eye distance. For a 1000 px side this gives 100 / 250 = 0.4.
						midPoint = new PointF(face.getWidth() / 2, face.getHeight() / 2);
						eye_distance = 100.0f;
						main_eye_view.distance_r = eye_distance / (small / 4);
						isFoundEye = false;
					}
					face.recycle();

					// start with one of four eye stamps at random
					isRandomFirst = true;
					// One of eyes 8, 2, 6 or 1 is picked, each with equal chance.
					Random rand = new Random();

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

					if (BeautyBoothCommon.isTablet)
					{
						int orientation = getResources().getConfiguration().orientation;

						if (!IAPManager.filter_order)
						{
							// On tablets without the filter purchase, the list is exactly as wide
							// as its items at 67 dp each; 20 items at density 2 give 2680 px.
							float applyDimension = TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 67,
									getResources().getDisplayMetrics());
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
					// hasBitmap is set only after every view holds the new picture, because the
					// menu buttons check it.
					PictureController.hasBitmap = true;

					Util.setAlphaToView(main_filter, 255);
					Util.setAlphaToView(main_eye, 255);
					Util.setAlphaToView(main_stamp, 255);
					Util.setAlphaToView(main_border, 255);
					Util.setAlphaToView(main_save, 255);

					flip_button.setImageResource(R.drawable.main_flip_switch);
					compare_button.setImageResource(R.drawable.main_compare_icon);
					main_picture_view.sizeChanged();
					// -1 means no menu is open after a new picture loads.
					current_menu = -1;

					isTapOn_MAIN = pref.getBoolean("isMainTapHereFirst", true);
					isTapOn_STAMP = pref.getBoolean("isStampTapHereFirst", true);
					getTapHereMenuState(-1);

					// the upgrade shop is shown once, after the first picture is loaded
					boolean isFirstPictureLoad = pref.getBoolean("Load image for Kakao upgrade", true);

					// The upgrade shop opens once, 500 ms after the first successful load. The
					// preference is cleared inside the delayed task, so it stays set if the task
					// never runs.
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
					Toast.makeText(getApplicationContext(), getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
					empty_view.setVisibility(View.GONE);
				}
			}
		};

		isNullPoint = new boolean[2];

		onKey = new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Menu or search in a dialog closes the activity; returning false still passes the
				// key on.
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

		save_twitter_state = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The sharing tokens are stored before the bubble group is unlocked.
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
				Rect stampRect = new Rect();
				stamp_stamp.getGlobalVisibleRect(stampRect);
				int centerX = stampRect.centerX();
				int topY = stampRect.top;
				// The pop-up is centred above the stamp button and clamped at the top and left
				// edges. A button centred at x 100 with a 400 px pop-up would give -100, which
				// becomes 0.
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
				int width = getResources().getDisplayMetrics().widthPixels;

				Rect cameraRect = new Rect();
				main_camera.getGlobalVisibleRect(cameraRect);

				int cameraPopUpWidth = main_sub_camera_layout.getLayoutParams().width;
				int cameraPopUpHeight = main_sub_camera_layout.getLayoutParams().height;

				// The camera pop-up sits 5% of the button width right of the button centre. If
				// that pushes it past the left edge it is centred on screen instead: centre 60,
				// width 100 and pop-up 400 give 60 + 5 − 200 = −135.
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

				// The save pop-up is shifted 5% left and centred on screen if its right edge would
				// pass the screen width.
				transX = (saveRect.centerX() - (saveRect.width() * 0.05f)) - (savePopUpWidth * 0.5f);
				if (transX + savePopUpWidth > width)
				{
					transX = (width / 2) - (savePopUpWidth / 2);
				}
				savePopUpLayout.setClipPath(savePopUpWidth, savePopUpHeight, -1f);
				Util.setViewPosition(savePopUpLayout, transX, 0);
			}
		};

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
				// Whichever shop is visible is hidden; the beauty shop is checked first.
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

				// After a non-upgrade shop visit opened from the camera (5) or save (4) menu, that
				// menu is reopened.
				if (!isUpgrade)
				{
					if (stampShopMenu == 5
							|| stampShopMenu == 4)
					{
						mainButtonToggle(stampShopMenu);
					}
				}

				// after a purchase, scroll the menu it was made from to the new items
				if (isPurchased && isSameMenu)
				{
					if (stampShopMenu == 0)
					{
						isPurchased = false;
						scrollViewToNewItem(0);
					}
					else if (stampShopMenu == 1)
					{
						isPurchased = false;
						scrollViewToNewItem(1);
					}
					else if (stampShopMenu == 3)
					{
						isPurchased = false;
						scrollViewToNewItem(3);
					}
				}

				// The flags are reset here whichever shop was closed.
				isAnimationWorking = false;
				isUpgrade = false;
				empty_view.setVisibility(View.INVISIBLE);
			}
		};
	}
}
