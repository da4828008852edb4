/*
 * Bridges Java to the native library "BitmapIO" through static JNI methods and loads that library
 * in the class's static initializer. Nearly every member is a native declaration with no Java
 * body, taking sizes, levels, percentages, colours or Bitmaps, and some return a boolean or an int
 * array. The only Java logic is histogramGraph, which forwards to a native call, and
 * getPercentValue, which maps a value inside a range to a whole percentage.
 */
package com.privodex.BeautyBoothFree;

import android.graphics.Bitmap;

public class Juliet {
	
	/**
	 * These four are distinct int codes. As compile-time constants they are inlined where other
	 * classes read them, so reading them does not initialize this class or load the library.
	 */
	public final static int ORIGINAL = 100;
	public final static int PREVIEW = 200;
	public final static int COMPARE = 300;    
	public final static int THUMBNAIL = 400;    
	    

    /**
     * JNI binds each native method to a symbol in the loaded library on its first call. If that
     * symbol is missing, UnsatisfiedLinkError is thrown at the call and not at load time.
     */
    public static native void getOriginalIndex(int width,int height,Bitmap bitmap);
    public static native void getCompareIndex(int width,int height,Bitmap bitmap);
    public static native void getPreviewIndex(int width,int height,Bitmap bitmap);
    public static native void getThumbnailIndex(int width,int height,Bitmap bitmap);
    /**
     * The boolean comes back from native code; nothing in Java checks or caches it.
     */
    public static native boolean getBlurIndex(Bitmap bitmap);
    public static native void getTextureIndex(Bitmap bitmap);

    public static native void setOriginalIndex(Bitmap bitmap);    
    public static native void setCompareIndex(Bitmap bitmap);    
    public static native void setPreviewIndex(Bitmap bitmap);
    public static native void setThumbnailIndex(Bitmap bitmap);
    public static native void setTextureIndex(Bitmap bitmap);
    public static native void setThumbTextureIndex(int width, int height, Bitmap bitmap);
    public static native void setBlurIndex(Bitmap bitmap);
    public static native void setLiveBitmap(float saturation, float softness, float contrast, float luminescence, float warmth, Bitmap bitmap);
    public static native void setLiveIndex(Bitmap bitmap);

    public static native void setCropAllIndex(int width, int height, int x, int y, int type);
    public static native void setScaleStamp(int width,int height,int x, int y, int degrees, int type, Bitmap bmp);
    public static native void setAlphaBlendIndex(int percent,Bitmap bitmap);
    public static native void setAlphaBlendForBilaterBlur(int percent,Bitmap bitmap);
    public static native void setBilateralBlur(float e_d, int radius,int times);
    public static native void setBilateralBlurSmallImage(float e_d, int radius,int times);
    /**
     * The returned array is built in native code, which decides its length.
     */
    public static native int[] getHistogramGraphIndex(int type, int size);
    public static native void setVignettingWithAlphaAllIndex(float percent, int type, int level);
    public static native void setVignettingWithColorAllIndex(float percent, int type, int level, int color);
    public static native void setAlphaBlendIndexForPainting(Bitmap bt);
    public static native void setAlphaBlendIndexForList(int percent,int alphaType,int type);
    public static native void setWhiteBalanceAllIndex(float percent, int type, int level);
    public static native void setScreenRGB(int width, int height, int color, int percent, int type);
    public static native void setOverlayRGB(int width, int height, int color, int percent, int type);
    public static native void setOverlayPattern(int width, int height, int pat, int percent);
    public static native void setScreenAllIndex(int percent, int level);
    public static native void setOverlayAllIndex(int percent, int level);
    public static native void setOverlayRAllIndex(int percent, int level);
    public static native void setOverlaySelf(int type, int level);
    public static native void setColorizeIndex(float percent, int color, int lightAlpha);

    public static native void setContrastBrightnessAllIndex(int contrast, float brightness, int type, int level);    
    /**
     * The curve array is passed to native code as a Java array reference.
     */
    public static native void setCurvesIndexRGBIndexWithAlpha(int curvesType,int[]curve,float alphaPercent, int type, int level);
    public static native void setCurvesIndexRGBIndex(int curvesType,int[]curve,int type,int level,boolean isCompare);

    public static native void setGrayScaleAllIndex(int type, int level);
    public static native void setGrayScaleAllIndexWithAlpha(int type, int level, float alphaPercent);
    public static native void setMakeUpAllIndex(int percent, int level);
    public static native void setSoftLightChennelBlend(int percent, int channel, int width, int height, int level);
    public static native void setSoftLightTextureBlend(int type, int level, float percent);
    
    public static native void setHistogramWithPercentAllIndex(int black, int white, int percent, int type, int level);
    public static native void setEllipseVignettingWithColorAllIndex(int width, int height, int type, int level, int color, float centerX, float centerY, float pinchY, float pinchX);
    public static native void setMiniatureMaskAllIndex(int width, int height, int type, int level, float centerX, float centerY, float pinchX);        
    public static native void setEllipseOutfocusMaskAllIndex(int width, int height, int type, int level, float centerX, float centerY, float pinchX, float pinchY);    
    public static native void setOutfocusMaskAllIndex(int width, int height, int type, int level, float centerX, float centerY);
    public static native void setHalfAllIndex(int hOri,int wOri,int wPre,int hPre,int type, int level, float focusCenterX,float focusCenterY, int colorStart,int colorEnd);
    public static native void setHighPassAllIndex(int type, int level);
    
    public static native void setBorderToPicture(boolean border,Bitmap bitmap);
    
    public static native void setTintAllIndex(float percent,int type,int level);
    
    public static native void setStackBlurAllIndex(int radius, int type, int level);
    public static native void removeStackBlur(); 
    public static native void removePreviewIndex();
    public static native void removeThumnailIndex();
    public static native void removeCompareIndex();
    public static native void removeAllIndex();
    public static native void removeTiltIndex();
    
    public static native void setHueSaturationAllIndex(float hue, float saturation, int type, int level);
    
    public static native void setSelectiveColorAllIndex(float hue, float saturation, int type, int level);

    public static native void setColorDodgeBlurIndex(int colorEffect, int type, int level);
    
    public static native void setCopyCompareIndex(int width, int height);
    public static native void setStackBlurFilter(int radius, int type, int level);
    public static native void setNewHDR(int type, int level);

    public static native void setGrayChannelAllIndex(int index, int width, int height);
    
    public static native void setResizeBilinearIndex(boolean isOri, int w, int h, Bitmap bitmap);
    public static native void setResizeBilinearThumbnail(int type, int w, int h, int level);
    public static native void setResizeBicubic(Bitmap oriBitmap,Bitmap filtBitmap);
    public static native boolean checkBlurIndex();
    public static native boolean checkTextureIndex();

    /**
     * Takes a Bitmap and returns an int array built in native code.
     */
    public static native int[] setUserStamp(Bitmap bitmap);


    public static native void changeBitmapIndex();
    public static native void changeThumbPreviewIndex();

    public static native void setChannelSwap(int width, int height, int level);
    public static native void setInvertIndex(int width, int height);
    public static native void setExclusionIndex(int colorEffect, int width, int height, int type, int level);
    public static native void setMultiplyAllIndex(int colorEffect, float saturation, int type, int level);

    public static native void changeOriTextureToBlurIndex();
    public static native void changePreTextureToBlurIndex();
    public static native void removeTextureIndex();

    public static native void rotate90Index(int w, int h);
    public static native void rotate180Index(int w, int h);
    public static native void rotate270Index(int w, int h);
    public static native void flipBitmap(boolean flipX, boolean flipY, Bitmap oriBitmap);
    public static native void flipBitmapIndex(boolean x, boolean y, int w, int h);

	/**
	 * Passes startValue and endValue unchanged, as getHistogramGraphIndex's first and second
	 * arguments.
	 */
	public static int[] histogramGraph(int startValue, int endValue){
		return getHistogramGraphIndex(startValue, endValue);
	}
    
	/**
	 * Gives how far colorValue lies between start and end, as a percentage. For example,
	 * colorValue 150 with start 100 and end 200 gives range 100 and value 50, which yields 50. A
	 * colorValue below start gives a negative result, and one beyond end gives more than 100.
	 */
	public static int getPercentValue(int colorValue, int start, int end){
		int range = end - start;
		int value = colorValue - start;
		// Both operands are cast to float first, so the division keeps its fraction. If start
		// equals end, 0/0 gives NaN and any other value gives plus or minus Infinity.
		float percent = (float)value/(float)range * 100;

		// The cast truncates toward zero, so 49.9 becomes 49. NaN becomes 0, and Infinity becomes
		// Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (int)percent;
	} 
	
	
    static {
        // This runs when the class is first initialized, for example on its first static method
        // call, so the library is always loaded before any native method runs. If loading fails,
        // the UnsatisfiedLinkError propagates out of initialization, and later uses of the class
        // throw NoClassDefFoundError.
        System.loadLibrary("BitmapIO");
    }


}
