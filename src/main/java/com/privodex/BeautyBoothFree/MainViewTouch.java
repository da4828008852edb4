/*
 * Draws a picture frame over a zoomable image view and turns touch gestures into zoom and pan.
 * sizeChanged reads the preview size from PictureController and derives the border limits.
 * setScaleSize and setRoundSize move the inner window and its corner radius, and setCurrentBorder
 * loads a pattern or texture bitmap into the shared paints. onDraw then paints the frame under the
 * image matrix, but only while isViewSet is true, and sizeChanged must have set width and height
 * before that because createBitmap rejects a zero size. onTouchEvent feeds the pinch detector
 * first, and the pinch listener, the double-tap listener and onZoom all write mCurrentScaleFactor,
 * so every gesture starts from the same scale.
 */
package com.privodex.BeautyBoothFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.privodex.BeautyBoothFree_sub.PaintController;
import com.privodex.BeautyBoothFree_sub.PictureController;

public class MainViewTouch extends PaintController {
	
	// Border Types
	public static final int COLOR 			= 1;
	public static final int BLACK 			= 2;
	public static final int WHITE 			= 3;
	public static final int FILM  			= 4;
	public static final int POLA  			= 5;
	public static final int TEXTURE_WHITE 	= 6;
	public static final int TEXTURE_BLACK 	= 7;
	/**
	 * Values below 8 pick one of the fixed border kinds above, and 8 and up are tiled patterns;
	 * setCurrentBorder indexes border_idx with border_position - 8.
	 */
	public final int PATTERN_START_NUM 		= 8;  //0~7까지는 고정 타입, 나머지는 패턴 백그라운드
	
	
	//zoom variable
	static final float MIN_ZOOM 					= 0.9f;
	/**
	 * Step that onDoubleTapPost adds per double tap; init sets it to a third of getMaxZoom.
	 */
	protected float mScaleFactor; // DOUBLE TAP
	/**
	 * 1 while double taps step toward the cap, -1 once the cap was returned so that the next tap
	 * goes back to 1; every pinch step sets it to 1 again.
	 */
	protected float mDoubleTapDirection;
			
	// scale variable
	protected   float 									mCurrentScaleFactor; 
	protected 	GestureDetector 						mGestureDetector;
	protected 	int 									mTouchSlop;
	protected 	ScaleGestureDetector 					mScaleDetector;
	/**
	 * Last pinch focus point; 0 means there is no previous point, so the first onScale of a
	 * gesture does not pan, and onScaleEnd resets both.
	 */
	private 	float 									previousX;
    private 	float 									previousY;
	protected 	ScaleListener 							mScaleListener;
	protected 	GestureListener 						mGestureListener;
	
	/**
	 * Frame sizes in preview pixels: sizeChanged sets the maxima, setScaleSize sets the current
	 * sizes as a percentage of them, and setRoundSize sets border_round.
	 */
	public 		float 			border_max_size;
	public 		float			border_vertical_max_size;
	public 		float 			border_vertical_size;
	public 		float 			border_size;
	public 		float 			border_round;
	/**
	 * Preview side divided by 1200, applied to pattern bitmaps in setCurrentBorder; for example, a
	 * 600-pixel side halves each pattern.
	 */
	public 		float 			pattern_ratio;
	
	private 	int 			width;
	private 	int 			height;
	/**
	 * Pattern or texture bitmap owned by this view; removePattern recycles it before a new pattern
	 * is decoded.
	 */
	private 	Bitmap 			pattern;
	private 	Shader 			mShader;
	
	// test
	public Matrix test = new Matrix();
	public boolean isViewSet;
	/**
	 * Set by checkBoderStyleForShadow; switches the inner outline in onDraw to a faint blurred
	 * white instead of black.
	 */
	public boolean isWhiteShadow;
	
	// to check multi touch to single touch
	private boolean isMulti_to_Single;
	
	/**
	 * Used only to erase the inner rounded window with DST_OUT, and its xfermode is cleared right
	 * after.
	 */
	private Paint mPaint = new Paint();
	private RectF rect = new RectF();
	/**
	 * Frame fill: a solid color for the fixed kinds, or the repeating pattern shader installed by
	 * setCurrentBorder.
	 */
	private Paint rectPaint = new Paint();
	/**
	 * Thin outline along the inner edge of the frame; onDraw sets its color and alpha again on
	 * every frame.
	 */
	private Paint paint = new Paint();
	
	
	
	public MainViewTouch( Context context, AttributeSet attrs ) {
        super( context, attrs );
        
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        
        // shadow line around the inner area
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        paint.setAlpha(70);
    }
    
    
    @Override
	protected void init ( ) {
    	
        super.init();
        
        mTouchSlop 		    = ViewConfiguration.getTouchSlop();
	    mGestureListener    = new GestureListener();
	    mScaleListener 	    = new ScaleListener();
	    mScaleDetector 	    = new ScaleGestureDetector( this.getContext(), mScaleListener );
	    mGestureDetector    = new GestureDetector( this.getContext(), mGestureListener, null, true );
	    mCurrentScaleFactor = 1f;
	    mDoubleTapDirection = 1f;
	    mScaleFactor        = getMaxZoom() / 3;
        
    }
    

    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
        // The frame is drawn in image coordinates through setMatrix, so it pans and zooms with the
        // photo; save and restore keep that matrix out of later drawing.
        if ( isViewSet ){
            
            canvas.save();
            
            // Track Matrix Size and Pos
            Matrix touch_matrix = getImageViewMatrix();
            
            canvas.setMatrix(touch_matrix);
            
            // The fixed kinds get a solid color here, while pattern kinds keep their shader. The
            // two texture kinds fall into the white case, but their branch below never uses
            // rectPaint.
            if ( Activity_Main.selected_border < PATTERN_START_NUM ) {
            	if ( Activity_Main.selected_border == COLOR ) 
                	rectPaint.setColor(Color.parseColor(Activity_Main.selected_border_color));
                else if ( Activity_Main.selected_border == BLACK || Activity_Main.selected_border == FILM ) // BLACK, FILM
                	rectPaint.setColor(Color.BLACK);
                else // WHITE, POLA
                	rectPaint.setColor(Color.WHITE);  
            }
            
           // Every kind except the two textures is drawn as an offscreen layer: the whole preview
           // is filled, the rounded window is punched out, and the layer with its hole is drawn
           // over the image.
           if ( Activity_Main.selected_border != TEXTURE_WHITE && Activity_Main.selected_border != TEXTURE_BLACK ){
            	
            	Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                
                c.drawRect(-1, -1, width + 1, height + 1, rectPaint);
                
                // cut out the inner rounded area
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                // DST_OUT clears the layer wherever the rounded rect is painted, which leaves a
                // transparent window onto the photo.
                c.drawRoundRect(rect, border_round, border_round, mPaint); 
                
                mPaint.setXfermode(null);
                canvas.drawBitmap(b, 0, 0, rectPaint);
                // The layer is created and recycled on every draw, so no bitmap is kept between
                // frames.
                b.recycle();
                
                if ( isWhiteShadow ){
                	MaskFilter mask 	= new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(mask);
                    paint.setColor(Color.WHITE);  
                    paint.setAlpha(30);  
                }else{
                	paint.setMaskFilter(null);
                	paint.setColor(Color.BLACK);  
                    paint.setAlpha(50);  
                }
                
                //OUTTER SHADOW
                canvas.drawRoundRect(rect, border_round, border_round, paint);
                
            }else{
            	
            	// Texture kinds: a stroked rectangle fills the band in white or black, and the
            	// texture is stretched over the inside. For example, with border_size 10 the
            	// stroke, centred at 5 and 11 wide, covers -0.5 to 10.5, and the texture starts at
            	// 9, so the two overlap. This branch ignores rect and border_round.
            	Drawable texture = new BitmapDrawable(getResources(), pattern);
                
                int texture_border_size = (int)(border_size-1);
                
                Paint outter_paint = new Paint();
                outter_paint.setStyle(Paint.Style.STROKE);
                outter_paint.setStrokeWidth(border_size + 1);
                if ( Activity_Main.selected_border == TEXTURE_WHITE ) 
                	outter_paint.setColor(Color.WHITE);
                else
                	outter_paint.setColor(Color.BLACK);
           
                float outter_size = border_size / 2; 
                canvas.drawRect(outter_size, outter_size, width-outter_size, height-outter_size, outter_paint);
                
                texture.setBounds(texture_border_size, texture_border_size, width - texture_border_size, height - texture_border_size);
                texture.draw(canvas);
            }
            
            canvas.restore();
            
        }
    }
    
    /**
     * Frees the current pattern bitmap; setCurrentBorder drops rectPaint's shader before calling
     * this, so no paint still tiles a recycled bitmap.
     */
    public void removePattern(){
    
    	if ( pattern != null ) {
    		pattern.recycle(); 
    		pattern = null;
    	}
    }
    
    /**
     * Derives the limits from the side that PictureController.viewType names. For example, WIDTH
     * with a width of 1000 gives border_max_size 90, border_size 18 and pattern_ratio 0.833. The
     * film band uses 20% of the height when the preview is landscape and 40% of the width
     * otherwise, and the current sizes restart at 20% of their maxima.
     */
    public void sizeChanged(){
    	
    	width  = PictureController.preview_width;
		height = PictureController.preview_height;
		
		// Scaling Frame Border
		if ( PictureController.viewType == PictureController.WIDTH) 
			border_max_size = width * 0.09f;
		else 
			border_max_size = height * 0.09f;
		
		border_size  = border_max_size * 0.2f;

		if ( PictureController.viewType == PictureController.WIDTH) 
			pattern_ratio = (float)width/1200;
		else 
			pattern_ratio = (float)height/1200;
		
		if ( width > height ) border_vertical_max_size = height * 0.2f;  // Film Type Border Size
		else border_vertical_max_size = width * 0.4f;
		
		border_vertical_size  = border_vertical_max_size * 0.2f;
		// This always sets the plain layout; the FILM and POLA shapes return only when setRectSize
		// runs through setCurrentBorder or setScaleSize.
		rect.set(border_size, border_size, width - border_size, height - border_size);
    	
    }
    
    /*
     * Select Border
     */
    public void setCurrentBorder(int position, int border_position){
    	
    	// Drops the shader before removePattern recycles the bitmap that it tiles.
    	rectPaint.setShader(null);
    	
      	// Pattern kinds are decoded at native pixel size, scaled by pattern_ratio and tiled in
      	// both directions. sizeChanged must run first, because a pattern_ratio of 0 would round
      	// the size to zero.
      	if ( Activity_Main.selected_border >= PATTERN_START_NUM ){   // texture Type Border
    		
    		removePattern();
    		
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		options.inScaled = false; // to prevent resizing by deviceDensity
    		
    		// Position 8 maps to border_idx[0], and positions 8 to 35 cover the 28 entries.
    		pattern = BitmapFactory.decodeResource(getResources(), border_idx[border_position-8], options);
    		
			int w = pattern.getWidth();
	        int h = pattern.getHeight();
	        w = Math.round(w * pattern_ratio);
	        h = Math.round(h * pattern_ratio);
	        pattern  = Bitmap.createScaledBitmap(pattern, w, h, true);
	        mShader =  new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    	    rectPaint.setShader(mShader);
    		
    	}else if ( position == TEXTURE_WHITE || position == TEXTURE_BLACK ){  // texture Type Border
    		
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inPreferredConfig = Bitmap.Config.RGB_565;
    		options.inScaled = false; // to prevent resizing by deviceDensity
    		
    		// Getting Big Background source
    		if ( position == TEXTURE_WHITE ) pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_5_s, options);
    		else pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_6_s, options);
    	}
    		
    	// The shadow style and rect are refreshed before invalidate, so the next onDraw sees the
    	// new border.
    	checkBoderStyleForShadow(border_position);
    	setRectSize();
    	invalidate();
    }
    public Integer[] border_idx = new Integer[]{ 
			R.drawable.border_ptrn_8,
			R.drawable.border_ptrn_9,   
			R.drawable.border_ptrn_10,  
			R.drawable.border_ptrn_11,  
			R.drawable.border_ptrn_12,  
			R.drawable.border_ptrn_13,  
			R.drawable.border_ptrn_14,  
			R.drawable.border_ptrn_15,  
			R.drawable.border_ptrn_16,  
			R.drawable.border_ptrn_17,  
			R.drawable.border_ptrn_18,  
			R.drawable.border_ptrn_19,  
			R.drawable.border_ptrn_20,  
			R.drawable.border_ptrn_21,  
			R.drawable.border_ptrn_22,  
			R.drawable.border_ptrn_23,  
			R.drawable.border_ptrn_24,  
			R.drawable.border_ptrn_25,  
			R.drawable.border_ptrn_26,  
			R.drawable.border_ptrn_27,  
			R.drawable.border_ptrn_28,  
			R.drawable.border_ptrn_29,  
			R.drawable.border_ptrn_30,  
			R.drawable.border_ptrn_31,  
			R.drawable.border_ptrn_32,  
			R.drawable.border_ptrn_33,  
			R.drawable.border_ptrn_34,
			R.drawable.border_ptrn_35,
	};
    
    private void checkBoderStyleForShadow(int border_position){
    	
    	// Positions 9 and 30 to 35 get the white shadow, and every other position gets black.
    	if ( border_position == 9 || (border_position >= 30  && border_position < 36) ) isWhiteShadow = true;
    	else isWhiteShadow = false;
    	
    }
    
    /**
     * FILM spans the full width with border_vertical_size bands at top and bottom. POLA uses
     * border_size on three sides and border_vertical_size at the bottom, and every other kind uses
     * border_size all round. For example, a 1000×800 preview at progress 20 gives FILM bands of
     * 160×0.2 = 32.
     */
    private void setRectSize(){
    	
    	/*
    	 * Setting for Border Size 
    	 */
        if ( Activity_Main.selected_border == FILM ) // Film Type Border
        	rect.set(0, border_vertical_size, width, height - border_vertical_size); 
        else if ( Activity_Main.selected_border == POLA ) // Pola Type Border
        	rect.set(border_size, border_size, width - border_size, height - border_vertical_size); 
        else // other
        	rect.set(border_size, border_size, width - border_size, height - border_size); 
        
    }
    
    /*
     * Scale Size for Border
     */
    public void setScaleSize(int progress){
    	
    	// progress is a percentage of the maxima: progress 50 with border_max_size 90 gives
    	// border_size 45. Nothing here clamps progress.
    	border_size  = border_max_size * (progress * 0.01f);
    	border_vertical_size = border_vertical_max_size * (progress * 0.01f);
    	setRectSize();
    	invalidate();
    }
    
    
    /*
     * Setting for Round
     */
    public void setRoundSize(int progress){
    	
    	// progress is used directly as the corner radius in pixels, both for the cut-out and for
    	// the outline.
    	border_round = progress;
    	invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
    	// The scale detector sees every event, but the gesture detector is skipped during a pinch
    	// so that a two-finger move does not also scroll or count as a tap.
    	mScaleDetector.onTouchEvent(ev);
        if (!mScaleDetector.isInProgress()) {
        	mGestureDetector.onTouchEvent(ev);
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
            	// After one finger of a pinch lifts, onScroll stays blocked until every finger is
            	// up, so the remaining finger does not drag the image.
            	isMulti_to_Single = true;
                break;

            case MotionEvent.ACTION_UP:
            	isMulti_to_Single = false;
                if (getScale() < 1f) {
                    zoomTo(1f, 50);
                }
                break;
        }
        
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
    
    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);
        // Zoom changes from outside a pinch, such as the return to 1, update the base for the next
        // pinch; during a pinch onScale keeps it itself.
        if (!mScaleDetector.isInProgress()) {
            mCurrentScaleFactor = scale;
        }
    }
    
    /**
     * Steps by mScaleFactor while the direction is 1 and two more steps fit under maxZoom, else
     * returns maxZoom and turns the direction to -1. At -1 it resets the direction to 1 and
     * returns 1.
     */
    protected float onDoubleTapPost(float scale, float maxZoom) {
        if (mDoubleTapDirection == 1) {
            // Example with mScaleFactor 1 and maxZoom 4: scale 1 gives 2, 2 gives 3, and at 3 the
            // sum 3+2 exceeds 4, so the result is 4 and the direction flips; the next tap returns
            // 1.
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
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
  
    
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
	    
    	/**
    	 * The cap is half of getMaxZoom, lowered to the current scale when that scale lies between
    	 * 1 and the half. The result is clamped to [1, cap] and zoomed around the view centre. For
    	 * example, with getMaxZoom 6 at scale 1, the cap is 3 and mScaleFactor is 2; since 1+4 >
    	 * 3, the tap jumps to 3, and the next tap returns to 1.
    	 */
    	@Override
    	public boolean onDoubleTap (MotionEvent e) {
    		
    		// double tap works only in the eye menu
	    	if ( Activity_Main.current_menu != Activity_Main.EYE_BUTTON ) return false;

        	float scale = getScale();
            float target_scale;
            
            // setting maxZoom
            float MAX_ZOOM = getMaxZoom()/2;
            
            if ( scale < getMaxZoom()/2 && scale > 1 ) MAX_ZOOM = scale;

            //Check and Applying target scale        
            target_scale = onDoubleTapPost(scale, MAX_ZOOM);
            target_scale = Math.min(MAX_ZOOM, Math.max(target_scale, 1));
            mCurrentScaleFactor = target_scale;
            zoomTo(target_scale, MainViewTouch.this.getWidth()/2, MainViewTouch.this.getHeight()/2, 200);
            invalidate();
        	
        	return super.onDoubleTap(e);
        }
      
        /**
         * Pans with one finger, and only when zoomed away from 1. The distances are negated
         * because GestureDetector reports old minus new, so the image follows the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            
        	// do not touch scroll when two fingers touched
        	if ( e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || mScaleDetector.isInProgress() || getScale() == 1f || 
            		PictureController.isStampTouch || PictureController.isButtonTouch  || isMulti_to_Single ) return false;

        	scrollBy(-distanceX, -distanceY);
            invalidate();
            
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

	}
    
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
    	/**
    	 * Each step first pans by how far the focus moved, then multiplies the base by the
    	 * detector's per-step factor and clamps it to [MIN_ZOOM, getMaxZoom()]; for example, 1.1 ×
    	 * 1.5 gives 1.65.
    	 */
    	@Override
        public boolean onScale(ScaleGestureDetector detector) {
        	
        	// ignore while a button or stamp is touched
        	if ( PictureController.isButtonTouch  || PictureController.isStampTouch ) return false;
        
        	float currentX = detector.getFocusX();
        	float currentY = detector.getFocusY();

	        // A focus of exactly 0 on either axis counts as having no previous point.
	        if (previousX != 0 && previousY != 0) {
	            scrollBy(currentX - previousX, currentY - previousY);
	        }
	
	        previousX = currentX;
	        previousY = currentY;
			
	        float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
	        targetScale = Math.min(getMaxZoom(),  Math.max(targetScale, MIN_ZOOM ));
	        zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
	        mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM ));
	        mDoubleTapDirection = 1;
	        invalidate();
	        return true;
        }
        
        @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {
	        super.onScaleEnd(detector);
	        previousX = 0;
	        previousY = 0;
	    }
	}
}
