/*
 * Shapes a relative layout into a rounded popup whose bottom edge always carries an arrow, on
 * tablets only. The corner radius is fixed at 15 and the arrow depth at 8. setClipPath stores the
 * outline, and dispatchDraw draws the children, strokes the outline, then masks everything outside
 * it.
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
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PopUpRelativeLayout  extends RelativeLayout{

	private Paint normal_paint;
	private Paint xfer_paint;
	private Paint line_paint;
	private Path clipPath;
	
	/**
	 * Starts false, so no outline or mask is drawn until setDrawFlag(true) is called, even after a
	 * path is set.
	 */
	private boolean drawFlag = false;
	
	public PopUpRelativeLayout(Context context, AttributeSet attr) {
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
		
		// A software layer keeps the DST_IN mask working against this view's own pixels only.
		setLayerType(LAYER_TYPE_SOFTWARE, normal_paint);
	}
	
	public void setDrawFlag(boolean isTurnOn){
		drawFlag = isTurnOn;
		invalidate();
	}
	
	public void setClipPath(float w_f, float h_f, float arrowX){
		
		clipPath = new Path();
		
		// A negative arrowX centres the arrow tip, e.g. w_f 300 gives a tip at x 150.
		if(arrowX < 0)
			arrowX = w_f/2;
		
		ArrayList<PointF> round;
		
		// The body's bottom edge sits 8 above h_f so the arrow tip can reach h_f, e.g. h_f 120
		// puts the bottom at 112.
		clipPath.moveTo(arrowX, 0);
		
		//right-top
		clipPath.lineTo(w_f - 15, 0);
		
		round = JBMath.makeCubicRoundPoints(new PointF(w_f - 15, 0),new PointF(w_f, 15));
		// Entries 1 to 3 of the list feed cubicTo as control points and end point, rounding each
		// corner with radius 15.
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//right-bottom
		clipPath.lineTo(w_f, h_f - 15 - 8);
		
		round = JBMath.makeCubicRoundPoints(new PointF(w_f, h_f - 15 - 8),new PointF(w_f - 15, h_f - 8));
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//arrow
		clipPath.lineTo(arrowX + 8, h_f - 8);
		clipPath.lineTo(arrowX , h_f);
		clipPath.lineTo(arrowX - 8, h_f - 8);
		
		//left-bottom
		clipPath.lineTo(15, h_f - 8);
		
		round = JBMath.makeCubicRoundPoints(new PointF(15, h_f - 8),new PointF(0, h_f - 15 - 8));
		clipPath.cubicTo(round.get(1).x, round.get(1).y, round.get(2).x, round.get(2).y, round.get(3).x, round.get(3).y);
		round.clear();
		
		//left-top
		clipPath.lineTo(0, 15);
		
		round = JBMath.makeCubicRoundPoints(new PointF(0, 15),new PointF(15, 0));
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
    			
    			// A fresh canvas-sized bitmap is allocated each draw to hold the filled path as a
    			// mask.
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
    			// DST_IN keeps already drawn pixels only where the mask is opaque, so content
    			// outside the path becomes transparent.
    			tmpML.draw(canvas);
    			
    			tmpBitmap.recycle();
    		}
		}
	}
}
