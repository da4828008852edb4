/*
 * Shows a selection overlay on top of the image that the PaintController base class displays, in
 * one of two modes chosen by current_stamp. When current_stamp is 0, the user draws a closed
 * freehand path, shown as a dashed outline. For 1 to 11, a stamp bitmap is cut out of a dim
 * overlay and can be dragged with one finger and rotated or scaled with two. Touch handlers keep
 * the path, position, angle and scale in image coordinates, and onDraw and scaleUserDrawStamp both
 * read that shared state. setBasicValues must run before drawing, because onDraw uses brushPaint,
 * and isViewSet must be true for anything to be drawn.
 */
package com.privodex.BeautyBoothFree_stamp_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_sub.PaintController;

import java.util.ArrayList;

public class StampUserControllView extends PaintController {
	
	/**
	 * Freehand outlines. Each new touch clears the list, so during drawing it holds at most one
	 * path.
	 */
	public ArrayList<Path> paths = new ArrayList<Path>();
	
	private Path mPath;
	
	private float mX, mY;
	private float startX, startY;
	/**
	 * Minimum move, in image units, on either axis before a drag changes the path or the stamp
	 * position.
	 */
	private static final float TOUCH_TOLERANCE = 18;
	
	private Paint brushPaint, bitmapPaint;
	
	private boolean isSingleTouch, isMultiTouch;
	
	private int width, height;
	
	/**
	 * startDegree and startScale hold the values at two-finger press; multiDegree and multiScale
	 * hold the finger angle and distance at the first move, with 0 meaning not yet taken.
	 */
	private float multiDegree, curDegree, startDegree;
	private float multiScale, curScale = 1, startScale;
	
	/**
	 * True when finger 0 was right of finger 1 at two-finger press, so the pair is swapped and the
	 * angle does not jump by 180 degrees.
	 */
	private boolean isRightFirst;
	
	private float figureX, figureStartX;
	private float figureY, figureStartY;
	
	/**
	 * Half the width and height of the subsampled figure, used to centre it on figureX and
	 * figureY.
	 */
	private int centerX, centerY;
	
	public boolean isViewSet;
	
	private Bitmap figure, figure_live;
	
	/**
	 * Stamp index n (1 to 11) selects entry n - 1; index 0 means freehand mode and has no entry.
	 */
	private Integer[] big_stamp_idx = new Integer[] {
			
			R.drawable.us_1, R.drawable.us_2, R.drawable.us_3,
			R.drawable.us_4, R.drawable.us_5, R.drawable.us_6,
			R.drawable.us_7, R.drawable.us_8, R.drawable.us_9,
			R.drawable.us_10, R.drawable.us_11 };
	
	private int current_stamp;

	public StampUserControllView(Context context) {
		
		super(context);
		
	}
	
	public StampUserControllView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
		
	}
	
	/**
	 * Resets position, angle and scale and rebuilds both paints. bitmapPaint uses DST_OUT, so
	 * drawing the stamp with it erases the overlay where the stamp is opaque. scaleUserDrawStamp
	 * alters brushPaint, and the dashed style returns only when this method runs again.
	 */
	public void setBasicValues() {
		
		DashPathEffect dashPath = new DashPathEffect(new float[] { 15, 15 }, 0);
		
    	brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setColor(Color.parseColor("#f89090"));
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeWidth(7f);
		brushPaint.setPathEffect(dashPath);

    	bitmapPaint = new Paint();
    	bitmapPaint.setAntiAlias(true);
    	bitmapPaint.setColor(Color.BLACK);
    	bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    	
		startY = 0;
		startX = 0;
		mY = 0;
		mX = 0;
		figureY = 0;
		figureX = 0;
		startDegree = 0;
		curDegree = 0;
		multiDegree = 0;
		startScale = 0;
		multiScale = 0;
		curScale = 1;
		
	}
	
	/**
	 * The stamp is decoded only when the index changes. Because current_stamp starts at 0, a first
	 * call with 0 only redraws.
	 */
	public void setCurrentStamp(final int stamp_idx) {
		
		if (current_stamp != stamp_idx) {
			
			changeCurrentStamp(stamp_idx);
			
			current_stamp = stamp_idx;
			
		}
		
		invalidate();
		
	}
	
	/**
	 * An index of 0 only frees the figure. With inSampleSize 4, the decoded figure is a quarter of
	 * the resource width and height.
	 */
	public void changeCurrentStamp(final int stamp_idx) {
		
		if (figure != null) {
			
			figure.recycle();
			figure = null;
			
		}
		
		if (stamp_idx != 0) {
			
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        options.inSampleSize = 4;
	        
	        figure = BitmapFactory.decodeResource(getResources(), big_stamp_idx[stamp_idx - 1], options);
			
			// The figure is centred only when both coordinates are 0, after setBasicValues, so
			// switching stamps keeps the current position.
			if (figureX == 0) {
				
				if (figureY == 0) {
					
					// place the stamp at the view center, in image coordinates
					figureX = width / 2f;
					figureY = height / 2f;
					
					float[] value = new float[9];
					getImageViewMatrix().getValues(value);
					
					// Inverse of the image matrix, ignoring skew. With scale 2 and translation
					// 100, a view x of 300 gives (300 - 100) / 2 = 100.
					figureX = figureX / value[Matrix.MSCALE_X] - value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X];
					figureY = figureY / value[Matrix.MSCALE_Y] - value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y];
					
				}
				
			}
	    	
	    	centerX = figure.getWidth() / 2;
	    	centerY = figure.getHeight() / 2;
	        
	    }
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		// scaleUserDrawStamp clears this flag, so the overlay stops drawing while the result is
		// being built.
		if (!isViewSet) {
			
			return;
			
		}
		
		if (current_stamp == 0) {
			
			Matrix touch_matrix = getImageViewMatrix();
			canvas.setMatrix(touch_matrix);
		
			for (Path p : paths) {
				
				canvas.drawPath(p, brushPaint);
				
			}
			
		} 
		else {
			
			if (figure_live != null) {
				
				figure_live.recycle();
				
			}
			
			// The overlay bitmap is rebuilt at view size on every draw, and the previous one is
			// recycled first.
			figure_live = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(figure_live);
			
			Matrix touch_matrix = getImageViewMatrix();
			c.setMatrix(touch_matrix);
			
			// drawARGB fills the whole bitmap whatever the matrix is, dimming everything; the
			// stamp then cuts its hole.
			c.drawARGB(150, 0, 0, 0);
			
			if (curScale != 0) {
        		
        		// Scale and rotation both pivot on the stamp position, so the stamp changes size
        		// and angle in place.
        		c.scale(curScale, curScale, figureX, figureY);
        		
        	}
			
			if (curDegree != 0) {
    			
    			c.rotate(curDegree, figureX, figureY);
    			
    		}
			
			c.drawBitmap(figure, figureX - centerX, figureY - centerY, bitmapPaint);
			
			canvas.drawBitmap(figure_live, 0, 0, null);
			
		}
		
	}
	
	/**
	 * Builds the result bitmap for the current mode. It first disables drawing and frees the
	 * preview bitmaps, so the view needs setup again before it can show anything. There are three
	 * cases: no path, a freehand path, or a stamp.
	 */
	public Bitmap scaleUserDrawStamp(final int w, final int h) {
		
		isViewSet = false;
		removeBitmap();
		
		if (current_stamp == 0) {
			
			// With no path drawn, the picture is used whole and, like the other cases, is capped
			// at 400 pixels on its longer side.
			if (paths.isEmpty()) {
				
				Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(w, h, picture);
				
				if (w > 400 || h > 400) {
					
					// Fits within 400 while keeping the aspect ratio. For 800 by 600, rX is 0.5
					// and rY is 0.667, so the ratio is 0.5 and the result is 400 by 300.
					float rX = 400f / w;
					float rY = 400f / h;
					
					float ratio = Math.min(rX, rY);
					
					picture = Bitmap.createScaledBitmap(picture, Math.round(w * ratio), Math.round(h * ratio), true);
					
				}
				
				final int newW = picture.getWidth();
				final int newH = picture.getHeight();
				
				mPath = new Path();
				// A new Path starts at the origin. Each quadTo uses its own start point as the
				// control point, so the four segments are straight edges tracing the picture's
				// border. The path stays in paths, so a later call without a new touch takes the
				// freehand branch.
				mPath.quadTo(0, 0, newW, 0);
				mPath.quadTo(newW, 0, newW, newH);
				mPath.quadTo(newW, newH, 0, newH);
				mPath.quadTo(0, newH, 0, 0);
				paths.add(mPath);
				
				Bitmap mask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mask);
				
				brushPaint.setStrokeWidth(1f);
				// A transparent stroke drawn with the default transfer mode leaves the pixels
				// unchanged, so the returned mask matches the picture.
				brushPaint.setColor(Color.TRANSPARENT);
				brushPaint.setStyle(Paint.Style.STROKE);
				brushPaint.setPathEffect(null);
		        
				canvas.drawBitmap(picture, 0, 0, null);
		        
				for (Path p1 : paths) {
					
					canvas.drawPath(p1, brushPaint);
					
				}

				picture.recycle();
				
				return mask;
				
			} 
			else {
				
				// A solid white fill of each path makes an opaque area that the DST_IN step below
				// uses as the cut-out shape.
				brushPaint.setColor(Color.WHITE);
				brushPaint.setStyle(Paint.Style.FILL);
				brushPaint.setPathEffect(null);
				
				Bitmap line = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas_line = new Canvas(line);
				for (Path p : paths) {
					
					canvas_line.drawPath(p, brushPaint);
					
				}
				
				Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(w, h, picture);
				
		        Canvas canvas_mask = new Canvas(mask);
		        canvas_mask.drawBitmap(picture, 0, 0, null);
		        
		        // keep only the picture pixels inside the drawn shape
		        Paint p = new Paint();
		        p.setFilterBitmap(false);
		        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		        canvas_mask.drawBitmap(line, 0, 0, p);
		        p.setXfermode(null);
		        
		        line.recycle();
		        picture.recycle();
		        
		        mask = getFinalStamp(mask);
		        
				return mask;
			
			}
			
		}
		else {
			
			final float stampX = figureX;
			final float stampY = figureY;
			
			// The stamp's half size after the pinch scale. For centerX 50 and curScale 1.5,
			// stamp_center is 75, and stampSize is 75 + 75 = 150 after truncation to int.
			final float stamp_center = centerX * curScale;
			final int stampSize = (int) ((stampX + stamp_center) - (stampX - stamp_center));
			    	
			// The full resource is decoded again here, because removeBitmap above has freed the
			// subsampled figure.
			Bitmap stamp = BitmapFactory.decodeResource(getResources(), big_stamp_idx[current_stamp - 1]);
			stamp = Bitmap.createScaledBitmap(stamp, stampSize, stampSize, true);
			
			Bitmap line = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas_line = new Canvas(line);
			// Same rotation about the stamp position as in onDraw, so the cut-out matches what was
			// shown.
			if (curDegree != 0) {
    			
    			canvas_line.rotate(curDegree, stampX, stampY);
    			
    		}
			
			canvas_line.drawBitmap(stamp, stampX - stamp_center, stampY - stamp_center, null);
			stamp.recycle();
			
			Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(w, h, picture);
			
	        Canvas canvas_mask = new Canvas(mask);
	        canvas_mask.drawBitmap(picture, 0, 0, null);
	        
	        Paint p = new Paint();
	        p.setFilterBitmap(false);
	        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        canvas_mask.drawBitmap(line, 0, 0, p);
	        p.setXfermode(null);
	        
	        line.recycle();
	        picture.recycle();
	        
	        mask = getFinalStamp(mask);
	        
	        return mask;
			
		}
		
	}
	
	/**
	 * Takes ownership of mask and recycles it after the Juliet calls, so it must not be used
	 * afterwards. size holds inclusive bounds in the order [left, right, top, bottom]. For
	 * example, {10, 109, 20, 69} gives 100 by 50.
	 */
	private Bitmap getFinalStamp(Bitmap mask) {
		
		final int fullW = mask.getWidth();
        final int fullH = mask.getHeight();
        
		int[] size = Juliet.setUserStamp(mask);
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(mask);
		
		final int scaled_width = (size[1] - size[0] + 1);
		final int scaled_height = (size[3] - size[2] + 1);
		
        mask.recycle();
        
    	Bitmap bitmap = Bitmap.createBitmap(scaled_width, scaled_height, Bitmap.Config.ARGB_8888);
    	Juliet.setScaleStamp(size[0], size[1], size[2], size[3], fullW, fullH, bitmap);
		
		// Same 400-pixel cap as the no-path case, applied to the cropped size.
		if (scaled_width > 400 || scaled_height > 400) {
			
			float rX = 400f / scaled_width;
			float rY = 400f / scaled_height;
			
			float ratio = Math.min(rX, rY);
			
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaled_width * ratio), Math.round(scaled_height * ratio), true);
			
		}
		
		return bitmap;
		
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// map the touch point into image coordinates
    	float[] value = new float[9];
		getImageViewMatrix().getValues(value);
		
		// Same inverse mapping as in changeCurrentStamp, so touches and the stored path or stamp
		// position share image coordinates.
		float x = event.getX() / value[Matrix.MSCALE_X] - value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X];
		float y = event.getY() / value[Matrix.MSCALE_Y] - value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y];

		// Only freehand points are clamped to the displayed bitmap; in stamp mode touch_move
		// clamps the stamp position instead.
		if (current_stamp == 0) {
			
			if (x < 0) {
				
				x = 0;
				
			} 
			else if (x > getDisplayBitmap().getWidth()) {
				
				x = getDisplayBitmap().getWidth();
				
			}
			
			if (y < 0) {
				
				y = 0;
				
			} 
			else if (y > getDisplayBitmap().getHeight()) {
				
				y = getDisplayBitmap().getHeight();
				
			}
			
		}
    	
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        
        	case MotionEvent.ACTION_DOWN:
        		
        		touch_start(x, y);
        		
	        	isSingleTouch = true;
	        	invalidate();
        		break;
        		
        	case MotionEvent.ACTION_POINTER_DOWN:
		        		
	        	// A second finger ends single-touch dragging until the next ACTION_DOWN, even
	        	// after that finger is lifted.
	        	isSingleTouch = false;
	        	
	        	isMultiTouch = true;
        		
        		startDegree = curDegree;
	        	startScale = curScale;
        		
	        	if (event.getX(0) > event.getX(1)) {
	    			
	        		isRightFirst = true;
	        		
	    		}
        		
        		break;
        	
            case MotionEvent.ACTION_MOVE:
	            	
	        	// Two-finger rotate and scale apply only to a stamp; freehand mode ignores them.
	        	if (isMultiTouch && current_stamp != 0) {
	        			
	        		multi_touch_move(event);
	        			
	        	}
	        		
	        	if (isSingleTouch) {
	        			
	        		touch_move(x, y);
	        			
	        	}
	    			
	    		invalidate();
            	
            	break;
            	
            case MotionEvent.ACTION_UP:
            	
            	if (isSingleTouch) {
            		
            		// Only freehand mode closes the path on release; a stamp just keeps its last
            		// position.
            		if (current_stamp == 0) {
            			
            			touch_up();
                		invalidate();
            			
            		}
            		
            	}
        		
            	isSingleTouch = false;
            	
            	break;
            	
            case MotionEvent.ACTION_POINTER_UP:

            	isMultiTouch = false;
            	isRightFirst = false;
		        	
		    	// Zeroing the baselines makes the next pinch measure from its own first move.
		    	multiDegree = 0;
	        	multiScale = 0;
        		
        		break;
        	
        }
        
        return true;
    }
    
    /**
     * In freehand mode a new touch discards the previous outline and starts a fresh path. In stamp
     * mode it only records the drag anchor.
     */
    private void touch_start(float x, float y) {
        
    	if (current_stamp == 0) {
    		
    		paths.clear();
    		
            mPath = new Path();
            paths.add(mPath);
            
            mPath.moveTo(x, y);
            startX = x;
            mX = x;
            startY = y;
            mY = y;
            
        } else {
        	
        	figureStartX = x; 
        	figureStartY = y; 
        	
        }
        
    }
    
    private void touch_move(float x, float y) {
    	
        // Freehand mode measures from the last path point and stamp mode from the last drag
        // anchor; smaller moves are ignored until they add up past the tolerance.
        float dx = Math.abs(x - (current_stamp == 0 ? mX : figureStartX));
        float dy = Math.abs(y - (current_stamp == 0 ? mY : figureStartY));
        
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
        	
        	if (current_stamp == 0) {
        		
        		// The control point is the previous sample and the end is the midpoint, which
        		// smooths the curve. For mX 10 and x 30, the segment ends at 20.
        		mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                
        	} else {
				
				// Moves the stamp by the finger's change since the last anchor. For figureX 100,
				// anchor 50 and x 70, dx is 20, at least 18, so figureX becomes 120.
				figureX = figureX + (x - figureStartX);
				figureY = figureY + (y - figureStartY);
				
				figureStartX = x;
				figureStartY = y;
				
				if (figureX < 0) {
		    		
		    		figureX = 0;
		    		
		    	} 
		    	else if (figureX > getDisplayBitmap().getWidth()) {
		    		
		    		figureX = getDisplayBitmap().getWidth();
		    		
		    	}
		    	
		    	if (figureY < 0) {
		    		
		    		figureY = 0;
		    		
		    	} 
		    	else if (figureY > getDisplayBitmap().getHeight()) {
		    		
		    		figureY = getDisplayBitmap().getHeight();
		    		
		    	}
				
			}
            
        }
        
    }
    
    private void touch_up() {
    	
        // Closes the outline back to the press point, so the fill in scaleUserDrawStamp covers a
        // closed area.
        mPath.quadTo(mX, mY, startX, startY);
        
    }
    
    private void multi_touch_move(MotionEvent event) {
    	
    	float x0 = event.getX(0);
    	float x1 = event.getX(1);
    	
    	float y0 = event.getY(0);
        float y1 = event.getY(1);
        
    	if (isRightFirst) {
			
			x0 = event.getX(1);
			x1 = event.getX(0);
			
			y0 = event.getY(1);
	        y1 = event.getY(0);
				
		}
    	
        float radian = (float) Math.atan2((y0 - y1), (x0 - x1));
        float degree = (float) Math.toDegrees(radian);
    	
    	// The angle at the first move becomes the baseline. Because 0 means unset, an angle of
    	// exactly 0 is taken again on the next move.
    	if (multiDegree == 0) {
    		
    		multiDegree = degree;
            
        }
    	
        float degree_change = degree - multiDegree;
        // Rotation adds to the angle at press. With startDegree 30, baseline 10 and current angle
        // 40, curDegree becomes 60.
        curDegree = (startDegree + degree_change);
        
        float dx = Math.abs(x0 - x1);
        float dy = Math.abs(y0 - y1);
        
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        
        if (multiScale == 0) {
        	
			multiScale = distance;
			
        }
        
        float distance_change = distance / multiScale;
    	// The scale change is multiplicative, so the scale stays above 0. For example, with
    	// startScale 1, fingers going from 200 to 300 px apart give 1 x 1.5 = 1.5.
    	curScale = (startScale * distance_change);
		
	}
	
	/**
	 * Clears only the freehand outline; stamp position, angle, scale and bitmaps are kept.
	 */
	public void resetAllValues() {
		
		paths.clear();
		
		mPath = null;
		
	}
	
	/**
	 * current_stamp is left unchanged, so a later setCurrentStamp with the same index does not
	 * decode the figure again.
	 */
	public void removeBitmap() {
		
		if (figure_live != null) {
			
			figure_live.recycle();
			figure_live = null;
			
		}
		
		if (figure != null) {
			
			figure.recycle();
			figure = null;
			
		}
		
	}
	
}
