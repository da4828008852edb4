package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree.twitter.Const;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampUserControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.HorizontalFXAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontalPhotoStampAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.Intent_function;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.PictureController;

/**
 * Main editing screen. It receives picked or captured photos, stamp images, purchase results and
 * Twitter login results, and builds its dialogs by numeric id in createDialog.
 */
public class Activity_Main extends Activity implements ExpandableGroupAdapter.ChildClickListener, DragSortListView.DropListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate {

	public static IAPManager iapManager = new IAPManager();
	
	private Intent_function intent_function;
	private MainViewTouch main_picture_view;
	private CompareViewTouch main_compare_view;
	
	public static int auto_start;
	public static int auto_end;

	private ImageView main_sub_location;
	public RelativeLayout empty_view;
	private ExpandableListView expandable_listview;
	private GridView fx_gridview;
	private HorizontialListView fx_horizontal, eye_horizontal, border_horizontal, photoStamp_horizontal, border_color_horizontal;
	
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;

	public enum SAVE_FOLDER { CAMERA, BEAUTYBOOTH };

	private SAVE_FOLDER current_folder;
	
	private Sub_Menu_FX sub_menu_fx;
	private Sub_Menu_EYE sub_menu_eye;
	private Sub_Menu_Border sub_menu_border;

	private EyeControllView main_eye_view;
	private StampControllView main_stamp_view;
	private StampUserControllView main_userStamp_view;
	private LinearLayout stamp_info;
	private TextView empty_view_text;
	private ImageView stamp_info_ok;

	private int width, height;
	private Bitmap preview, compare;

	public boolean isFilterGridFirst = true, isFilterListFirst = true, isFilterSelectFirst = true;
	public static int current_filter_num = -1;
	
	public static int fx_seekbar_progress_1 = 0;
	public static float fx_seekbar_progress_2 = 0.0f;
	public static int fx_seekbar_progress_3 = 165;
	
	public static int selected_border = 0;
	public static int border_seekbar_progress_1 = 0;
	public static int border_seekbar_progress_2 = 20;
	public static boolean isFlip = false;
	
	private RelativeLayout main_tutorial;
	private String oauth_verifier;

	private int which = -1;
	private boolean isBBFolder;

	private boolean isPhotoStamp, isSnsWorking;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ending the process here means static fields such as pref, iapManager and the seekbar
		// values start again from their initializers on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Purchase results (10001) go to iapManager first. super is called a second time only when
		// it returns true.
		if(requestCode == 10001)
			if(iapManager.setOnActivityResult(requestCode, resultCode, data, this))
				super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			Log.e("test", "Intent Fail");

			if (isSnsWorking) {
				empty_view.setVisibility(View.GONE);
				empty_view_text.setVisibility(View.VISIBLE);

				isSnsWorking = false;
			}
			
			// In photo stamp mode, a cancelled or failed pick leaves the stamp flow and returns to
			// the main screen.
			if (isPhotoStamp) returnToMain();
		}else if(resultCode == RESULT_OK){
			
			if (requestCode == 1231 || requestCode == 1232) {
				boolean isUriGetSucessed = true;
				
				if (isPhotoStamp) {
					Uri uri = data.getData();
					// Content uris are resolved through the media store, which also supplies the
					// orientation. File uris are decoded directly with orientation "0".
					if (!uri.toString().startsWith("file://")) isUriGetSucessed = set_camera_info(uri);
					else {
						String path = uri.getPath();
						int sampleSize = getOriginalSize(path);
						scaleBitmap(path, "0", sampleSize);
					}
					
					if (isUriGetSucessed) {
						main_userStamp_view.setVisibility(View.VISIBLE);
						photoStamp_horizontal.setAdapter(new HorizontalPhotoStampAdapter(getApplicationContext()));
							
						// The stamp help panel keeps appearing until "isUserStampFirst" is stored
						// as false.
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
					empty_view.setVisibility(View.VISIBLE);
					
					/* Release the current picture and all values before loading the new one. */
					removeBitmap();
					removeCompare();
					Juliet.removeAllIndex();
					Juliet.removeCompareIndex();
					System.gc();
					functionValueReset();

					// The toggle is posted to the main looper, so it runs after this callback
					// returns rather than inside it.
					Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							mainButtonToggle(-1);
						}
					};
					handler.sendEmptyMessage(0);
					
					if (requestCode == 1232) {
						if(intent_function.camera_Exception())
							set_camera_info_forException();
						else
							set_camera_info();
					} else if (requestCode == 1231) {
						PictureController.pictureURI = data.getData();		// save uri
						// A file uri only records its path here. Content uris are decoded through
						// set_camera_info().
						if (!PictureController.pictureURI.toString().startsWith("file://")) set_camera_info();
						else PictureController.path = PictureController.pictureURI.getPath();
					}

					checkNullPointException();
					empty_view.setVisibility(View.GONE);
				}
			} else if (requestCode == Const.TWITTER_ACTION) {
				if (data != null) {
					oauth_verifier = data.getStringExtra("oauth_verifier");
					createDialog(3000).show();
				}
			}
		}
	}
	
	/**
	 * Returns true once the picture has been handed to scaleBitmap. Any NullPointerException, from
	 * a null cursor, a null path or a failed decode, shows a toast, hides the stamp help and
	 * reopens the gallery, then returns false.
	 */
	private boolean set_camera_info(Uri uri) {
		try {
			String[] all_path = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };
			
			Cursor cursor = getContentResolver().query(uri, all_path, null, null, null);
			cursor.moveToFirst();
			
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String orientation = "0";

			try {
				// If this read throws NullPointerException, "0" is kept and no rotation is
				// applied.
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
	 * Reads only the image bounds, without pixel data, and picks a sample size from the longer
	 * edge. Up to 1700 gives 1, 1701 to 2999 gives 2, and 3000 or more gives 4. For example,
	 * 4032x3024 gives 4 and 2048x1536 gives 2. A file whose size cannot be read never exceeds
	 * 1700, so it gets 1.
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

			// Taken together, these tests downsample only a long edge above 1700.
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
	 * Decodes the file, hands the pixels to Juliet with a long edge of at most 800 (640 below API
	 * 15), applies the stored orientation, and leaves width and height matching the stored image.
	 */
	private void scaleBitmap(String path, String orientation, int sampleSize){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeFile returns null on failure, so the getWidth call below throws
		// NullPointerException, which set_camera_info(Uri) catches.
		preview = BitmapFactory.decodeFile(path,options);
		
		width = preview.getWidth();
		height = preview.getHeight();
		
		int max_size = Math.max(width, height);
		float set_size = (Build.VERSION.SDK_INT >= 15) ? 800.0f : 640.0f;
		
		if (Math.max(width, height) > set_size) {
			// Both edges use the same factor, so the aspect ratio is kept. For example, 2016x1512
			// with a limit of 800 gives a factor of about 0.397, so 800x600.
			float width_scale = (float)((float)set_size / (float)max_size);

			int bm_width = width;
			int bm_height = height;
			
			width = (int)(bm_width * width_scale);
			height = (int)(bm_height * width_scale);

			// The old preview index is removed before a new one is set, and preview is recycled
			// only after Juliet has been given it.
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
				// A quarter turn swaps the edges, so width and height are swapped to match the
				// stored image. A 180 turn keeps them.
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
		
		// Message 0 is delayed 500 ms, so it arrives after this method and its caller have
		// returned.
		handler.sendEmptyMessageDelayed(0, 500);
	}
	
	private View.OnTouchListener noneAction;

	private View.OnClickListener help_listener;

	/**
	 * Returns every editing value, seekbar and list adapter to its starting state for a new
	 * picture. Each static value and its seekbar are set together so they agree.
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
		sub_menu_fx.holder.seekbar_3.setProgress((int)fx_seekbar_progress_3);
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
		if((FXGridViewAdapter)fx_gridview.getAdapter() != null)
			((FXGridViewAdapter)fx_gridview.getAdapter()).clearAll();
		fx_gridview.setAdapter(null);
		
		if((HorizontalFXAdapter)fx_horizontal.getAdapter() != null)
			((HorizontalFXAdapter)fx_horizontal.getAdapter()).clearAll();
		fx_horizontal.setAdapter(null);

		eye_horizontal.setAdapter(null);
		
		border_horizontal.setAdapter(null);
		border_color_horizontal.setAdapter(null);
	}

	private void removeBitmap() {
		if(preview!=null){
			// The view is disposed before the bitmap it shows is recycled.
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
	 * Sets auto_start to the first histogram bin above 50 plus 10, and auto_end to the last bin
	 * above 50. For example, a first such bin of 12 and a last of 240 give 22 and 240. If no bin
	 * exceeds 50, both keep their previous values.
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

	private final Handler handler;

	DialogInterface.OnKeyListener onKey;
	
	/**
	 * createDialog returns null for an id it does not handle, so only the ids listed there may be
	 * passed.
	 */
	public void createMainDialog(int index) {
		createDialog(index).show();
	}

	public Dialog createDialog(int index){
		AlertDialog dialog = null;
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);

		switch (index) {
			case 1002 :	// save location
				String[] items = BeautyBoothCommon.FolderName;
				// Checked item 0 is the BeautyBooth folder and item 1 is the camera folder,
				// matching the cases in onClick below.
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

			case 1001 :	// clear stamps

				dialog = build
					.setTitle(getString(R.string.stamp_clear_title))
					.setMessage(getString(R.string.stamp_clear_msg))
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							main_stamp_view.clearStamp();
							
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

			case 1003 :	// tutorial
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

			// Dialogs 1006, 1008 and 1010 cannot be cancelled and use onKey, so the OK button is
			// the way out. Each ends the activity or the process.
			case 1006:	// out of memory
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
				
			case 3000:	// sns login complete

				// These overlay and flag changes happen when the dialog is built, not when it is
				// shown.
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
				
			case 1008:	// sd card missing
				dialog = build
					.setTitle(getString(R.string.main_sdcard_title))
					.setMessage(getString(R.string.main_sdcard_msg))
					.setCancelable(false)
					.setOnKeyListener(onKey)
					.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finish() is followed by killing the process, so no static state
							// outlives this exit.
							Activity_Main.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.create();
				break;

			case 2000:	// upgrade complete
				empty_view.setVisibility(View.GONE);
				empty_view_text.setVisibility(View.VISIBLE);
				
				// The upgraded UI is applied while the dialog is built, before the user presses
				// OK.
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
				
			case 1009:	// network disabled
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

			case 2001:	// 눈 화장 편집 다이알로그.
			case 2002:	// 도장 편집 다이알로그.
			case 2003:	// 고급 필터 편집 다이알로그
			case 2004:	// 보더 편집 다이알로그.

				// The four edit dialogs share one message. The index is passed through so
				// refreshUiAfterPurchase can tell them apart.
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
	case 1005:{	// review
		dialog = build.setMessage(R.string.main_review_msg)	
			.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					linkReview();
					// Both answers call checkSaveCountForUpgrade, so declining the review does not
					// skip it.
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
				System.exit(0);
			}
		})
		.create();
		break;}
		}

		return dialog;
	}
}
