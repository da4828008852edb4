package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.graphics.Bitmap;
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
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBoothFree.drag_drop.DragSortListView;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBoothFree_filter_sub.FXGridViewAdapter;
import com.privodex.BeautyBoothFree_stamp_sub.EyeControllView;
import com.privodex.BeautyBoothFree_stamp_sub.StampControllView;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon.FlurryCategory;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon.FlurryKey;
import com.privodex.BeautyBoothFree_sub.HorizontalFXAdapter;
import com.privodex.BeautyBoothFree_sub.HorizontialListView;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.PictureController;

public class Activity_Main extends Activity implements
	DragSortListView.DropListener, ExpandableGroupAdapter.ChildClickListener, IAPPurchaseFinishDelegate, ExpandableGroupAdapter.EditButtonDelegate {
	
    // Main Picture View
    private MainViewTouch main_picture_view;
    
    // Eye View
    private EyeControllView main_eye_view;
    private LinearLayout eye_tutorial;
    
	//Horizontal
	private HorizontialListView fx_horizontal, eye_horizontal, border_horizontal, border_color_horizontal;
    
    // Full FX Grid View
    private GridView fx_gridview;
    private LinearLayout fx_gridview_layout;

    // stamp
    private LinearLayout main_sub_save_layout, main_sub_camera_layout, stamp_info;
    private LinearLayout submenu_stamp;
    
    // Shop
	private ViewFlipper beauty_shop_layout, stamp_shop_layout;
	private ImageView shop_inapp_detail_poster_detail;
	
	//Video
	private RelativeLayout video_layout;
	
    /**
     * Statics shared across classes. -1 means no menu or filter, and border 0 means none.
     */
    public static int current_menu = -1;
    public static int current_filter_num = -1;
    public static int current_eye_num = 0;
    /**
     * Hex string parsed with Color.parseColor.
     */
    public static String selected_border_color = "#ff3a6d";
    public static int selected_border = 0;
    
    private int width, height;
    
    private Bitmap img_process, preview;
    private boolean isEyeFirst, isPhotoStamp, isAnimationWorking, isBackPressed;
    public boolean isFilterSelectFirst = true;
    
	/**
	 * Created once per process and shared through the static field.
	 */
	public static IAPManager iapManager = new IAPManager();

	//Handler
	private Handler setNormalFilter, save_step_handler, save_image_handler, close_timer_handler;
    
	//Empty
	public RelativeLayout empty_view;

	// Save
	private ImageView save_img2;
	
	private boolean isExpandableScrolling;

    /**
     * Back does nothing while video is shown. Otherwise the priority is: stamp mode, beauty shop,
     * stamp shop, open submenu, grid, then the double-press exit.
     */
    @Override
    public void onBackPressed() {
    	if (!video_layout.isShown()) {
    		if (isPhotoStamp) {
    			if (!stamp_info.isShown()) {
    				returnToMain();
    			}
    		} else {
		    	// Shop toggles are ignored during an animation so two transitions never overlap.
		    	if (beauty_shop_layout != null && beauty_shop_layout.isShown() && !isAnimationWorking) {
		        	empty_view.setVisibility(View.INVISIBLE);
		            shop_toggle_action(current_menu);
		    	} else if (stamp_shop_layout != null && stamp_shop_layout.isShown() && !isAnimationWorking) {
		        	// Back is ignored while the expandable list is scrolling.
		        	if (!isExpandableScrolling) {
		        		// Closing the poster detail takes priority over page navigation.
		        		if (shop_inapp_detail_poster_detail.isShown()) {
		        			shop_inapp_detail_poster_detail.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
		        			shop_inapp_detail_poster_detail.setVisibility(View.INVISIBLE);
		        		} else {
		        			// Every stamp shop page returns to the expand page; on the expand page
		        			// it is both source and target.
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
	            	// While the eye tutorial is showing on first eye use, back does not close the
	            	// submenu.
	            	if (!isEyeFirst || !eye_tutorial.isShown()) {
	    	        	// The flag blocks further back presses until it is cleared.
	    	        	isAnimationWorking = true;
	    	        	mainButtonToggle(-1);
	    	            close_timer_handler.sendEmptyMessageDelayed(0, 500);
	            	}
		    	} else if (fx_gridview_layout.isShown()) {
		            // grid view 일 경우 toggle off
		    		if (!isAnimationWorking) {
		    			// If no filter has been picked yet, closing the grid restores the normal
		    			// filter.
		    			if (isFilterSelectFirst) {
		    				current_filter_num = -1;
		    				setNormalFilter.sendEmptyMessage(0);
		    			}
		    			fx_gridview_off_action(0, true);
		    		}
		    	} else {
		    		// The first press shows the toast and arms exit for 3 seconds; a second press
		    		// within that window exits. Ticks are ignored.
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
		    			// Sessions, IAP and ads are released before appFinish; the task is moved
		    			// back before finish.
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
     * Static state outlives this activity, so it is reset here along with bitmaps, adapters and
     * temp folders.
     */
    private void appFinish() {
    	removeBitmap();
    	removeCompare();
    	main_picture_view.removePattern();

    	PictureController.hasBitmap = false;
    	
    	MemCache.memCache.clearAll();
    	// Adapters are cleared before being detached, since the clear needs the adapter reference.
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
		// Border 0 means no border. Drawing is skipped, but the save step is still scheduled
		// below.
		if (selected_border != 0) {
			
			float ratio;
			
			// Ratio maps preview coordinates to the full-size image. It uses width when viewType
			// is 1 and height otherwise. For example, width 2400 and preview_width 600 give a
			// ratio of 4, so a border_size of 10 becomes 40 px.
			if (PictureController.viewType == 1) {
				ratio = (float) PictureController.width / (float) PictureController.preview_width;
			} else {
				ratio = (float) PictureController.height / (float) PictureController.preview_height;
			}
			
			float resize_x = main_picture_view.border_size * ratio;
			float resize_y =  main_picture_view.border_vertical_size * ratio;
			RectF tempRect, shadowRect;
		
			// Border 4 has only top and bottom bands, and its shadow rect extends 1 px past both
			// sides. Border 5 uses resize_x for the top and sides and resize_y for the bottom.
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
				
			// The corner radius is rounded to a whole pixel.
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
				// Border 1 uses the user's colour, 2 and 4 are black, and the rest below 8 are
				// white.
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
		        	// border_idx is indexed from 0 for border 8.
		        	pattern = BitmapFactory.decodeResource(getResources(), main_picture_view.border_idx[selected_border - 8], opt); 
		        	
		        	// Pattern tiles are sized for a 1200 px image and are rescaled to the real
		        	// size. For example, with viewType 1 and width 1800 the scale is 1.5, so a 100
		        	// px tile becomes 150 px.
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
			// With a white shadow, the border bitmap starts from getOriginalIndex output instead
			// of transparent pixels.
			if (main_picture_view.isWhiteShadow) {
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, border);
			}
			Canvas canvasBorder = new Canvas(border);
			
			// Drawing is clipped to the full bitmap, replacing any earlier clip.
			canvasBorder.clipRect(0, 0, PictureController.width, PictureController.height, Op.REPLACE);
	    
			if (!(selected_border == 7 || selected_border == 6)) {
				// Fill the whole canvas with the border paint, then punch the rounded inner
				// rectangle out with DST_OUT so only the frame is left. The xfermode is cleared
				// before the outline strokes so they draw normally.
				canvasBorder.drawPaint(int_paint);
				paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
				Path path = new Path();
				path.addRoundRect(tempRect, round_size, round_size, Path.Direction.CCW);
				canvasBorder.drawPath(path, paint);
				paint.setXfermode(null);
				
				if (pattern != null) {
					pattern.recycle();
				}
				
				// This call gets the frame before the outline strokes are added. Only the later
				// setOriginalIndex call receives the stroked bitmap.
				Juliet.setBorderToPicture(false, border);
				
				int_paint.setAntiAlias(true);
				int_paint.setStyle(Style.STROKE);
				int_paint.setStrokeWidth(2.5f);
				int_paint.setAlpha(255);
				// This 2.5 px stroke follows shadowRect, 0.4 px outside the cut-out edge.
				canvasBorder.drawRoundRect(shadowRect, round_size, round_size, int_paint);
				
				paint.setAntiAlias(true);
				paint.setStyle(Style.STROKE);
				// The inner outline width scales with ratio. A white shadow is a blurred white
				// line at alpha 30; otherwise it is black at alpha 50.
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
				// Borders 6 and 7 are frames. The outer stroke is centred at resize_x / 2 with
				// width 10 + resize_x, so it covers from 5 px outside the edge to 5 px past the
				// inset. The frame drawable is then stretched inside an inset of resize_x - 1. For
				// example, resize_x 40 gives a stroke over -5..45 and an inset of 39.
				int border_size = (int) (resize_x - 1);
				Paint outter_paint = new Paint();
				outter_paint.setStyle(Paint.Style.STROKE);
				outter_paint.setStrokeWidth(10f + resize_x);
				
				Options opt = new BitmapFactory.Options(); 
	        	// Frame resources decode without alpha.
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
		
			// Indexes are removed before the new original is set; the stamp path uses the same
			// order.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(border);
			
			if (img_process != null) {
				img_process.recycle();
			}
			
			// The preview bitmap is half the preview size. For example, 600x800 becomes 300x400.
			// The previous one is recycled first.
			img_process = Bitmap.createScaledBitmap(border, PictureController.preview_width / 2, PictureController.preview_height / 2, true);
			save_img2.setImageBitmap(img_process);
			
			// The full-size border is recycled only after the scaled copy is made from it.
			border.recycle();
			
			FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.Border.toString(), FlurryKey.BorderNumber.toString(), String.valueOf(selected_border));
		}
		// The save step runs whether or not a border was drawn.
		save_step_handler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Eye stamps are drawn first and regular stamps after, so regular stamps always end up above
	 * eye stamps.
	 */
	private void setStampToOriginal() {
		// With both lists empty nothing is drawn, but save_image_handler still fires.
		if (!StampControllView.stampList.isEmpty() || !EyeControllView.stampList.isEmpty()) {
			
			removeBitmap();
			
			Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			_paint.setStyle(Paint.Style.STROKE);
			_paint.setColor(0xFF33FF00);
			_paint.setStrokeWidth(3f);
			_paint.setFilterBitmap(true);
	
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
			
			// Eye stamps are drawn only when the eye view has been set.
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
					// Flip multiplies both the horizontal scale and the angle, so a mirrored eye
					// stamp keeps its rotation consistent.
					canvas.scale(main_eye_view.flip * _scale, _scale, _tempX, _tempY);
					canvas.rotate(main_eye_view.flip * _curAngle, _tempX, _tempY);
					
					Drawable bitmap_left = null;
					Drawable bitmap_right = null;
					
					// Each entry loads exactly one drawable, left or right.
					if (EyeControllView.stampList.get(i).isLeft) {
						bitmap_left = getResources().getDrawable(EyeControllView.stampList.get(i).bitmapIdx);
					} else if (!EyeControllView.stampList.get(i).isLeft){
						bitmap_right = getResources().getDrawable(EyeControllView.stampList.get(i).bitmapIdx);
					}
	
					// list positions 21 to 24 are drawn enlarged and at full opacity
					if (EyeControllView.stampList.get(i).isLeft) {				
						if (EyeControllView.stampList.get(i).list_position >= 21 &&
								EyeControllView.stampList.get(i).list_position <= 24) {
							_centerX = _centerX * 1.9f;
							_centerY = _centerY * 1.9f;
						} else {
							bitmap_left.setAlpha(EyeControllView.opacity);
						}
	
						bitmap_left.setBounds((int)(_tempX - _centerX), (int)(_tempY - _centerY), (int)(_tempX + _centerX), (int)(_tempY + _centerY));
						bitmap_left.draw(canvas);
					} else {
						if (EyeControllView.stampList.get(i).list_position >= 21 &&
								EyeControllView.stampList.get(i).list_position <= 24) {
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
					// Stamp curX and curY are centres, so subtracting bmCenter gives the top-left
					// corner in preview coordinates before scaling. Rotation and scale pivot on
					// the centre of the scaled bitmap.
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
						// Photo stamps decode from a file path; the others decode from resources.
						stamp_temp = BitmapFactory.decodeFile(StampControllView.stampList.get(i).path, opt);
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.StampFileName.toString(), "PhotoStamp");		
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.StampCategoryName.toString(), "PhotoStamp");
					} else {
						stamp_temp = BitmapFactory.decodeResource(getResources(), StampControllView.stampList.get(i).stamp_index, opt);
						FlurryLogEventCommon.logEventFlurryDate(FlurryCategory.StampModule.toString(), FlurryKey.Stamp.toString(), StampControllView.stampList.get(i).groupName + " : " + StampControllView.stampList.get(i).childPosition);
					}
					// Stamps are resized to full-image dimensions before drawing.
					stamp_temp = Bitmap.createScaledBitmap(stamp_temp, (int)_tempWidth, (int)_tempHeight, true);
					canvas.drawBitmap(stamp_temp, _tempX, _tempY, _paint);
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
}
