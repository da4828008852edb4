package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon;
import com.privodex.BeautyBoothFree_sub.PictureController;
import com.privodex.BeautyBoothFree_sub.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main editing screen. Saving is a chain of steps: save_start_action, saveCurImages,
 * setFilterToOriginal, then saveImage, each handing on through save_step_handler.
 */
public class Activity_Main extends Activity implements DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate {
	
	private ImageView save_img1, save_img2, save_bar, stamp_copy, stamp_erase;
	private RelativeLayout save_layout;
	private TextView save_text;

	// Main views
	private MainViewTouch main_picture_view;
	private CompareViewTouch main_compare_view;
	private EyeControllView main_eye_view;
	private StampControllView main_stamp_view;

	// Save
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Half-size previews shown on the save screen, img_com before and img_process after the
	 * full-size render. saveImage recycles both.
	 */
	private Bitmap img_process, img_com;
	private Uri savedFileURI;
	/**
	 * Temp file paths written by saveCurImages: 0 compare, 1 original, 2 thumbnail, and 3 texture
	 * only when one is set. saveImage reads them by these indices and clears the list.
	 */
	private ArrayList<String> stateList;
	private Handler save_step_handler;
	private SAVE_ACTION save_action;
	
	private enum SAVE_ACTION {SAVE, SAVE_SHARE};
	
	/**
	 * Static, so flip, filter and slider state outlive this instance and are shared by every
	 * instance.
	 */
	public static boolean isFlip;

	// Filter state
	public static int current_filter_num = -1;
	public static int fx_seekbar_progress_1 = 0;
	public static float fx_seekbar_progress_2 = 0.0f;
	/**
	 * Used as 255 minus this for the alpha blend, so the default of 165 blends with 90.
	 */
	public static int fx_seekbar_progress_3 = 165;

	// Main option
	private boolean menu_eye, menu_stamp, menu_border;
	private boolean isBBFolder;
	public boolean isFilterSelectFirst = true;
	private FilterAdapter filterAdapter;
	
	private Bitmap preview, compare;

    /**
     * Copy and erase switch on only while at least one sticker exists. Otherwise both show their
     * off images.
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
	 * Last save step. It writes the full-size result to the gallery, then rebuilds the editing
	 * state from the temp files saved before filtering.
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
		// Target folder depends on isBBFolder. It is created if it is missing.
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
		try{
			File file = new File(imgPath, imgName);
			fout = new FileOutputStream(file);
			if(preview != null)
				preview.compress(Bitmap.CompressFormat.JPEG, 85, fout);
			fout.flush();
			fout.close();
			
			// Set only when the write succeeds. startShareIntent sends this value.
			savedFileURI = Uri.fromFile(file);
		}catch(FileNotFoundException e){
			Log.e("test", "file not found");
		}catch(IOException e){
			Log.e("test", "IO");
		}

		// register the saved image file in the gallery
		long fileLength = new File(imgPath, imgName).length();
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.Media.TITLE, "BeautyBooth");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.SIZE, fileLength);
		cr.insert(STORAGE_URI, values);

		// remove original bitmap
		removeBitmap();
		removeCompare();

		/*
		 * now return to original status
		 */
		// bitmap
		Juliet.removeAllIndex();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		preview = BitmapFactory.decodeFile(stateList.get(1), options);
		Juliet.setOriginalIndex(preview);
		removeBitmap();

		// Size 4 means saveCurImages found a texture and wrote temp_b.jpg.
		if(stateList.size() == 4){
			preview = BitmapFactory.decodeFile(stateList.get(3), options);
			Juliet.setTextureIndex(preview);
			removeBitmap();
		}

		preview = BitmapFactory.decodeFile(stateList.get(2), options);
		Juliet.setThumbnailIndex(preview);
		removeBitmap();

		// compare is decoded last and kept alive for main_compare_view. It is replaced below when
		// a texture index is present.
		compare = BitmapFactory.decodeFile(stateList.get(0), options);
		Juliet.setCompareIndex(compare);

		
		// for texture index
		if(Juliet.checkTextureIndex()){
			removeCompare();
			compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
			Juliet.getTextureIndex(compare);
		}

		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getCompareIndex(PictureController.preview_width, PictureController.preview_height, preview);
		
		setBlurEffect();

		// view
		main_eye_view.isViewSet = menu_eye;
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
		Toast.makeText(getApplicationContext(), R.string.save_process_fin, Toast.LENGTH_SHORT).show();

		unlockScreen();
		
		// SAVE_SHARE opens the share chooser. A plain save goes to the review check instead.
		if(save_action == SAVE_ACTION.SAVE_SHARE){
			startShareIntent();
		} else {
			checkSaveCountForReview();
		}
	}

	/**
	 * Indices 2 to 5 have their own bar images. Any other value, including 1, falls back to
	 * save_1, in a tablet or phone variant.
	 */
	private Integer getSaveBarResource(int index){
		if(index == 2) {
			return (BeautyBoothCommon.isTablet) ? Integer.valueOf(R.drawable.save_2_tablet) : Integer.valueOf(R.drawable.save_2);
		} else if(index == 3) {
			return (BeautyBoothCommon.isTablet) ? Integer.valueOf(R.drawable.save_3_tablet) : Integer.valueOf(R.drawable.save_3);
		} else if(index == 4) {
			return (BeautyBoothCommon.isTablet) ? Integer.valueOf(R.drawable.save_4_tablet) : Integer.valueOf(R.drawable.save_4);
		} else if(index == 5) {
			return (BeautyBoothCommon.isTablet) ? Integer.valueOf(R.drawable.save_5_tablet) : Integer.valueOf(R.drawable.save_5);
		}

		return (BeautyBoothCommon.isTablet) ? Integer.valueOf(R.drawable.save_1_tablet) : Integer.valueOf(R.drawable.save_1);
	}
	
	/**
	 * Builds one explicit ACTION_SEND intent per app that can take an image. This app's own
	 * packages are left out.
	 */
	private void startShareIntent(){
		Intent intent_share = new Intent(Intent.ACTION_SEND);
		intent_share.setType("image/png");
		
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
			intent_share_list.setType("image/png");
			intent_share_list.putExtra("android.intent.extra.TEXT", textStr);
			intent_share_list.putExtra(Intent.EXTRA_STREAM, savedFileURI);
			intent_share_list.setPackage(info.activityInfo.packageName);
			intent_share_target.add(intent_share_list);
		}
		
		// At least one target must remain, since remove(0) on an empty list throws
		// IndexOutOfBoundsException. The first target is the chooser's main intent, and the rest
		// follow as initial intents.
		Intent chooserIntent = Intent.createChooser(intent_share_target.remove(0), getString(R.string.share_title));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intent_share_target.toArray(new Parcelable[]{}));
		startActivity(chooserIntent);
	}
	
	/**
	 * First save step. It hides the editing views and shows the save screen with the current
	 * result at half size.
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
			// Landscape-only bottom padding of 35% of the width minus height gap. For example,
			// 600x400 gives (600-400)*0.35 = 70 px.
			int padding = (int) ((img_com.getWidth() - img_com.getHeight()) * 0.35f);
			
			save_bar.setPadding(0, 0, 0, padding);
		}else{
			int top  = (int) Util.changeDipToPixels(this, 25);
			int bot  = (int) Util.changeDipToPixels(this, 24);
			
			save_bar.setPadding(0, top, 0, bot);
		}
		
		// The next step is posted 300 ms later rather than run in this call.
		save_step_handler.sendEmptyMessageDelayed(0, 300);
	}
	
	/**
	 * Writes compare, original, thumbnail and optional texture to tempPath. These files let the
	 * editing state be restored after saving.
	 */
	private void saveCurImages(){
		// save current images
		String imgName = null;
		// The order fixes the stateList indices that saveImage reads.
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
				// continue here moves on in the for loop, not the switch. It skips the write and
				// the list entry, so stateList ends with 3 items. This is the last pass, so the
				// handler message below is still sent.
				if(Juliet.checkTextureIndex() == false)
					continue;
				Juliet.getTextureIndex(preview);
				break;
			}
			
			String imgPath = BeautyBoothCommon.tempPath;
			String filePath = imgPath + imgName;
			File dir = new File(imgPath);
			// .nomedia is created only when the temp folder is newly made.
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
			}
			
			// add list
			stateList.add(new String(filePath));
		}
		
		save_step_handler.sendEmptyMessage(0);
	}

	/**
	 * Re-applies the current blur and filter at full resolution, so the saved file matches the
	 * preview. The result becomes the new original index.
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
				// With resized blur, the blur runs at half size and is scaled back to full size
				// before blending.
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
			// Cartoon and Sketch run the filter before the histogram. Every other filter gets the
			// histogram first.
			if(current_filter_num > -1 && (filterAdapter.total.get(current_filter_num).filterName.equals("Cartoon")
					|| filterAdapter.total.get(current_filter_num).filterName.equals("Sketch")))
				isSketch = true;
			
			if(!isSketch){
				// set histogram first
				if(fx_seekbar_progress_1 != 0)
					Juliet.setHistogramWithPercentAllIndex(50, 0, 255 - fx_seekbar_progress_1, PictureController.width, PictureController.height);

				if(current_filter_num > -1) {
					// get filter index
					if(fx_seekbar_progress_3 != 0){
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
				// Reached only when current_filter_num > -1, since isSketch is set only then.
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

			// Flip is applied after filtering, on the final full-size image.
			if(isFlip)
				Juliet.flipBitmap(true, false, preview);
			
			// Only the processed image is kept, now as the original index.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);

			if(img_process != null)
				img_process.recycle();
			// The half-size result fills the "after" slot of the save screen.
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
		
		// The next save step runs after 400 ms.
		save_step_handler.sendEmptyMessageDelayed(0, 400);
	}

}
