/*
 * Shapes a linear layout into a rounded popup with an arrow on its bottom edge, on tablets only.
 * setClipPath builds the outline and invalidates. dispatchDraw then draws the children, strokes
 * the outline and masks away everything outside it. setDrawFlag switches the masking without
 * discarding the path.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PopUpLinearLayout  extends LinearLayout{

	private Paint normal_paint;
	private Paint xfer_paint;
	private Paint line_paint;
	private Path clipPath;
	
	/**
	 * Starts true, so masking applies as soon as a path is set.
	 */
	private boolean drawFlag = true;
	
	public PopUpLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);
		
		normal_paint = new Paint();
		normal_paint.setAntiAlias(true);
		normal_paint.setStyle(Paint.Style.FILL);
		normal_paint.setColor(Color.parseColor("#333333"));
		
		xfer_paint = new Paint();
		xfer_paint.setFilterBitmap(true);
		xfer_paint.setStyle(Paint.Style.FILL);
		xfer_paint.setColor(Color.argb(255, 0, 0, 0));
		xfer_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		line_paint = new Paint();
		line_paint.setAntiAlias(true);
		line_paint.setStyle(Paint.Style.STROKE);
		line_paint.setColor(Color.parseColor("#333333"));
		line_paint.setStrokeWidth(1.5f);
		
		// A software layer gives this view its own offscreen bitmap, so the DST_IN mask in
		// dispatchDraw erases only this view's pixels.
		setLayerType(LAYER_TYPE_SOFTWARE, normal_paint);
	}
	
	public void setDrawFlag(boolean isTurnOn){
		drawFlag = isTurnOn;
		invalidate();
	}
	
	public void setClipPath(float w_f, float h_f, float arrowX, boolean isArrow){
		
		clipPath = new Path();
		
		float corner_r = 15;
		float arrow_r = 8;
		
		// Without an arrow, arrow_r of 0 collapses the three arrow points onto the bottom edge,
		// leaving a plain rounded rectangle. A negative arrowX centres the tip, e.g. w_f 200 puts
		// it at x 100.
		if(!isArrow){
			arrow_r = 0;
			arrowX = w_f/2;
		}else{
			if(arrowX < 0)
				arrowX = w_f/2;
		}
			
		 
		ArrayList<PointF> round;
		
		// The path runs clockwise from the top edge. The body's bottom sits arrow_r above h_f,
		// e.g. h_f 100 gives a body bottom at 92 and a tip at 100.
		clipPath.moveTo(arrowX, 0);
		
		//right-top
		clipPath.lineTo(w_f - corner_r, 0);
		
		round = JBMath.makeCubicRoundPoints(new PointF(w_f - corner_r, 0),new PointF(w_f, corner_r));
		// Entries 1 to 3 of the returned list are the control points and end point of the corner
		// curve, so the list must hold at least four points.
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//right-bottom
		clipPath.lineTo(w_f, h_f - corner_r - arrow_r);
		
		round = JBMath.makeCubicRoundPoints(new PointF(w_f, h_f - corner_r - arrow_r),new PointF(w_f - corner_r, h_f - arrow_r));
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//arrow
		clipPath.lineTo(arrowX + arrow_r, h_f - arrow_r);
		clipPath.lineTo(arrowX , h_f);
		clipPath.lineTo(arrowX - arrow_r, h_f - arrow_r);
		
		//left-bottom
		clipPath.lineTo(corner_r, h_f - arrow_r);
		
		round = JBMath.makeCubicRoundPoints(new PointF(corner_r, h_f - arrow_r),new PointF(0, h_f - corner_r - arrow_r));
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//left-top
		clipPath.lineTo(0, corner_r);
		
		round = JBMath.makeCubicRoundPoints(new PointF(0, corner_r),new PointF(corner_r, 0));
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		clipPath.close();
		
		invalidate();
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);

    	if(BeautyBoothCommon.isTablet){
    		if(clipPath != null && drawFlag)
    		{
    			canvas.drawPath(clipPath, line_paint);
    			
    			// The mask is rebuilt on each draw by filling the path opaque into a canvas-sized
    			// bitmap.
    			Bitmap tmpBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888); //마스크를 만들기 위한 임시저장소 선언
    			Canvas tmpCanvas = new Canvas(tmpBitmap);
    			
    			PathShape mask_shape = new PathShape(clipPath, canvas.getWidth(), canvas.getHeight());
    			ShapeDrawable mask = new ShapeDrawable(mask_shape);
    			mask.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    			mask.getPaint().set(normal_paint);
    			mask.draw(tmpCanvas);
    			
    			BitmapDrawable tmpML = new BitmapDrawable(getResources(), tmpBitmap);
    			tmpML.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    			tmpML.getPaint().set(xfer_paint);
    			// With DST_IN, existing pixels keep alpha only where the mask is opaque. This
    			// clears the children and the outer half of the outline stroke outside the path.
    			tmpML.draw(canvas);
    			
    			tmpBitmap.recycle();
    		}
		}
	}
}
