/*
 * Overlays a pair of eye stamp images on a zoomable picture and lets the user move, rotate,
 * resize, mirror and swap them by touch. addStamp or changeEyeStamp choose drawables and fill the
 * static stampList with one left and one right EyeStamp. onTouchEvent then hit-tests the list,
 * moves the touched entry to the end, and routes drags to touch_move (body) or rotate_move (handle
 * button). Pinch and double tap zoom the picture through the inherited zoomTo and scrollBy. onDraw
 * paints each stamp, its outline and its handle. The outline and handle fade out through
 * drawFlag_handler one second after a touch ends.
 */
package com.privodex.BeautyBoothFree_stamp_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_sub.HorizontalEyeAdapter;
import com.privodex.BeautyBoothFree_sub.PaintController;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.util.ArrayList;

public class EyeControllView extends PaintController {

	/**
	 * Static, so every instance shares the view size and the handle's half width; onSizeChanged
	 * keeps the size current.
	 */
	static public int viewW, viewH, but_center;
	/**
	 * Alpha for ordinary eye stamps in onDraw; stamps in the comic range are drawn at 255 instead.
	 */
	static public int opacity 					= 165;

	public Drawable bitmap_left;
	public Drawable bitmap_right;
	public boolean isViewSet;
	/**
	 * Static list shared by all instances and drawn in order, so the last entry is drawn on top.
	 * The constructor creates it only when it is null.
	 */
	public static ArrayList<EyeStamp> stampList;
	
	private final float		MIN_ZOOM				= 0.9f;
    protected float         mScaleFactor;

	public boolean drawFlag = true;

	
	// stamp
	public Paint mLinePaintSingleTouch = new Paint();
	private Bitmap button;
	public int selectedStamp = 0;
	/**
	 * Drawable ids indexed by the stamp id passed to addStamp and changeEyeStamp; entries 0 and 1
	 * both refer to eye01.
	 */
	private Integer[] stamp_idx = {
    		R.drawable.eye01,			R.drawable.eye01,			R.drawable.eye02,			R.drawable.eye03,
    		R.drawable.eye04,			R.drawable.eye05,			R.drawable.eye06,			R.drawable.eye07,
    		R.drawable.eye08,			R.drawable.eye09,			R.drawable.eye10,			R.drawable.eye11,
    		R.drawable.eye12,			R.drawable.eye13,			R.drawable.eye14,			R.drawable.eye15,
    		R.drawable.eye16,			R.drawable.eye17,			R.drawable.eye18,			R.drawable.eye19,
    		R.drawable.eye20,			R.drawable.eye21_2,		R.drawable.eye22_2,		R.drawable.eye23_2,
    		R.drawable.eye24_2,
    };
	/**
	 * Second images for ids in the comic range, read as stamp_idx_sub[id - 21], so such ids must
	 * keep id - 21 within these four entries.
	 */
	private Integer[] stamp_idx_sub= {
			R.drawable.eye21_1,
			R.drawable.eye22_1,
			R.drawable.eye23_1,
			R.drawable.eye24_1,
	};
	/**
	 * Indices into stampList where addStamp and changeEyeStamp read the left and right entries.
	 */
	final private int LEFT	= 0;
	final private int RIGHT	= 1;
	final private float 	DEFAULT_SCALE_SIZE		= 0.25f;
	/**
	 * Multiplier on DEFAULT_SCALE_SIZE for new stamps; addStamp raises values below 0.3 to 0.3 and
	 * resets NaN or infinity to 1, so a value of 2 gives a starting scale of 0.5.
	 */
	public float	distance_r = 1;
		
	/**
	 * Alpha of the outline and handle paint, counted down from 255 by drawFlag_handler.
	 */
	private int 			line_remove_alpha 		= 255; 
	
	private float 			previousX, previousY;
    /**
     * Set when one of several fingers lifts and cleared on ACTION_UP, so onScroll does not pan the
     * picture on the finger left behind after a pinch.
     */
    private boolean 		isMulti_to_Single;
	
    /**
     * 1 or -1; onDraw multiplies the bitmap's horizontal scale and its rotation by this to mirror
     * the stamps.
     */
    public int 				flip 					= 1;
    
	public EyeControllView(Context c) {
		super(c);
	}

	public EyeControllView(Context context, AttributeSet attrs) {
		super(context, attrs);

		
		// shared stamp list
    	if (stampList == null) stampList = new ArrayList<EyeStamp>();
		
		// set stamp handle line paint
		mLinePaintSingleTouch.setColor(Color.WHITE); 
		mLinePaintSingleTouch.setStrokeWidth(2);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);
		mLinePaintSingleTouch.setDither(true);
		
		viewW = getWidth();
		viewH = getHeight();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The handle bitmap is decoded once; its half width (but_center) sizes the handle
        // rectangles in rotate_move and setFlipToggle.
        button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size, options);
        
		but_center = button.getWidth() /2;
		
		// set touch listener
        mScaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureListener = new GestureListener();
        // Long press is turned off below, so a held finger is never reported as a long press and
        // the gesture detector keeps reporting scroll events.
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        
        mGestureDetector.setIsLongpressEnabled(false);
        
        mCurrentScaleFactor = 1.0f;
        mDoubleTapDirection = 1;
        // Zoom step that onDoubleTapPost adds when a double tap zooms in.
        mScaleFactor = getMaxZoom() / 3;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewW = w;
		viewH = h;
	}
	
	public int getStampIndex(int idx){
		return stamp_idx[idx];
	}
	
	
	/**
	 * Replaces the current stamp with a new left and right pair. Comic-range ids take their right
	 * image from stamp_idx_sub, and all other ids use the same image on both sides. Both entries
	 * share midPoint, eyeDist and the clamped starting scale; the boolean marks the left one. A
	 * toast then reports whether an eye was found.
	 */
	public void addStamp(int id, PointF midPoint, float eyeDist, boolean isFoundEye){
    	// Clears the cached drawables so they are fetched again for the new id.
    	clearBitmap();
    	
    	if (id >= HorizontalEyeAdapter.COMIC_START && id <= HorizontalEyeAdapter.COMIC_END) {
    		bitmap_left = getResources().getDrawable(stamp_idx[id]);
        	bitmap_right = getResources().getDrawable(stamp_idx_sub[id-21]);
    	} else {
    		bitmap_left = getResources().getDrawable(stamp_idx[id]);
        	bitmap_right = getResources().getDrawable(stamp_idx[id]);
    	}
    	int sizeW = bitmap_left.getIntrinsicWidth();
    	int sizeH = bitmap_left.getIntrinsicHeight();
    	
    	// NaN fails the first test and is caught by the second, so both bad cases reach a finite
    	// value of at least 0.3.
    	if(distance_r < 0.3f){
    		distance_r = 0.3f;
    	}else if (Float.isInfinite(distance_r) || Float.isNaN(distance_r)){
    		distance_r = 1.0f; 
    	}
    	
    	// left, right 각각 박는다.
    	stampList.add( new EyeStamp(id, sizeW, sizeH, midPoint, eyeDist, DEFAULT_SCALE_SIZE * distance_r, true) );
    	stampList.add( new EyeStamp(id, sizeW, sizeH, midPoint, eyeDist, DEFAULT_SCALE_SIZE * distance_r, false) );
    	
    	if (id >= HorizontalEyeAdapter.COMIC_START && id <= HorizontalEyeAdapter.COMIC_END) {
    		// bitmapIdx is written to the entries at index 0 and 1, which onDraw uses to reload a
    		// drawable after clearBitmap.
    		stampList.get(LEFT).bitmapIdx = stamp_idx[id];
    		stampList.get(RIGHT).bitmapIdx = stamp_idx_sub[id-21];
    	} else {
    		stampList.get(LEFT).bitmapIdx = stamp_idx[id];
    		stampList.get(RIGHT).bitmapIdx = stamp_idx[id];
    	}
    	
    	isViewSet = true;
    	
    	// Shows the outline at full alpha now; the fade starts after one second.
    	fadeInLines();
		drawFlag_handler.sendEmptyMessageDelayed(0, 1000);

    	Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

    	if( isFoundEye ) {
    		toast.setText(R.string.eye_face_find);
    	}  else {		
    		toast.setText(R.string.eye_face_notfind);
    	}	
    	toast.show();
    	
    	
	}
	
	/**
	 * Swaps the image of the existing pair without changing position, angle or scale.
	 * list_position is updated so onDraw's comic-range checks follow the new id.
	 */
	public void changeEyeStamp(int id){
    	clearBitmap();
		stampList.get(LEFT).list_position = id;
		stampList.get(RIGHT).list_position = id;
    	
    	if (id >= HorizontalEyeAdapter.COMIC_START && id <= HorizontalEyeAdapter.COMIC_END) {
    		stampList.get(LEFT).bitmapIdx = stamp_idx[id];
    		stampList.get(RIGHT).bitmapIdx = stamp_idx_sub[id-21];
    		bitmap_left = getResources().getDrawable(stamp_idx[id]);
        	bitmap_right = getResources().getDrawable(stamp_idx_sub[id-21]);
    	} else {
    		stampList.get(LEFT).bitmapIdx = stamp_idx[id];
    		stampList.get(RIGHT).bitmapIdx = stamp_idx[id];
    		bitmap_left = getResources().getDrawable(stamp_idx[id]);
        	bitmap_right = getResources().getDrawable(stamp_idx[id]);
    	}
    	isViewSet = true;
	}
	
	/**
	 * Mirrors the stamps: flips the sign used in onDraw and sets each angle to 360 minus itself.
	 * Then each handle is placed again with the same math as rotate_move, so it follows the
	 * mirrored angle.
	 */
	public void setFlipToggle() {
		flip = flip * (-1);
	
		for(int i =0 ; i < stampList.size(); i ++) {
			stampList.get(i).curAngle = 360 - stampList.get(i).curAngle;   			
			// Distance from the stamp centre to the top-right corner of rect_size, i.e. the
			// handle's radius from the centre.
			float dis = (float) Math.sqrt( Math.pow(Math.abs(stampList.get(i).rect.centerX() - stampList.get(i).rect_size.right), 2) + Math.pow( Math.abs(stampList.get(i).rect.centerY() - stampList.get(i).rect_size.top), 2)); 

			float degree_value = (float) Math.toRadians(stampList.get(i).curAngle - stampList.get(i).startAngle);
			
			// At an angle difference of 0 the sine term is 0 and the cosine term is dis, so the
			// handle sits straight below the centre of rect_size.
			float but_x = (float) (dis * Math.sin(-degree_value)) + stampList.get(i).rect_size.centerX();
			float but_y = (float) (dis * Math.cos(-degree_value)) + stampList.get(i).rect_size.centerY();
			
			stampList.get(i).rect_but.set(	but_x - but_center, 
				   							but_y - but_center, 
				   							but_center + but_x, 
				   							but_center + but_y); 
			
		}
		
	}
	
	public void clearAll(){
		if (stampList != null) {
			// Removing a list from itself empties it; clear() then runs on an already empty list.
			stampList.removeAll(stampList);
			stampList.clear();
		}
	}
	
	public void clearBitmap(){
		isViewSet = false;
		
		// The null checks change nothing; both fields end up null, and onDraw reloads them from
		// bitmapIdx when it next draws.
		if(bitmap_left != null) bitmap_left = null;
		if(bitmap_right != null) bitmap_right = null;
	}
	
    public void removeButton() {
        if(button != null){
            button.recycle();
            button = null;
        }
    }
    
    /**
     * After this, onDraw returns at once because stampList is null, and the next constructor call
     * creates a new list.
     */
    public void setValueNull(){
    	stampList = null;
		stamp_idx = null;
        clear();
    }
    
    //==============================================================================================
    // Implement.
    //==============================================================================================
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {

		// The gesture detector sees events only while no pinch is in progress; a move it does not
		// consume is passed to it a second time.
		if ( ! mScaleDetector.isInProgress() ) {
            if ( ! mGestureDetector.onTouchEvent(event)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mGestureDetector.onTouchEvent(event);
                    break;
                }
            }
        }
    	
        mScaleDetector.onTouchEvent(event);

		float[] value = new float[9];
        getImageViewMatrix().getValues(value);
        
        // Converts the touch from view pixels to picture coordinates as (eventX - transX) /
        // scaleX, ignoring any rotation or skew in the matrix. Example: scale 2, translation 100,
        // touch at 300 gives 100.
        float x = event.getX() / value[Matrix.MSCALE_X] - value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X]; 
		float y = event.getY() / value[Matrix.MSCALE_Y] - value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y];
		
        switch(event.getAction()){
       
        case MotionEvent.ACTION_DOWN:
        	// A new touch cancels any running fade and restores the outline and handle.
        	if(drawFlag_handler.hasMessages(0)) {
        		drawFlag_handler.removeMessages(0);
        	}
        	fadeInLines();
        	
				// Walks from the end so the stamp drawn on top is tested first; only the first hit
				// is taken.
				for(int i = stampList.size() - 1 ; i >= 0 ; i --){
					float dx = stampList.get(i).rect.centerX() - x;
					float dy = stampList.get(i).rect.centerY() - y;
					float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
					
					// The touch point is placed at the same distance from the stamp centre but at
					// an angle shifted by the stamp's curAngle, and that point is tested against
					// rect_size.
					float radian = (float) (-Math.atan2(dy, dx) + Math.toRadians(stampList.get(i).curAngle));
					
					float rectX = (float) (distance * Math.cos(radian)) + stampList.get(i).rect.centerX();
					float rectY = (float) (distance * Math.sin(radian)) + stampList.get(i).rect.centerY();
					
					if(stampList.get(i).rect_size.contains(rectX,  rectY)){
						PictureController.isStampTouch = true;  
						
						// The hit stamp moves to the end of the list, so it draws on top and
						// selectedStamp points at it for touch_move and rotate_move.
						EyeStamp sort = stampList.remove(i);
						stampList.add(stampList.size(), sort);
						selectedStamp = stampList.size() - 1;
						
						break;
					}else if(stampList.get(i).rect_but_size.contains(x, y)){
						PictureController.isButtonTouch = true;
						
						EyeStamp sort = stampList.remove(i);
						stampList.add(stampList.size(), sort);
						selectedStamp = stampList.size() - 1;
						
						break;
					}
				}
        	invalidate();
        	
            break;
            
        }
        
        // While the handle is held, every event from the down onward drives rotate_move with the
        // converted point.
        if(PictureController.isButtonTouch){
       		rotate_move(x, y);
       	}
	
        // Masking the action makes ACTION_POINTER_UP match for any pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_UP:		
	        	PictureController.isButtonTouch = false;
	        	PictureController.isStampTouch 	= false;
	        	isMulti_to_Single				= false;
	        	
	        	// A pinch may zoom down to MIN_ZOOM (0.9); on release the picture snaps back to
	        	// scale 1.
	        	if( getScale() < 1.0f ) {
	        		zoomTo(1.0f, 50.0f);
	        	}
	        	
	        	drawFlag_handler.sendEmptyMessageDelayed( 0, 1000 );
	        	
	            break;

	        case MotionEvent.ACTION_POINTER_UP:
	        	isMulti_to_Single = true;
	            break;
	        }

       // Always consumes the event so the view keeps receiving the rest of the gesture.
       return true;
    }
	
	/**
	 * Cancels any pending fade message and shows the outline and handle at full alpha.
	 */
	public void fadeInLines() {
		if(drawFlag_handler.hasMessages(0)) {
    		drawFlag_handler.removeMessages(0);
    	}
		line_remove_alpha = 255;
		mLinePaintSingleTouch.setAlpha(line_remove_alpha);

		drawFlag = true;
       	invalidate();
	}
    
	/**
	 * Each message lowers the alpha by 10 and posts the next message at once: 255, 245 ... 5, then
	 * -5 is clamped to 0 and drawFlag turns off after 26 steps. Any later message returns at the
	 * first check.
	 */
	public final Handler drawFlag_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (line_remove_alpha <=  0) return; 
			line_remove_alpha -= 10;
			
			if (line_remove_alpha < 0) {
				line_remove_alpha = 0;
				drawFlag = false;
			}
			
			mLinePaintSingleTouch.setAlpha(line_remove_alpha);
			invalidate();
			
			drawFlag_handler.sendEmptyMessage(0);
		}
	};
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a stamp has been set, or after setValueNull.
        if(!isViewSet || stampList == null) return;
        
        // draw target stamp
        int size = stampList.size();
        // Each stamp is drawn in three passes with separate canvas states: the image (mirrored by
        // flip), the outline (not mirrored), and the handle at a fixed screen size.
        for(int i = 0 ; i < size; i++ ) {
        	canvas.save();
        	
        	Matrix touch_matrix = getImageViewMatrix();
    		canvas.setMatrix(touch_matrix);
    		
    		float scale = stampList.get(i).scale ;

			// A flip of -1 makes the x scale negative, mirroring the image about the stamp centre.
			canvas.scale(scale * flip, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());

			float curAngle = stampList.get(i).curAngle;
			canvas.rotate(curAngle * flip, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
			
        	// Reloads the drawable from this entry's bitmapIdx when clearBitmap has left it null.
        	// All left entries share bitmap_left and all right entries share bitmap_right.
        	if( stampList.get(i).isLeft && bitmap_left == null) {
        		bitmap_left = getResources().getDrawable(stampList.get(i).bitmapIdx);
        	} else if(!stampList.get(i).isLeft && bitmap_right == null) {
        		bitmap_right = getResources().getDrawable(stampList.get(i).bitmapIdx);		
        	}
        	
        	float bmCenterX = stampList.get(i).bmCenterX;
     		float bmCenterY = stampList.get(i).bmCenterY;
     		
     	
     		// Images in the comic range are drawn 1.9 times larger around the same centre.
     		if( stampList.get(i).list_position >= HorizontalEyeAdapter.COMIC_START && stampList.get(i).list_position <= HorizontalEyeAdapter.COMIC_END ) {
     			bmCenterX *= 1.9f;
     			bmCenterY *= 1.9f;
     		}
     		
     		
        	if( stampList.get(i).isLeft ) {
        		if( stampList.get(i).list_position >= HorizontalEyeAdapter.COMIC_START && stampList.get(i).list_position <= HorizontalEyeAdapter.COMIC_END ) {
        			bitmap_left.setAlpha( 255 );
        		} else {
        			bitmap_left.setAlpha( opacity );
        		}
        		
        		bitmap_left.setBounds(	(int) (stampList.get(i).rect.centerX() - bmCenterX), 
			            				(int) (stampList.get(i).rect.centerY() - bmCenterY),
			            				(int) (stampList.get(i).rect.centerX() + bmCenterX), 
			            				(int) (stampList.get(i).rect.centerY() + bmCenterY) );

        		bitmap_left.draw(canvas);
        	} else {
        		if( stampList.get(i).list_position >= HorizontalEyeAdapter.COMIC_START && stampList.get(i).list_position <= HorizontalEyeAdapter.COMIC_END ) {
        			bitmap_right.setAlpha( 255 );
        		} else {
        			bitmap_right.setAlpha( opacity );
        		}
        		bitmap_right.setBounds(	(int) (stampList.get(i).rect.centerX() - bmCenterX), 
	            						(int) (stampList.get(i).rect.centerY() - bmCenterY),
	            						(int) (stampList.get(i).rect.centerX() + bmCenterX), 
	            						(int) (stampList.get(i).rect.centerY() + bmCenterY) );

        		bitmap_right.draw(canvas);
        	}
        	
        	canvas.restore();
        	canvas.save();
        	
        	canvas.setMatrix(touch_matrix);
    		
			// scale setting 
			canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
			// rotation setting
			canvas.rotate(stampList.get(i).curAngle, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
        	
        	// draw rect
			if(drawFlag && Activity_Main.current_menu == Activity_Main.EYE_BUTTON) {
				// Keeps the outline about 3 screen pixels thick whatever the zoom and stamp scale.
				setStrokeSize(i);
		   		canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);
			}
	   		
	   		canvas.restore();
	   		canvas.save();
	   		
	   		float[] value = new float[9];
	   		getImageViewMatrix().getValues(value);
	   		
	   		Matrix but_matrix = new Matrix();
	   		but_matrix.setValues(value);
	   		// The matrix is copied from the current image matrix values into a new Matrix for the
	   		// handle pass.
	   		canvas.setMatrix(but_matrix); 
	   		
	   		// The handle's size in picture units: rect_but is button-sized in pixels, so dividing
	   		// by the zoom gives a touch box that stays the button's size on screen. Example: a 60
	   		// px button at zoom 2 gives a 30 unit wide box.
	   		float but_centerX = stampList.get(i).rect_but.width() / value[Matrix.MSCALE_X] / 2;
	   		float but_centerY = stampList.get(i).rect_but.height() / value[Matrix.MSCALE_Y] / 2;
        	
        	// save setmatrix button rect
        	stampList .get(i).rect_but_size.set(	stampList.get(i).rect_but.centerX() - but_centerX, 
        											stampList.get(i).rect_but.centerY() - but_centerY, 
        											stampList.get(i).rect_but.centerX() + but_centerX, 
        											stampList.get(i).rect_but.centerY() + but_centerY );
        	// Undoes the zoom around the handle centre so the bitmap keeps its pixel size at any
        	// zoom.
        	canvas.scale(1.0f/value[Matrix.MSCALE_X], 1.0f/value[Matrix.MSCALE_Y], stampList.get(i).rect_but.centerX(), stampList.get(i).rect_but.centerY());
        	
        	// The handle, like the outline, is shown only while drawFlag is on and the eye menu is
        	// current.
        	if(drawFlag && Activity_Main.current_menu == Activity_Main.EYE_BUTTON) canvas.drawBitmap(button, stampList.get(i).rect_but.left, stampList.get(i).rect_but.top, mLinePaintSingleTouch);
        	
        	canvas.restore();
        }
        
    }
	
	
    //==============================================================================================
    // Touch listener class.
    //==============================================================================================
	protected ScaleListener       mScaleListener;

	protected ScaleGestureDetector mScaleDetector;

	protected GestureListener     mGestureListener;
	protected GestureDetector     mGestureDetector;

	public float mCurrentScaleFactor;
	protected float mDoubleTapDirection;
	
	/**
	 * Example: zoom 2 and stamp scale 0.5 give 3 / 2 / 0.5 = 3, so after both scales the line is 3
	 * px wide on screen.
	 */
	private void setStrokeSize(int position) {
		float[] value = new float[9];
		getImageViewMatrix().getValues(value);
		float scaleLine = 3.0f / value[Matrix.MSCALE_X] 
								/ stampList.get(position).scale;
		mLinePaintSingleTouch.setStrokeWidth(scaleLine);

	}
	
	// rotate and resize the selected stamp by dragging its handle button
	public void rotate_move(float x, float y) {
		EyeStamp stamp = stampList.get(selectedStamp);
		
		// Angle of the line between the touch and the stamp centre, made relative to the angle
		// stored when the stamp was created.
		float radian = (float) Math.atan2(stamp.rect.centerY() - y, stamp.rect.centerX() - x);
		float degree = (float) Math.toDegrees(radian);
		stamp.curAngle = degree - stamp.startAngle;
		
		float dx = Math.abs(stamp.rect_size.centerX() - x);
		float dy = Math.abs(stamp.rect_size.centerY() - y);
		float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
		// Scale grows with the finger's distance from the centre of rect_size. Example:
		// startDistance 100 and a finger 150 away give scale 1.5.
		stamp.scale = distance / stamp.startDistance;
		
		float width = stamp.rect.width();
		float centerW = stamp.scale * width / 2;
		float height = stamp.rect.height();
		float centerH = stamp.scale * height / 2;
		
		// With a negative scale the half sizes are negative, so the else branch swaps the signs to
		// keep left and top below right and bottom.
		if (stamp.scale > 0) {
			stamp.rect_size.left 	= stamp.rect.centerX() - centerW;
			stamp.rect_size.right 	= stamp.rect.centerX() + centerW;
			stamp.rect_size.top 	= stamp.rect.centerY() - centerH;
			stamp.rect_size.bottom 	= stamp.rect.centerY() + centerH;
		} else {
			stamp.rect_size.left 	= stamp.rect.centerX() + centerW;
			stamp.rect_size.right 	= stamp.rect.centerX() - centerW;
			stamp.rect_size.top 	= stamp.rect.centerY() + centerH;
			stamp.rect_size.bottom 	= stamp.rect.centerY() - centerH;
		}
		
		// The handle is placed again on a circle whose radius reaches the corner of the new
		// rect_size, following the new angle.
		float dis = (float) Math.sqrt( Math.pow(Math.abs(stamp.rect.centerX() - stamp.rect_size.right), 2) + Math.pow( Math.abs(stamp.rect.centerY() - stamp.rect_size.top), 2));
		
		float degree_value = (float) Math.toRadians(stamp.curAngle - stamp.startAngle);
		
		float but_x = (float) (dis * Math.sin(-degree_value)) + stamp.rect_size.centerX();
		float but_y = (float) (dis * Math.cos(-degree_value)) + stamp.rect_size.centerY();
		
		stamp.rect_but.set(	but_x - but_center, 
							but_y - but_center, 
							but_center + but_x, 
							but_center + but_y);
		
		invalidate();
	}
	
	// move the selected stamp together with its handle button
	public void touch_move(float x, float y, boolean isFlip) {
		float rX, rY;
		if (!isFlip) {
			rX = x / getScale(getImageViewMatrix());
			rY = y / getScale(getImageViewMatrix());
		} else {
			rX = x;
			rY = y;
		}
		
		EyeStamp stamp = stampList.get(selectedStamp);
		stamp.curX += rX;
		stamp.curY += rY;
		
		RectF rect = stamp.rect;
		// rect is rebuilt around the new centre with half sizes bmW and bmH, so its size never
		// changes here.
		rect.set(stamp.curX - stamp.bmW, stamp.curY - stamp.bmH, stamp.curX + stamp.bmW, stamp.curY + stamp.bmH);
		
		// rect_size keeps its current width and height and is centred on rect again.
		float size_width = stamp.rect_size.width() / 2;
		float size_height = stamp.rect_size.height() / 2;
		stamp.rect_size.set(	stamp.rect.centerX() - size_width, 
								stamp.rect.centerY() - size_height, 
								stamp.rect.centerX() + size_width, 
								stamp.rect.centerY() + size_height );
		
		// The handle is shifted by the same delta so it stays at the same offset from the stamp.
		stamp.rect_but.set(	stamp.rect_but.left + rX, 
							stamp.rect_but.top + rY, 
							stamp.rect_but.right + rX, 
							stamp.rect_but.bottom + rY );
	}
	
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	
        	// A pinch cancels any stamp or handle drag, so the two fingers only zoom and pan the
        	// picture.
        	PictureController.isButtonTouch = false;
        	PictureController.isStampTouch 	= false;
        	

        	float currentX = detector.getFocusX();
        	float currentY = detector.getFocusY();

            // Pans by how far the pinch focus moved since the last event. previousX and previousY
            // are 0 before the first event of a pinch, so that event only records the focus.
            if (previousX != 0 && previousY != 0) {	
            	scrollBy(currentX - previousX, currentY - previousY);
            }

            previousX = currentX;
            previousY = currentY;
           
            float targetScale;

            targetScale = mCurrentScaleFactor * detector.getScaleFactor();
            // Clamped between MIN_ZOOM and getMaxZoom(). Example: a current factor of 2 and a
            // detector factor of 1.1 give 2.2.
            targetScale = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));

            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
            mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
            // Resets double tap so the next double tap zooms in.
            mDoubleTapDirection = 1;
            invalidate();
           
            return true;
        }

        @Override
         public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            
            // Marks the next pinch as new so it does not pan by the gap between pinches.
            previousX = 0;
			previousY = 0;
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(null);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Scrolls with multiple pointers, during a pinch, or while the handle is held are left
            // to other handlers.
            if (e1 == null || e2 == null) return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (mScaleDetector.isInProgress() || PictureController.isButtonTouch ) return false;
            
            if (PictureController.isStampTouch) {
            	touch_move(-distanceX, -distanceY, false);
            } else {     	
		        // With no zoom there is nothing to pan, and after a pinch panning waits until all
		        // fingers are up.
		        if( getScale() == 1.0f || isMulti_to_Single) {
		        	return false;
		        }

		        scrollBy(-distanceX, -distanceY);
            }
            
            invalidate();
            
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	if( Activity_Main.current_menu != Activity_Main.EYE_BUTTON ) return false;
        	
        	float scale 		= getScale();
        	// The double tap zoom limit is half the maximum, unless the picture is already zoomed
        	// between 1 and that limit; then the current scale is the limit.
        	float max_zoom 		= getMaxZoom() / 2f;
        	
        	// keep the current zoom when it is between 1 and half of the max zoom
        	if (scale < getMaxZoom() / 2f && scale > 1.0f) {
        		max_zoom = scale;
        	}

            // Example with getMaxZoom() at 8: the limit is 4 and the step is 8 / 3. From scale 1 a
            // tap goes to 4 and the next back to 1. From scale 2 the limit is 2, so a tap stays at
            // 2 and the next returns to 1.
            float targetScale = Math.min(max_zoom, Math.max(onDoubleTapPost(scale, max_zoom), 1.0f));
            mCurrentScaleFactor = targetScale;
            
            zoomTo(targetScale, getWidth() / 2, getHeight() / 2, 200);
            invalidate();

            return super.onDoubleTap(e);
        }
    }
    
    /**
     * Zooming in adds one mScaleFactor step only if two steps still fit under maxZoom; otherwise
     * it jumps to maxZoom and turns the direction so the next call returns 1.
     */
    protected float onDoubleTapPost( float scale, float maxZoom ) {
    	
    	if ( mDoubleTapDirection == 1 ) {
            if ( (scale + ( mScaleFactor * 2 ) ) <= maxZoom ) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1f;
        }
    }
    
    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        // Keeps mCurrentScaleFactor matching zooms not made by a pinch, so the next pinch starts
        // from the actual scale.
        if ( ! mScaleDetector.isInProgress() ) mCurrentScaleFactor = scale;
    }
}
