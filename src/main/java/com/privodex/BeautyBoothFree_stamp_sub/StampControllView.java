/*
 * Draws and edits decorative stamps over a zoomable photo view that extends PaintController. In
 * the stamp menu, touches are mapped into image coordinates and hit-tested against the static
 * stamp list, then sent to one of three actions: a drag through the gesture detector, a rotate and
 * resize from the corner button, or a two-finger move, rotate and scale. In other menus the same
 * touches pinch-zoom, double-tap zoom and pan the photo. Fade, pop, copy-drift and removal effects
 * run as chains of Handler messages; each message steps a value, invalidates the view and reposts
 * itself until done. Most of these steps read the stamp at selectedStamp, so that index must stay
 * valid while an animation runs.
 */
package com.privodex.BeautyBoothFree_stamp_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBoothFree_sub.PaintController;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.util.ArrayList;
import java.util.Random;

public class StampControllView extends PaintController
{
	/**
	 * Lower bound for pinch zoom; onScale clamps the target scale between this and getMaxZoom().
	 */
	final float MIN_ZOOM = .9f;

	/**
	 * Return codes of checkTouch: STAMP for a hit inside the stamp body, BUTTON for the corner
	 * handle; -1 means no hit.
	 */
	private final int STAMP = 1001;
	private final int BUTTON = 1002;

	/**
	 * Whether the selected stamp's outline and corner button are drawn; drawFlag_handler clears it
	 * when the outline fade reaches alpha 0.
	 */
	public boolean drawFlag = true;
	public Paint mLinePaintSingleTouch = new Paint();
	/**
	 * Index into stampList of the stamp being edited, or -1 for none; the handlers and move
	 * methods read stampList.get(selectedStamp) without checking it.
	 */
	private int selectedStamp = -1;
	public static int but_center;
	/**
	 * Static, so stamps outlive any single instance of this view; the two-argument constructor
	 * creates the list only if it is still null.
	 */
	public static ArrayList <Stamp> stampList;
	/**
	 * Current alpha of the outline paint, stepped down by drawFlag_handler and reset to 255 by
	 * fadeInLines.
	 */
	private int line_remove_alpha = 255;
	public static int viewW, viewH;
	/**
	 * Pop animation bounds: savedScale is the scale before the pop, toBigScale is 1.2 times it,
	 * and toBig_r is the per-step change of one sixth of the difference.
	 */
	private float savedScale;
	private float toBigScale;
	private float toBig_r;
	float []clearScale;
	float []clearX;
	float []clearY;
	boolean []isStampLeft_clear;
	/**
	 * Last pinch focus point; 0,0 means there is no previous point, so onScale skips the pan on
	 * the first event after onScaleEnd resets these.
	 */
	private float previousX;
	private float previousY;
	public boolean isViewSet;
	public boolean isMultiTouch;
	public boolean isRightFirst;
	/**
	 * Set when one finger lifts during a photo pinch and cleared on ACTION_UP. While it is set,
	 * onScroll does not pan, so the remaining finger does not jerk the photo, and
	 * ACTION_POINTER_DOWN in stamp mode is ignored.
	 */
	private boolean isMulti_to_Single;
	/**
	 * Last midpoint of the two fingers in multi_touch_move; 0,0 means not yet seeded, and
	 * ACTION_POINTER_UP resets it.
	 */
	private float startMultiX;
	private float startMultiY;
	/**
	 * isCopy and isRemove select the onDraw branch that uses each stamp's remove_alpha and skips
	 * clipping.
	 */
	public boolean isCopy;
	public boolean isRemove;
	/**
	 * Per-step drift in image coordinates, applied to a fresh copy by copy_stamp_handler.
	 */
	private float copyX;
	private float copyY;
	/**
	 * When true, onDraw clips stamps that are not animating to getBitmapRect(). fadeInLines turns
	 * it off while editing; touch release, adding a stamp and removing one turn it back on.
	 */
	private boolean isClipping;
	/**
	 * True while the bring-to-front pop animation runs. copyStamp, removeStamp and the
	 * bring-to-front step do not start while it is set, so selectedStamp stays fixed for the pop
	 * handlers.
	 */
	private boolean isSelectedAnimationWorking;

	protected ScaleGestureDetector mScaleDetector;
	protected GestureDetector mGestureDetector;
	protected ScaleListener mScaleListener;
	protected GestureListener mGestureListener;

	/**
	 * Zoom step for a double tap, set to a third of getMaxZoom().
	 */
	protected float mScaleFactor;
	/**
	 * Scale that the next pinch multiplies from; onScale, onDoubleTap and onZoom keep it in step
	 * with the view.
	 */
	public float mCurrentScaleFactor;
	/**
	 * 1 means the next double tap zooms in; -1 means it returns to scale 1.
	 */
	protected float mDoubleTapDirection;
	/**
	 * Set when a touch lands on a stamp body. If no drag clears it in touch_move, ACTION_UP moves
	 * that stamp to the top of the list and pops it.
	 */
	private boolean shouldComeFront;

	/** constructor */
	public StampControllView( Context c )
	{
		// Only calls super: the stamp list, paint, button bitmap and detectors are not set up
		// here; only the two-argument constructor creates them.
		super( c );
	}

	
	public StampControllView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		
		if ( stampList == null )
			stampList = new ArrayList <Stamp>();
		
		mLinePaintSingleTouch.setColor(Color.WHITE);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);
		mLinePaintSingleTouch.setDither(true);

		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		
		// Before layout these are usually 0; onSizeChanged later stores the real size.
		viewW = getWidth();
		viewH = getHeight();

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Corner-handle image for the selected stamp; but_center, half its width, sets the
		// handle's half-size in getButtonRect.
		button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size, option );
		
		but_center = button.getWidth()/2;

		mScaleListener = new ScaleListener();
		mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);

		mCurrentScaleFactor = 1f;
		mDoubleTapDirection  = 1f;
		// If getMaxZoom() returns 6, each double-tap step is 2.
		mScaleFactor         = getMaxZoom() / 3;
		
	}
	
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewW = w;
		viewH = h;
	}

	/**
	 * Pinch handler for photo mode: pans by the focus movement and zooms around the focus.
	 */
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{         
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			PictureController.isButtonTouch = false;
			PictureController.isStampTouch = false;
			
			float currentX = detector.getFocusX();
			float currentY = detector.getFocusY();

			// Pans by how far the focus moved since the last event, so the photo follows the
			// fingers while zooming.
			if( previousX != 0 && previousY != 0 )
				scrollBy( ( currentX - previousX ), ( currentY - previousY ) );

			previousX = currentX;
			previousY = currentY;	

			// Multiplies the running scale by this event's factor, then clamps it; for example 2.0
			// times 1.1 gives 2.2 unless getMaxZoom() is lower.
			float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
			targetScale = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));

			zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());

			mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
			// Any pinch makes the next double tap zoom in.
			mDoubleTapDirection = 1;

			invalidate();

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			super.onScaleEnd(detector);

			previousX = 0;
			previousY = 0;
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{		
			// Double tap does nothing in the stamp menu, where touches edit stamps.
			if(Activity_Main.current_menu == Activity_Main.STAMP_BUTTON)
				return false;
			
			float scale = getScale();
			float maxZoom = getMaxZoom() / 2f;

			// Worked trace, assuming getMaxZoom() returns 6 so mScaleFactor is 2: at scale 1,
			// maxZoom is 3, and onDoubleTapPost(1, 3) finds 1 + 4 > 3, flips the direction and
			// returns 3, so the view zooms to 3; the next tap at 3 returns 1. From a scale between
			// 1 and 3, maxZoom becomes that scale, so one tap keeps the scale and flips the
			// direction, and the next tap returns to 1.
			if ( scale < getMaxZoom() / 2f && scale > 1f )
				maxZoom = scale;

			float targetScale = Math.min(maxZoom, Math.max(onDoubleTapPost(scale, maxZoom), 1f));
			mCurrentScaleFactor = targetScale;

			// Zooms about the view center; onZoom then updates mCurrentScaleFactor to match.
			zoomTo(targetScale, getWidth() / 2, getHeight() / 2, 200f);

			invalidate();

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
		{
			if ( e1 == null || e2 == null ) 
				return false;
			
			// Only single-finger scrolls are handled here; two fingers belong to the pinch or to
			// multi_touch_move.
			if ( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 ) 
				return false;			
			
			if(Activity_Main.current_menu == Activity_Main.STAMP_BUTTON)
			{
				// distanceX and distanceY are the previous position minus the current one, so
				// their negation is the finger's movement; touch_move converts it to image units
				// for the selected stamp.
				touch_move( -distanceX, -distanceY);	
			}
			else
			{
				// At scale 1 the photo fits the view, so there is nothing to pan.
				if ( getScale() == 1f )
					return false;

				if( !PictureController.isStampTouch && !PictureController.isButtonTouch && !isMulti_to_Single )
					scrollBy( - distanceX, - distanceY );
			}

			invalidate();

			return super.onScroll( e1, e2, distanceX, distanceY );
		}
	}
	
	/**
	 * Selects the last stamp and reloads its drawable, from its file path for a photo stamp and
	 * from its resource id otherwise. It also schedules the outline fade one second later.
	 */
	public void setStampBitmap()
	{

		if(!stampList.isEmpty())
		{
			selectedStamp = stampList.size()-1;

			drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
			
			if(stampList.get(selectedStamp).isPhotoStamp)
			{
				stampList.get(selectedStamp).bitmap = new BitmapDrawable(getResources(),stampList.get(selectedStamp).path);
			}
			else
				stampList.get(selectedStamp).bitmap = getResources().getDrawable(stampList.get(selectedStamp).stamp_index);
			
		}
	}
	
	/**
	 * Appends a stamp picked from the shop list by group and child index, sizes it to fit the
	 * preview, selects it and shows its outline before the fade.
	 */
	public void addStamp(int childPosition, int groupPosition)
	{
		int stamp_id = DecoShopUtil.getStampList(groupPosition,childPosition);
		Drawable bitmap = getResources().getDrawable(stamp_id);
	
		int sizeW = bitmap.getIntrinsicWidth();
		int sizeH = bitmap.getIntrinsicHeight();

		int preview_min_size = Math.min(PictureController.preview_width, PictureController.preview_height);
		float stamp_max_w, stamp_max_h;

		// Stamps whose sides differ by under 50 px count as nearly square and are capped at a
		// quarter of the shorter preview side; other stamps are capped at 40%.
		if(Math.abs(sizeW-sizeH) < 50) // 정중합형 스탬프
		{
			stamp_max_w = preview_min_size * 0.25f;
			stamp_max_h = preview_min_size * 0.25f;
		}
		else  
		{
			stamp_max_w = preview_min_size * 0.4f;
			stamp_max_h = preview_min_size * 0.4f;
		}

		// size비율조절
		if(sizeW >= sizeH)
		{
			if(stamp_max_w < sizeW)
			{
				float r = stamp_max_w / (float)sizeW;
				sizeW = (int)stamp_max_w;
				sizeH = (int)(sizeH * r);
			}
		}
		else
		{
			if(stamp_max_h < sizeH)
			{
				float r = stamp_max_h / (float)sizeH;
				sizeH = (int)stamp_max_h;
				sizeW = (int)(sizeW * r);
			}
		}

		
		stampList.add(new Stamp(bitmap, sizeW, sizeH, false, false));
		stampList.get(stampList.size()-1).stamp_index = stamp_id;
		// Stored one higher than the child index passed in.
		stampList.get(stampList.size()-1).childPosition = childPosition + 1;
		stampList.get(stampList.size()-1).groupName = DecoShopUtil.flurry_stamp_group_name[DecoShopUtil.stampItemState.get(groupPosition).getGroupIndex()];

		selectedStamp = stampList.size()-1;

		isViewSet = true;
		
		fadeInLines();
		
		drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
		
		// Set after fadeInLines, which turns clipping off, so the new stamp is clipped to the
		// photo.
		isClipping = true;

		invalidate();
	}

	/**
	 * Duplicates the selected stamp at the top of the list; copy_stamp_handler then fades the copy
	 * in while drifting it by a random offset.
	 */
	public void copyStamp()
	{
		if( !isSelectedAnimationWorking )
		{
			if( selectedStamp != -1 )
			{
				if( stampList != null && !stampList.isEmpty() && !isCopy)
				{
					int stamp_id = stampList.get(selectedStamp).stamp_index;
					
					stampList.add( stampList.get(selectedStamp).copyStamp() );
					stampList.get(stampList.size()-1).stamp_index = stamp_id;
					
					// The copy's drawable is loaded the same way setStampBitmap loads one: from
					// the path for a photo stamp, otherwise from the resource id.
					if(stampList.get(selectedStamp).isPhotoStamp)
						stampList.get(stampList.size()-1).bitmap = new BitmapDrawable(getResources(),stampList.get(selectedStamp).path);
					else
						stampList.get(stampList.size()-1).bitmap = getResources().getDrawable(stampList.get(selectedStamp).stamp_index);
					// Places the copy exactly over the original; curX and curY are kept equal to
					// its rect center for touch_move.
					stampList.get(stampList.size()-1).rect.set(stampList.get(selectedStamp).rect);
					stampList.get(stampList.size()-1).curX = stampList.get(stampList.size()-1).rect.centerX();
					stampList.get(stampList.size()-1).curY = stampList.get(stampList.size()-1).rect.centerY();
					
					Random rand = new Random();
					int offset = 120; 
					int range = 240;
					// nextInt(240) - 120 spans -120 to 119, and dividing by 16 gives a drift of
					// -7.5 to about 7.44 image units per animation step on each axis.
					copyX = (float)(rand.nextInt(range) - offset) / 16;
					copyY = (float)(rand.nextInt(range) - offset) / 16;
					
					
					// The copy becomes the selection, which copy_stamp_handler animates.
					selectedStamp = stampList.size()-1;
					
					fadeInLines();
					
					drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
					
					isCopy = true;
					copy_stamp_handler.sendEmptyMessage(0);
					
					isViewSet = true;
					
					isClipping = true;
					
					invalidate();
				}
			}
		}
	}
	
	/**
	 * Pop step: grows the selected stamp by toBig_r per message until it reaches toBigScale, then
	 * hands over to the shrinking handler. From scale 1 the step is about 0.033 and the peak is
	 * 1.2.
	 */
	private final Handler selectStamp_toBig_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{	
			if( stampList.get(selectedStamp).scale < toBigScale )
			{			
				stampList.get(selectedStamp).scale += toBig_r;
				StampControllView.this.invalidate();
				selectStamp_toBig_handler.sendEmptyMessage(0);
			}
			else
			{
				
				selectStamp_toSmall_handler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Shrinks by the same step until the scale is back at or below savedScale, then ends the
	 * animation, which lets copy, remove and bring-to-front run again.
	 */
	private final Handler selectStamp_toSmall_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{			
			if( stampList.get(selectedStamp).scale > savedScale )
			{
				
				stampList.get(selectedStamp).scale -= toBig_r;
				StampControllView.this.invalidate();
				selectStamp_toSmall_handler.sendEmptyMessage(0);
			}
			else
			{
				isSelectedAnimationWorking = false;
			}
		}
	};
	
	/**
	 * Starts fading out the selected stamp; setting drawFlag to false hides its outline. Nothing
	 * happens while the pop animation runs.
	 */
	public void removeStamp()
	{
		if(!isSelectedAnimationWorking)
		{
			if(stampList.size() > 0)
			{
				isRemove = true;
				drawFlag = false;
				remove_stamp_handler.sendEmptyMessageDelayed(0, 0);
			}
		}
	}
	
	/**
	 * Shows the selection outline at full opacity and cancels any pending fade, so a later
	 * sendEmptyMessageDelayed restarts the one-second countdown. Clipping is turned off while
	 * editing.
	 */
	public void fadeInLines()
	{
		if(drawFlag_handler.hasMessages(0)) 
			drawFlag_handler.removeMessages(0);
		
		line_remove_alpha = 255;
		mLinePaintSingleTouch.setAlpha(255);
		
		drawFlag = true;
		
		isClipping = false;
		
		invalidate();
	}
	
	/**
	 * Fades all stamps out together, then empties the list.
	 */
	public void clearStamp()
	{
		if(stampList.size() > 0)
		{
			isRemove = true;
			
			clear_stamp_handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Lowers remove_alpha by 40 per message, so 255 goes to 215, 175, 135, 95, 55, 15 and 0. The
	 * next message removes the stamp and selects the new last one, or -1 when the list is empty.
	 */
	private final Handler remove_stamp_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if(stampList.get(selectedStamp).remove_alpha > 0)
			{
				stampList.get(selectedStamp).remove_alpha -= 40;
				if(stampList.get(selectedStamp).remove_alpha < 0) stampList.get(selectedStamp).remove_alpha = 0;
				
				StampControllView.this.invalidate();
				remove_stamp_handler.sendEmptyMessage(selectedStamp);
			}
			else
			{
				stampList.remove(selectedStamp);
				isRemove = false;
				isClipping = true;
				selectedStamp = stampList.size() - 1;
				StampControllView.this.invalidate();
			}
		}
	};
	
	/**
	 * Fade-in and drift for a copy: each message adds 15 alpha and moves the rect by copyX and
	 * copyY, until alpha reaches 255.
	 */
	private final Handler copy_stamp_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if(stampList.get(selectedStamp).remove_alpha < 255)
			{
				stampList.get(selectedStamp).remove_alpha += 15;
				if(stampList.get(selectedStamp).remove_alpha > 255) stampList.get(selectedStamp).remove_alpha = 255;
				
				stampList.get(selectedStamp).rect.offset(copyX, copyY);
				// If the center leaves the preview, the rect is shifted back so its center lies on
				// the edge; a center at x = -4 moves the rect right by 4.
				if(stampList.get(selectedStamp).rect.centerX() < 0)
				{
					float gap = stampList.get(selectedStamp).rect.centerX();
					stampList.get(selectedStamp).rect.left -= gap;
					stampList.get(selectedStamp).rect.right -= gap;
				}
				else if(stampList.get(selectedStamp).rect.centerX() > PictureController.preview_width)
				{
					float gap = stampList.get(selectedStamp).rect.centerX() - PictureController.preview_width;
					stampList.get(selectedStamp).rect.left -= gap;
					stampList.get(selectedStamp).rect.right -= gap;
				}
				
				if(stampList.get(selectedStamp).rect.centerY() < 0)
				{
					float gap = stampList.get(selectedStamp).rect.centerY();
					stampList.get(selectedStamp).rect.top -= gap;
					stampList.get(selectedStamp).rect.bottom -= gap;
				}
				else if(stampList.get(selectedStamp).rect.centerY() > PictureController.preview_height)
				{
					float gap = stampList.get(selectedStamp).rect.centerY() - PictureController.preview_height;
					stampList.get(selectedStamp).rect.top -= gap;
					stampList.get(selectedStamp).rect.bottom -= gap;
				}
				
				// Keeps curX and curY on the rect center; the copy is both the last stamp and the
				// selection here.
				stampList.get(stampList.size()-1).curX = stampList.get(stampList.size()-1).rect.centerX();
				stampList.get(stampList.size()-1).curY = stampList.get(stampList.size()-1).rect.centerY();
				
				StampControllView.this.invalidate();
				copy_stamp_handler.sendEmptyMessage(selectedStamp);
			}
			else
			{
				// Clearing isCopy returns onDraw to the normal branch.
				isCopy = false;;
			}
		}
	};
	
	/**
	 * Sets the selected stamp's alpha to 0, and photo_stamp_handler raises it by 25 per message;
	 * from 0 it reaches 255 in 11 steps, then the outline fade starts at once.
	 */
	public void setPhotoStampEffect()
	{
		if(stampList.size() > 0)
		{
			stampList.get(selectedStamp).remove_alpha = 0;
			
			
			photo_stamp_handler.sendEmptyMessageDelayed(0, 0);
					
		}
	}
	
	private final Handler photo_stamp_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if(stampList.get(selectedStamp).remove_alpha < 255)
			{
				stampList.get(selectedStamp).remove_alpha += 25;
				if(stampList.get(selectedStamp).remove_alpha > 255) stampList.get(selectedStamp).remove_alpha = 255;
				
				StampControllView.this.invalidate();
				photo_stamp_handler.sendEmptyMessage(selectedStamp);
			}
			else
			{
				drawFlag_handler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Outline fade: lowers alpha by 10 per message. From 255 it reaches 5, then -5 is clamped to 0
	 * and drawFlag turns off, which takes 26 steps. The chain stops once alpha is 0.
	 */
	private final Handler drawFlag_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			if(line_remove_alpha > 0)
			{
				line_remove_alpha -= 10;
				if(line_remove_alpha < 0)
				{
					line_remove_alpha = 0;
					drawFlag = false;
				}
				mLinePaintSingleTouch.setAlpha(line_remove_alpha);
				StampControllView.this.invalidate();
				drawFlag_handler.sendEmptyMessage(0);
			}
		}
	};
	
	private final Handler clear_stamp_handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			// True only if every stamp still has alpha above 0; an empty list leaves it false.
			boolean isAllOK = false;
			for(int i=0; i<stampList.size(); i++)
			{
				if(stampList.get(i).remove_alpha > 0)
					isAllOK = true;
				else 
				{
					isAllOK = false;
					break;
				}
			}
			
			// While all stamps are visible, each loses 40 alpha per step; as soon as any reaches
			// 0, the list is cleared and nothing is selected.
			if(isAllOK)
			{
				for(int i=0; i<stampList.size(); i++)
				{
					stampList.get(i).remove_alpha -= 40;
					if(stampList.get(i).remove_alpha < 0) stampList.get(i).remove_alpha = 0;
				}
				clear_stamp_handler.sendEmptyMessage(0);
			}
			else
			{
				isRemove = false;
				selectedStamp = -1;
				clearAll();
			}

			StampControllView.this.invalidate();
		}
	};
	
	private Bitmap button;
	
	/**
	 * Frees the corner-button bitmap; onDraw wraps button in a new BitmapDrawable each time it
	 * draws the selection.
	 */
	public void removeButton()
	{
		if(button != null)
		{
			button.recycle();
			button = null;
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if ( Activity_Main.current_menu == Activity_Main.STAMP_BUTTON )	// 스탬프일 때
		{				
			float x, y;
			float value[] = new float[9];
			getImageViewMatrix().getValues(value);
			
			
			// Maps the touch from screen to image coordinates by undoing the image matrix, using
			// only its scale (MSCALE_X, MSCALE_Y) and translation (MTRANS_X, MTRANS_Y). With scale
			// 2 and x-translation 100, a touch at x = 300 maps to (300 - 100) / 2 = 100.
			x = (event.getX()/value[Matrix.MSCALE_X] - value[Matrix.MTRANS_X]/value[Matrix.MSCALE_X]) ;
			y = (event.getY()/value[Matrix.MSCALE_Y] - value[Matrix.MTRANS_Y]/value[Matrix.MSCALE_Y]) ;

			int hit;
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{		

			case MotionEvent.ACTION_DOWN:

				// Cancels the pending outline fade so the outline stays visible while the finger
				// is down.
				if(drawFlag_handler.hasMessages(0)) 
					drawFlag_handler.removeMessages(0);
				
				fadeInLines();
				
				// Tests from the last stamp down, because later stamps are drawn on top, so the
				// topmost hit wins.
				for (int i=stampList.size()-1; i>=0; i--)
				{
					hit = checkTouch(i, x, y);

					if (hit == STAMP)
					{
						PictureController.isStampTouch = true;
						
						selectedStamp = i;
						
						shouldComeFront = true;
						
						break;
					}
					else if (hit == BUTTON)
					{					
						PictureController.isButtonTouch = true;
						
						selectedStamp = i;

						break;
					}
				}

				invalidate();	// 위로 올라온 스탬프 컨트롤 하기위해	
				break;

            case MotionEvent.ACTION_POINTER_DOWN:

				// A second finger acts only on a selected stamp, and not while a photo pinch is
				// finishing.
				if(selectedStamp == -1 || isMulti_to_Single)
					break;

				PictureController.isButtonTouch = false;
				PictureController.isStampTouch = false;

				isMultiTouch = true;
				
				// Captures the angle and scale at the start of the gesture; multi_touch_move adds
				// the changes to these.
				stampList.get(selectedStamp).startDegree = stampList.get(selectedStamp).curAngle;
				stampList.get(selectedStamp).startScale = stampList.get(selectedStamp).scale;		

				// Fixes which finger counts as first by their horizontal order at touch-down, so
				// the angle in multi_touch_move keeps the same reference if the fingers cross.
				if(event.getX(0) > event.getX(1))
					isRightFirst = true;
				
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				if(selectedStamp == -1)
					break;
				
				// After one of two fingers lifts, the remaining finger drags the stamp through the
				// gesture detector.
				PictureController.isStampTouch = true;
				startMultiX = 0;
				startMultiY = 0;
				
				if(isMultiTouch)
				{
					stampList.get(selectedStamp).startAngle = stampList.get(selectedStamp).basicDegree;
					invalidate();
				}
				
				isMultiTouch = false;
				isRightFirst = false;
				
				// Zero marks the reference angle and distance as unset, so the next two-finger
				// move seeds them afresh.
				stampList.get(selectedStamp).multiDegree = 0;
				stampList.get(selectedStamp).multiScale = 0;
				
				break;


			case MotionEvent.ACTION_UP:
				
				
				/*	정렬 */
				if(shouldComeFront && !isSelectedAnimationWorking)
				{
					// Moving the stamp to the end of the list draws it last and makes it the first
					// hit; the pop animation then runs from its current scale.
					Stamp sort = stampList.remove( selectedStamp );
					stampList.add( stampList.size(), sort );
				
				
					selectedStamp = stampList.size()-1;
					invalidate();
				
				
					savedScale = stampList.get(selectedStamp).scale;
					toBigScale =  savedScale * 1.2f;
					toBig_r = (toBigScale - savedScale) / 6f;
					
					isSelectedAnimationWorking = true;
					
					selectStamp_toBig_handler.sendEmptyMessage(0);
				}
				shouldComeFront = false;
				
				// Releasing below the bottom edge of the view deletes the selected stamp.
				if(event.getY() > this.getHeight())
			    		removeStamp();
					
				PictureController.isButtonTouch = false;
				PictureController.isStampTouch = false;

				isMulti_to_Single = false;
				isMultiTouch = false;
				isRightFirst = false;

				// The outline fades out one second after release unless another touch cancels the
				// fade.
				drawFlag_handler.sendEmptyMessageDelayed(0, 1000);

				isClipping = true;
				
				invalidate();
								
		    		break;
			}

			// After the switch, the same event drives the current action: the corner button
			// rotates and resizes, the body drags through the gesture detector's onScroll, and two
			// fingers go to multi_touch_move.
			if(PictureController.isButtonTouch)
				rotate_move(x,y);

			else if(PictureController.isStampTouch)
				mGestureDetector.onTouchEvent( event );

			else if (isMultiTouch) {
				multi_touch_move( event );			
			}
		}

		// 사진 일 때 (스탬프 이외)
		else
		{
			mScaleDetector.onTouchEvent( event );

			// The gesture detector (double tap and pan) sees events only while no pinch is in
			// progress.
			if ( !mScaleDetector.isInProgress() )
			{
				mGestureDetector.onTouchEvent( event );
			}

			switch ( event.getAction() & MotionEvent.ACTION_MASK )
			{
			case MotionEvent.ACTION_POINTER_UP:
                isMulti_to_Single = true;
				break;
				
			case MotionEvent.ACTION_UP:
				isMulti_to_Single = false;
				
				// A pinch may end as low as MIN_ZOOM; on release the view zooms back to 1.
				if ( getScale() < 1 )
					zoomTo( 1f, 50f );

				drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
				break;
			}
		}

		return true;
	}

	/** 스탬프 전체를 miss 없이 돌려주기 위해 */
	public int checkTouch( int i, float x, float y )
	{
		/** 스탬프 rect에 대한 terminal 연산을 하지않고 touched point에 대한 일반화된 해를 구하였다.*/
		float sqr_dis, angle;
		float dx, dy;
		int px, py;

		// Maps the touch into the stamp's unrotated, unscaled frame: the distance from the center
		// is divided by the stamp scale and the angle is reduced by curAngle, so the plain rect
		// and button rect can be tested. With curAngle 90 and scale 2, a touch 40 units below the
		// center maps to 20 units to the right of it.
		dx = stampList.get(i).rect.centerX() - x;
		dy = stampList.get(i).rect.centerY() - y;
		sqr_dis = (float) (Math.sqrt(dx*dx + dy*dy)/stampList.get(i).scale);
		angle  = (float)-(Math.toRadians(stampList.get(i).curAngle) - Math.atan2(dy, dx) + Math.PI);

		px = (int)(sqr_dis*Math.cos(angle) + stampList.get(i).rect.centerX());
		py = (int)(sqr_dis*Math.sin(angle) + stampList.get(i).rect.centerY());

		// The button is tested first because its square overlaps the rect's top-right corner.
		Rect button = getButtonRect(i);

		if ( button.contains(px, py) )
			return BUTTON;

		if ( stampList.get(i).rect.contains( px, py ) )
			return STAMP;

		return -1;
	}

	@Override
	protected void onZoom( float scale )
	{
		// Zooms not driven by a pinch, such as the animated double tap, update the pinch base so
		// the next pinch starts from the actual scale.
		super.onZoom( scale );

		if ( !mScaleDetector.isInProgress() )
			mCurrentScaleFactor = scale;
	}

	/**
	 * Chooses the next double-tap target. When zooming in, it returns one mScaleFactor step up, or
	 * maxZoom when two more steps would pass it, which also flips the direction; when zooming out,
	 * it always returns 1.
	 */
	protected float onDoubleTapPost( float scale, float maxZoom )
	{
		if ( mDoubleTapDirection == 1 ) 
		{
			if ( scale + ( mScaleFactor * 2 ) <= maxZoom ) 
			{
				return scale + mScaleFactor;
			}
			else
			{
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		}
		else
		{
			mDoubleTapDirection = 1f;
			return 1f;
		}
	}
	
	/**
	 * Empties the shared stamp list if it exists.
	 */
	public void clearAll()
	{
		if ( stampList != null )
		{
			stampList.removeAll( stampList );
			stampList.clear();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Nothing is drawn until a stamp has been added or copied, which sets isViewSet.
		if ( isViewSet )
		{
			// Draws in list order so the last stamp lands on top, matching the reverse hit test in
			// onTouchEvent.
			for(int i=0; i<stampList.size(); i++)
			{
				if(isRemove || isCopy)
				{
					canvas.save();
					
					Matrix touch_matrix = getImageViewMatrix();

					// Draws in image coordinates, then rotates and scales about the stamp's rect
					// center; the bounds are that center plus and minus bmCenterX and bmCenterY.
					canvas.setMatrix(touch_matrix);

					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());

					Drawable bitmap = stampList.get(i).bitmap;

					bitmap.setBounds( (int)(stampList.get(i).rect.centerX()-stampList.get(i).bmCenterX), 
							(int)(stampList.get(i).rect.centerY()-stampList.get(i).bmCenterY),
							(int)(stampList.get(i).rect.centerX()+stampList.get(i).bmCenterX), 
							(int)(stampList.get(i).rect.centerY()+stampList.get(i).bmCenterY));

					// During remove or copy animations each stamp uses its own remove_alpha, and
					// the photo clip is not applied.
					stampList.get(i).bitmap.setAlpha(stampList.get(i).remove_alpha);

					stampList.get(i).bitmap.draw(canvas);


					if(isCopy && selectedStamp == i && drawFlag && Activity_Main.current_menu == Activity_Main.STAMP_BUTTON)
					{
						// The outline and corner button of the selected stamp take the outline
						// paint's current alpha, so they fade together.
						Drawable but = new BitmapDrawable(getResources(), button);

						but.setAlpha(mLinePaintSingleTouch.getAlpha());
						
						but.setBounds(getButtonRect(i));
						
						canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);
						
						but.draw(canvas);
					}

					canvas.restore();
				}
				else
				{
					canvas.save();

					// 사진을 벗어날 때 Clipping 해줌. 사진 밖으로 나가면 안되는 스탬프에 해당함
					if ( isClipping )
						canvas.clipRect(getBitmapRect());

					Matrix touch_matrix = getImageViewMatrix();

					canvas.setMatrix(touch_matrix);

					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());

					Drawable bitmap = stampList.get(i).bitmap;

					bitmap.setBounds( (int)(stampList.get(i).rect.centerX()-stampList.get(i).bmCenterX), 
							(int)(stampList.get(i).rect.centerY()-stampList.get(i).bmCenterY),
							(int)(stampList.get(i).rect.centerX()+stampList.get(i).bmCenterX), 
							(int)(stampList.get(i).rect.centerY()+stampList.get(i).bmCenterY));

					// In the eye menu stamps are drawn at alpha 100; otherwise they are drawn fully
					// opaque.
					if(Activity_Main.current_menu == Activity_Main.EYE_BUTTON)
						stampList.get(i).bitmap.setAlpha(100);
					else
						stampList.get(i).bitmap.setAlpha(255);

					stampList.get(i).bitmap.draw(canvas);

					if(selectedStamp == i && drawFlag && Activity_Main.current_menu == Activity_Main.STAMP_BUTTON)				// 버튼이 있는 상태인 경우
					{
						Drawable but = new BitmapDrawable(getResources(), button);

						but.setAlpha(mLinePaintSingleTouch.getAlpha());

						but.setBounds(getButtonRect(i));

						canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);

						but.draw(canvas);

					}

					canvas.restore();
				}
			}
		}		
	}
	
	private Rect rect_but = new Rect();
	/**
	 * Returns a square centered on the top-right corner of the stamp rect. Its half-size is
	 * but_center divided by the image scale and the stamp scale, so once onDraw applies both it
	 * appears at the bitmap's own size; with but_center 30, image scale 2 and stamp scale 1.5 the
	 * half-size is 10. It also sets the outline stroke width so the outline draws about 3 px wide.
	 * The same Rect object is returned on every call.
	 */
	private Rect getButtonRect(int i)
	{
		float value[] = new float[9];
		getImageViewMatrix().getValues(value);

		float scaleLine = Math.abs(3 / value[Matrix.MSCALE_X] / stampList.get(i).scale);
		mLinePaintSingleTouch.setStrokeWidth( scaleLine );
		float scaledBut = Math.abs(but_center / value[Matrix.MSCALE_X] / stampList.get(i).scale);

		int center_x = (int) stampList.get(i).rect.right ;
		int center_y = (int) stampList.get(i).rect.top;

		rect_but.set(	(int)(center_x-scaledBut), (int)(center_y-scaledBut),
				(int)(center_x+scaledBut), (int)(center_y+scaledBut));

		return rect_but;

	}
	
	/**
	 * Corner-button drag: the angle from the touch to the stamp center, minus startAngle, becomes
	 * curAngle, and the distance to the center divided by startDistance becomes the scale, so
	 * doubling the distance doubles the scale.
	 */
	private void rotate_move(float x, float y)
	{
		float dx = 0, dy = 0;
		dx = stampList.get(selectedStamp).rect.centerX() - x;
		dy = stampList.get(selectedStamp).rect.centerY() - y;

		float radian = (float) Math.atan2(dy, dx);									// 라디안으로각도를구한다.
		float rotate = (float) Math.toDegrees(radian);

		stampList.get(selectedStamp).curAngle = rotate - stampList.get(selectedStamp).startAngle;

		dx = Math.abs(stampList.get(selectedStamp).rect.centerX() - x);
		dy = Math.abs(stampList.get(selectedStamp).rect.centerY() - y);
		float distance = (float) Math.sqrt(dx*dx + dy*dy);

		stampList.get(selectedStamp).scale = distance / stampList.get(selectedStamp).startDistance;

		invalidate();
	}

	/**
	 * Moves the selected stamp by a screen delta converted to image units, so at image scale 2 a
	 * 10 px move shifts it by 5. The rect is rebuilt around curX and curY with half-size bmCenterX
	 * and bmCenterY.
	 */
	private void touch_move(float x, float y)
	{
		
		float r_x = x/getScale(getImageViewMatrix());
		float r_y = y/getScale(getImageViewMatrix());


		stampList.get(selectedStamp).curX += r_x;
		stampList.get(selectedStamp).curY += r_y;


		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).curX - stampList.get(selectedStamp).bmCenterX,
											  stampList.get(selectedStamp).curY - stampList.get(selectedStamp).bmCenterY,
											  stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX,
											  stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY);
		
		float size_width = stampList.get(selectedStamp).rect.width() / 2f;
		float size_height = stampList.get(selectedStamp).rect.height() / 2f;
		
		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).rect.centerX()-size_width, stampList.get(selectedStamp).rect.centerY()-size_height, stampList.get(selectedStamp).rect.centerX()+size_width, stampList.get(selectedStamp).rect.centerY()+size_height);

		// Any drag cancels the bring-to-front pop on release.
		shouldComeFront = false;
	}

	/**
	 * Two-finger edit of the selected stamp: the fingers' midpoint moves it, the angle of the line
	 * between them rotates it, and their spacing scales it, each relative to values seeded on the
	 * first call.
	 */
	private void multi_touch_move( MotionEvent event )
	{
		float x0 = event.getX(0);
		float x1 = event.getX(1);	
		float y0 = event.getY(0);
		float y1 = event.getY(1);

		if(isRightFirst)
		{
			x0 = event.getX(1);
			x1 = event.getX(0);
			y0 = event.getY(1);
			y1 = event.getY(0);
		}

		// Together these give the midpoint, (x0 + x1) / 2 and (y0 + y1) / 2.
		float dx = (Math.abs(x1-x0))/2 + Math.min(x0,x1);
		float dy = (Math.abs(y1-y0))/2 + Math.min(y0,y1);

		// The first call seeds the midpoint, so the first move is zero.
		if(startMultiX == 0 && startMultiY == 0)
		{
			startMultiX = dx;
			startMultiY = dy;
		}

		float moveX = dx - startMultiX;
		float moveY = dy - startMultiY;

		touch_move(moveX,moveY);

		startMultiX = dx;
		startMultiY = dy;

		// 각도 계산
		float radian = (float) Math.atan2(y0-y1, x0-x1);
		float degree = (float) Math.toDegrees(radian);

		if(stampList.get(selectedStamp).multiDegree == 0) {
			stampList.get(selectedStamp).multiDegree = degree;
		}

		// Rotation adds the change in finger angle since seeding to the angle captured at
		// ACTION_POINTER_DOWN; startAngle is set to the same value.
		stampList.get(selectedStamp).startAngle = stampList.get(selectedStamp).curAngle = degree - stampList.get(selectedStamp).multiDegree +stampList.get(selectedStamp).startDegree;

		dx = Math.abs(x0-x1);
		dy = Math.abs(y0-y1);
		float distance  = (float) Math.sqrt(dx*dx + dy*dy);

		if(stampList.get(selectedStamp).multiScale == 0)
			stampList.get(selectedStamp).multiScale = distance;

		// Scale changes additively: with startScale 1.5 and spacing growing from 200 to 300 px,
		// the result is 300 / 200 - 1 + 1.5 = 2.0.
		stampList.get(selectedStamp).scale = (distance / stampList.get(selectedStamp).multiScale - 1) + stampList.get(selectedStamp).startScale;

		invalidate();
	}
}
