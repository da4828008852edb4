/*
 * Describes one photo filter as an ordered list of steps and replays them against the Juliet image
 * engine. Each step is an Object[] whose first element is a boxed short operation code from the
 * constants below. Its remaining elements are the arguments for that code, cast to Integer, Float
 * or Boolean as each case expects. Callers load the source image into Juliet, call setSize with
 * the target dimensions, then call process. Width, height and the blur strength derived in setSize
 * feed every step.
 */
package com.privodex.BeautyBoothFree_filter_sub;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree_sub.PictureController;

import java.util.ArrayList;

public class Filter {

	public static final short Gray 				= 0;
	public static final short WB 				= 1;
	public static final short Tint 				= 2;
	public static final short ConBright 		= 3;
	public static final short HueSat 			= 4;
	public static final short Selective 		= 5;
	public static final short Histogram 		= 6;
	public static final short Curve 			= 7;
	public static final short Vignetting 		= 8;
	public static final short Blur 				= 9;
	public static final short Outfocus 			= 10;
	public static final short Miniature 		= 11;
	public static final short HighPass 			= 12;
	public static final short HDR 				= 13;
	public static final short ColorDodge 		= 14;
	public static final short Invert 			= 15;
	public static final short Exclusion 		= 16;
	public static final short Colorize 			= 17;
	public static final short Overlay_Texture 	= 18;
	public static final short Overlay_RGB 		= 19;
	public static final short Overlay_Self 		= 20;
	public static final short Screen_Texture 	= 21;
	public static final short Screen_RGB 		= 22;
	public static final short MakeUp 			= 23;
	public static final short HalfSkyGround 	= 24;
	public static final short ChannelSwap 		= 25;
	public static final short GrayChannel 		= 26;
	public static final short SoftLight 		= 27;
	public static final short AlphaBlend 		= 28;
	public static final short Multiply 			= 29;
	/**
	 * Not an image adjustment: this step loads a texture resource chosen by the filter's name.
	 */
	public static final short Set_Texture_Bitmap_to_Juliet = 9999;
	
	
	public int filterID;
	public String groupName;							// category name
	public String filterName;							// filter name
	public int width, height;
	public int startY;
	public int endY;
	public boolean isFavorites;
	
	/**
	 * Blur radius set in setSize from the larger side; used by every blur-based step and by
	 * texture loading.
	 */
	private int blurStrong;

	/**
	 * Curve helper owned by this filter, reconfigured from filterName on each Curve step and reset
	 * afterwards.
	 */
	private FilterCurveIndex filterCurve = new FilterCurveIndex();
	
	/**
	 * Mask centres and radii are kept as fields, so each Outfocus or Miniature step overwrites the
	 * values left by the previous one.
	 */
	private int x = 0, y = 0;
	private float inner = 0, outter = 0;
	
	/**
	 * Steps in the order they are applied. The list is held, not copied, so changes made by its
	 * owner show in later process calls.
	 */
	private ArrayList<Object[]> function;

	public Filter(String groupName, String filterName, int startY, int endY, ArrayList<Object[]> function) {
		this.groupName = groupName;
		this.filterName = filterName;
		this.isFavorites = false;
		this.startY = startY;
		this.endY = endY;
		this.function = function;
	}
	
	public void setFilterID(int filterID) {
		this.filterID = filterID;
	}

	/**
	 * Must run before process. The blur strength is the larger side divided by 70 with integer
	 * division, so 1400x1000 gives 20 and any size whose larger side is under 70 gives 0.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		int biggerSize = width > height ? width : height;
		this.blurStrong = biggerSize/70;
	}

	/**
	 * Classifies the current size by comparing width with the full picture and thumbnail widths;
	 * any other width counts as a preview.
	 */
	private int getViewType() {
		return width == PictureController.width ? Juliet.ORIGINAL : width == PictureController.thumb_w ? Juliet.THUMBNAIL : Juliet.PREVIEW;
	}
	
	public void process() {		
		int count = function.size();
		int i;
		for (i=0; i< count; i++) {
			
			// The cast needs a Short in slot 0, and an Integer there throws ClassCastException.
			// Codes with no case are skipped, and an empty list leaves the image unchanged.
			switch ((Short) function.get(i)[0]) {
			case Gray:
				Juliet.setGrayScaleAllIndexWithAlpha(width, height, (Float)function.get(i)[1]);
				break;
			case WB:
				Juliet.setWhiteBalanceAllIndex((Float)function.get(i)[1], width, height);
				break;
			case Tint:
				Juliet.setTintAllIndex((Float)function.get(i)[1], width, height);
				break;
			case ConBright:
				Juliet.setContrastBrightnessAllIndex((Integer)function.get(i)[1], (Float)function.get(i)[2], width, height);
				break;
			case HueSat:
				Juliet.setHueSaturationAllIndex((Float)function.get(i)[1], (Float)function.get(i)[2], width, height);
				break;
			case Selective:
				// Arguments 0, 1 and 2 select one of three fixed presets; any other value applies
				// nothing.
				if((Integer)function.get(i)[1] == 0) {
					Juliet.setSelectiveColorAllIndex(0.9f, 0.5f, width, height);
				}
				else if((Integer)function.get(i)[1] == 1) {
					Juliet.setSelectiveColorAllIndex(0.32f, 0.4f, width, height);
				}
				else if((Integer)function.get(i)[1] == 2) {
					Juliet.setSelectiveColorAllIndex(0.6f, 0.42f, width, height);
				}
				break;
			case Histogram:
				// True uses the automatic range stored in Activity_Main with a fixed percent of
				// 50. False derives the percent from arguments 2 to 4 and uses arguments 3 and 4
				// as the range.
				if((Boolean)function.get(i)[1]) {	
					Juliet.setHistogramWithPercentAllIndex(50, Activity_Main.auto_start, Activity_Main.auto_end, width, height);
				}
				else {
					int percentValue = Juliet.getPercentValue((Integer)function.get(i)[2], (Integer)function.get(i)[3], (Integer)function.get(i)[4]);
					Juliet.setHistogramWithPercentAllIndex(percentValue, (Integer)function.get(i)[3], (Integer)function.get(i)[4], width, height);
				}
				break;
			case Curve:
				// Resetting after processing keeps this run's curve settings from carrying into
				// the next Curve step.
				filterCurve.setFilterCurve(this.filterName);
				filterCurve.process(width, height);
				filterCurve.reset();
				break;
			case Vignetting:
				Juliet.setVignettingWithAlphaAllIndex((Float)function.get(i)[1], width, height);
				break;
			case Blur:
				Juliet.setStackBlurFilter(this.blurStrong, width, height);
				break;				
			case Outfocus:
				// The blurred copy must exist before the mask is applied and is released right
				// after, hence removeStackBlur at the end of the case.
				Juliet.setStackBlurAllIndex(this.blurStrong, width, height);
				
				// Radii follow height when viewType is WIDTH, otherwise width. For example, width 400
				// gives inner 100 and outer 200.
				if (PictureController.viewType == PictureController.WIDTH) {
					inner = height/4; outter = height/2;
				}
				else {
					inner = width/4; outter = width/2;
				}
				
				// Arguments 0, 1 and 2 centre the sharp area at a quarter, half or three quarters
				// of the width, at mid height. With width 400 and height 300, argument 2 gives the
				// centre (300, 150).
				if((Integer)function.get(i)[1] == 0) {
					x = width/4; y = height/2;
					Juliet.setOutfocusMaskAllIndex(x, y, width, height, inner, outter);
				}
				else if((Integer)function.get(i)[1] == 1) {
					Juliet.setOutfocusMaskAllIndex(width/2, height/2, width, height, inner, outter);
				}
				else if((Integer)function.get(i)[1] == 2) {
					x = width-(width/4); y = height/2;
					Juliet.setOutfocusMaskAllIndex(x, y, width, height, inner, outter);
				}
				Juliet.removeStackBlur();
				break;
			case Miniature:
				Juliet.setStackBlurAllIndex(this.blurStrong, width, height);				

				if (PictureController.viewType == PictureController.WIDTH) { 
					inner = height/3; outter = height/2; 
				}
				else { 
					inner = width/3; outter = width/2; 
				}

				// Arguments 0 to 2 place the centre at a quarter, half or three quarters of the
				// height with angle 0. Arguments 3 to 5 use the same fractions of the width with
				// angle 90. The two size arguments are always a fifth of the width and height.
				if((Integer)function.get(i)[1] == 0) {	
					x = width/2; y = height/4;
					Juliet.setMiniatureMaskAllIndex(x, y, width, height, width/5, height/5, 0);
				}
				else if((Integer)function.get(i)[1] == 1) {	
					Juliet.setMiniatureMaskAllIndex(width/2, height/2, width, height, width/5, height/5, 0);
				}
				else if((Integer)function.get(i)[1] == 2) {	
					x = width/2; y = height-(height/4);
					Juliet.setMiniatureMaskAllIndex(x, y, width, height, width/5, height/5, 0);
				}
				// rotated by 90 degrees
				else if((Integer)function.get(i)[1] == 3) {	
					x = width/4; y = height/2;
					Juliet.setMiniatureMaskAllIndex(x, y, width, height, width/5, height/5, 90);
				}
				else if((Integer)function.get(i)[1] == 4) {	
					Juliet.setMiniatureMaskAllIndex(width/2, height/2, width, height, width/5, height/5, 90);
				}
				else if((Integer)function.get(i)[1] == 5) {	
					x = width-(width/4); y = height/2;
					Juliet.setMiniatureMaskAllIndex(x, y, width, height, width/5, height/5, 90);
				}
				Juliet.removeStackBlur();
				break;
			case HighPass:
				// HighPass, HDR and MakeUp share one pattern: build the blurred copy, combine it
				// with the image, then release it.
				Juliet.setStackBlurAllIndex(this.blurStrong, width, height);
				Juliet.setHighPassAllIndex(width, height);
				Juliet.setOverlayAllIndex(width, height);
				Juliet.removeStackBlur();
				break;
			case HDR:
				Juliet.setStackBlurAllIndex(this.blurStrong, width, height);
				Juliet.setNewHDR(width, height);
				Juliet.setOverlayAllIndex(width, height);
				Juliet.removeStackBlur();
				break;
			case ColorDodge:
				Juliet.setColorDodgeBlurIndex(getViewType(), width, height);
				break;
			case Invert:
				Juliet.setInvertIndex(width, height);
				break;
			case Exclusion:
				Juliet.setExclusionIndex((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], width, height);
				break;
			case Colorize:
				Juliet.setColorizeIndex((Float)function.get(i)[1], width, height);
				break;
			case Overlay_Texture:
				Juliet.setOverlayAllIndex(width, height);
				break;
			case Overlay_RGB:
				Juliet.setOverlayRGB((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], width, height);
				break;
			case Overlay_Self:
				Juliet.setOverlaySelf(width, height);
				break;
			case Screen_Texture:
				Juliet.setScreenAllIndex(width, height);
				break;
			case Screen_RGB:
				Juliet.setScreenRGB((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], width, height);
				break;
			case MakeUp:
				Juliet.setStackBlurAllIndex(this.blurStrong, width, height);
				Juliet.setScreenAllIndex(width, height);
				Juliet.removeStackBlur();
				break;
			case HalfSkyGround:
				Juliet.setHalfAllIndex((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], (Integer)function.get(i)[4], (Integer)function.get(i)[5], (Integer)function.get(i)[6], (Float)function.get(i)[7], (Float)function.get(i)[8], width, height);
				break;
			case ChannelSwap:
				Juliet.setChannelSwap((Integer)function.get(i)[1], width, height);
			break;
			case GrayChannel:
				Juliet.setGrayChannelAllIndex((Integer)function.get(i)[1], width, height);
			break;
			case SoftLight:
				// True blends with a texture at the strength in argument 5; false blends with the
				// three integer channel values in arguments 2 to 4.
				if((Boolean)function.get(i)[1]){
					Juliet.setSoftLightTextureBlend(width, height, (Float)function.get(i)[5]);
				}
				else {
					Juliet.setSoftLightChennelBlend(width, height, (Integer)function.get(i)[2], (Integer)function.get(i)[3], (Integer)function.get(i)[4]);
				}
			break;
			case Multiply:
				// Like ColorDodge, this passes getViewType's classification of the current size
				// along with the dimensions.
				Juliet.setMultiplyAllIndex(getViewType(), (Integer)function.get(i)[1], width, height);
			break;
			case Set_Texture_Bitmap_to_Juliet:
				// Reads resources through the static context held by FilterAdapter, so that
				// context must be set before a filter with this step is processed. The texture is
				// picked by filterName and sized to the current dimensions with the current blur
				// strength.
				FilterTexture.setTextrueResource(FilterAdapter.context.getResources(), 
												this.filterName, width, height, 
												(Integer)function.get(i)[1], 
												this.blurStrong);
				break;
			}
		}

	}
}
