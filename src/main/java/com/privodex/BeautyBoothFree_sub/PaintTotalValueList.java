/*
 * Holds the settings of one drawn brush stroke or bitmap stamp. setBrushInfo records a stroke and
 * setBitmapInfo a stamp, and each rebuilds paint as an anti-aliased, round-jointed stroke of width
 * size. setEraseOn then attaches a shader to that paint, so one of the setters must be called
 * first.
 */
package com.privodex.BeautyBoothFree_sub;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;

public class PaintTotalValueList {

	public boolean isBokeh;
	// brush
	public boolean isPattern;
	public boolean isErase;
	public Shader shader;
	public int tab_position;
	public float size;
	public Path path;
	public Paint paint;
	// brush, bitmap
	public boolean isBitmap;
	public int selected_position;
	/**
	 * Hex colour string read by Color.parseColor. setBitmapInfo leaves it unchanged, so a stamp's
	 * paint is black unless a colour was set earlier.
	 */
	public String color = "#000000";
	// bitmap array
	public ArrayList<Float> degree;
	public ArrayList<Integer> alpha;
	public ArrayList<Integer> order_count;
	public ArrayList<PointF> point;
	// bitmap single
	public int centerW;
	public int centerH;
	
	public void setBrushInfo(int tab_position, float size, String color, int selected_position, boolean pattern, Shader shader) {
		this.tab_position = tab_position;
		this.size = size;
		this.isPattern = pattern;
		// The shader is only stored here; paint gets a shader solely through setEraseOn.
		this.shader = shader;
		this.isBitmap = false;
		this.selected_position = selected_position;
		this.color = color;
		setPaintInfo();
	}
	
	public void setBitmapInfo(int tab_position, float size, int selected_position, boolean isBitmap, boolean isBokeh, int centerW, int centerH) {
		this.tab_position = tab_position;
		this.size = size;
		this.selected_position = selected_position;
		this.isBitmap = isBitmap;
		this.isBokeh = isBokeh;
		this.centerW = centerW;
		this.centerH = centerH;
		this.point = new ArrayList<PointF>();
		this.order_count = new ArrayList<Integer>();
		this.alpha = new ArrayList<Integer>();
		this.degree = new ArrayList<Float>();
		setPaintInfo();
	}
	
	/**
	 * Creates a new Paint on each call, so anything applied to the previous paint, such as an
	 * erase shader, is lost. Color.parseColor throws IllegalArgumentException for a malformed
	 * string.
	 */
	private void setPaintInfo() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.parseColor(color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
	}
	
	public void setEraseOn(Shader shader) {
		isErase = true;
		this.shader = shader;
		paint.setShader(shader);
	}

}
