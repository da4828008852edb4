package com.privodex.BeautyBoothFree_sub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.privodex.BeautyBoothFree.Juliet;

import java.util.ArrayList;

public class PictureController {
	
	public static final int WIDTH = 1;
	public static final int HEIGHT = 2;
	public static final int SQUARE = 3;
	
	public static Uri pictureURI;
	public static String path;
	public static long id; 
	public static int width;
	public static int height;
	public static int preview_width;
	public static int preview_height;
	public static int blurResizeW;
	public static int blurResizeH;
	public static int reset_width;
	public static int reset_height;
	public static int thumb_w; //썸네일 사이즈
	public static int thumb_h;
	public static int compare_width;
	public static int compare_height;
	public static int degree = 0;
	
	public static boolean isAllow;
	public static boolean hasBitmap;
	public static boolean isButtonTouch;
	public static boolean isStampTouch;
	public static boolean isSameSize;
	public static boolean isFavoriteChange;
	public static boolean canUseResizedBlur; //블러용 리사이즈를 할수있는지
	
	public static int viewType = 0; //사진의 가로세로 타입
	public static BitmapFactory.Options options = new BitmapFactory.Options();
	
	public static int flurry_filter_count = 0;
	public static int flurry_undo_count = 0;
	public static int flurry_redo_count = 0;
	
	 // 원본 사진 사이즈 얻기
    public static boolean getOriginalSize(){ 
    	
		boolean tmpGetFileSize;
	
		try
		{
			// options is shared and static. Bounds-only decoding reads the size without pixels,
			// and the flag is cleared below so later decodes with these options return bitmaps.
			options.inJustDecodeBounds = true;
		    options.inSampleSize = 1;
		    BitmapFactory.decodeFile(path, options);
		    width = options.outWidth;
		    height = options.outHeight;
		    
		    options.inJustDecodeBounds = false;
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        
		    setPictureType(width, height);
		    tmpGetFileSize = true;
		}
		catch (Exception e)
		{
			Log.e("test", "fail get image size");
			tmpGetFileSize = false;
		}
		
		// True only means no exception was thrown; width and height are not checked.
		return tmpGetFileSize;
    }
    
	//사진의 가로세로 타입을 정해진 값으로 설정한다. viewType 가로:1 세로:2 정사각형:3
    public static void setPictureType(int w, int h){
    	
    	int tmpW = w, tmpH = h;
    	
    	if(tmpW > tmpH)
    		viewType = WIDTH;
    	else if(tmpH > tmpW)
    		viewType = HEIGHT;
    	else
    		viewType = SQUARE;
    }
    
    /**
     * Reads viewType, so setPictureType must run first for the same size. A long side of 640 or
     * more is scaled to 640, so 3000x2000 gives 640x426.
     */
    public static void setPreviewSize(int w, int h){
    	
    	int tmpW = w, tmpH = h;
    	
    	if((tmpW*tmpH) < 640*480){ // 사용자가 640*480 아래 사진일때
    		canUseResizedBlur = false;
    	}else{ //사용자가 640*480 위 사진일때
    		canUseResizedBlur = true;
    	}
    	
    	if(tmpW <640 && tmpH < 640){ //가로세로 중 모두 640 미만일때 원본 그대로
    		preview_width = tmpW;
    		preview_height = tmpH;
    		isSameSize = true; //같은 사이즈임 체크
    	}else{
    		float tmpRatio = 0;
        	
        	if(viewType == WIDTH){//가로가 긴 사진 감지
        		tmpRatio = (float)640 / (float)tmpW;
        		preview_width = 640; //가로를 640으로 설정
        		preview_height = (int)(tmpH*tmpRatio); //가로가 640으로 정해지니 비율에 맞춰서 세로를 바꿈
        	}else{//세로가 긴 사진 감지
        		tmpRatio = (float)640 / (float)tmpH;
        		preview_height = 640;//세로를 640으로 설정
        		preview_width = (int)(tmpW*tmpRatio);//세로가 640으로 정해지니 비율에 맞춰서 가로를 바꿈
        	}
        	isSameSize = false; //원본과 사이즈값 다름 체크
    	}
    	
    	// Keeps the shorter blur side at 200 or more. A 500x300 preview gives resize 0.667 and
    	// 333x200, while 640x426 halves to 320x213 and keeps the preview size.
    	if(Math.min(preview_width/2, preview_height/2) < 200){//1/2사이즈한 결과물의 가로나 세로가 200 미만이 나올때
    		float resize = 200f / (float)Math.min(preview_width, preview_height);
    		
    		if(preview_width > preview_height){
    			blurResizeW = (int)(preview_width*resize);
    			blurResizeH = 200;
    		}else{
    			blurResizeW = 200; 
    			blurResizeH = (int)(preview_height*resize);
    		}
    	}else{
    		blurResizeW = preview_width;
    		blurResizeH = preview_height;
    	}
    }
    
    /**
     * The shorter side gets t_size and the longer side is scaled, so a 640x426 preview with 160
     * gives 240x160. The tablet size wins over the API check.
     */
    public static void setThumbnailSize(){ 
    	
    	int t_size = 160;
    	
    	if(BeautyBoothCommon.apiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    		 t_size = 100;
    	
    	if(BeautyBoothCommon.isTablet)
			t_size = 300;
    	
    	if(viewType == WIDTH){
    		
    		float ratio = (float)preview_width/(float)preview_height;
    		
			thumb_w = (int)(t_size*ratio);
			thumb_h = t_size;
		}else if(viewType == HEIGHT){
			
			float ratio = (float)preview_height/(float)preview_width;
			
			thumb_w = t_size;
			thumb_h = (int)(t_size*ratio);
		}else{
			
			thumb_w = t_size;
			thumb_h = t_size;
		}
    }
    
    /**
     * Order matters: the preview size reads viewType, and the thumbnail size reads the preview
     * size.
     */
    public static void sizeChange(int w, int h){
    	
    	int tmpW = w; int tmpH = h;
    	setPictureType(tmpW, tmpH);
    	width = tmpW;
    	height = tmpH;
    	setPreviewSize(tmpW, tmpH);
    	setThumbnailSize();
    }
    
    //기기별 해상도 정책에 따라 최소 리사이즈될 수 있는 원본 사진 크기 리스트를 반환한다.
    //조건에 맞춰 원본 사진크기 리스트를 반환한다.
    public static ArrayList<Point> getSizeList(){
    	
    	// Always holds exactly one point, because MAX_SIZE is at most 1280 and the second test
    	// always holds when the first fails. 4000x3000 gives 1280x960.
    	ArrayList<Point> tmpList = new ArrayList<Point>();
    	
    	int tmpW = width; 
    	int tmpH = height;
    	int maxTmpSize = 0;
    	float MAX_SIZE = 1280f;
    	
    	if(viewType == WIDTH)//가로가 더 긴 사진
			maxTmpSize = tmpW;
    	else
			maxTmpSize = tmpH;
    	
    	if(BeautyBoothCommon.apiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    		MAX_SIZE = 640;
			
    	if(maxTmpSize >= MAX_SIZE){//MAX_SIZE 이상인 사진일 경우
			
			float ratio = 0; 
			
			if(viewType == WIDTH){ //가로가 더 길때의 처리
				ratio = MAX_SIZE / (float)tmpW;
				tmpW = (int)MAX_SIZE; //긴쪽인 가로를 MAX_SIZE에 맞춰주고
				tmpH = (int)(tmpH*ratio); //비율에 맞춰 세로길이 조정
				tmpList.add(new Point(tmpW,tmpH));
			}else{ //세로가 더 길때의 처리
				ratio = MAX_SIZE / (float)tmpH;
				tmpH = (int)MAX_SIZE; //긴쪽인 세로를 MAX_SIZE에 맞춰주고
				tmpW = (int)(tmpW*ratio); //비율에 맞춰 가로길이 조정
				tmpList.add(new Point(tmpW,tmpH));
			}
		}else if(maxTmpSize < 1280){
			tmpList.add(new Point(tmpW,tmpH));
		}
    	
    	return tmpList;
    }
    
    /**
     * The passed bitmap is always recycled before this returns, either at the end or inside
     * setBasicInfo for a rotated picture, so callers must not use it afterwards.
     */
    public static void setResizeBitmap(boolean isReset, Bitmap t_bitmap){
    	
    	Bitmap t_reBitmap = t_bitmap;
    	
    	// A width that differs from the stored one means the bitmap was already resized. Sizes are
    	// then recomputed from width and height, or from the reset sizes when isReset is set.
    	if(t_reBitmap.getWidth() != width){//리사이즈되기 전 원본과 가로길이가 다를 경우
    		
    		if(isReset){
    			width = reset_width;
    			height = reset_height;
    		}
    		
    		setPictureType(width,height);
    		setPreviewSize(width,height);
    		setThumbnailSize();
    		
    		Juliet.removeAllIndex();
    			
    		if(degree != 0){
        		//회전된 사진일때 비트맵을 회전시켜준다.
    			t_reBitmap = setBasicInfo(t_reBitmap);
    			
    			// setBasicInfo has already swapped width, height and the preview sizes for 90 and
    			// 270 degrees, so these calls get the rotated sizes.
    			Juliet.setResizeBilinearIndex(false, width, height, t_reBitmap);
    			Juliet.setResizeBilinearIndex(true, preview_width, preview_height, t_reBitmap);
    		}else{
    			Juliet.setResizeBilinearIndex(false, width, height, t_reBitmap);
        		Juliet.setResizeBilinearIndex(true, preview_width, preview_height, t_reBitmap);
    		}
    		
    		t_reBitmap.recycle();
    		
    	}else{
    		//이미지 리사이즈가 필요없을 때라면 사이즈패러미터가 바뀌었을수 있으니 재설정한다.
    		Juliet.removeAllIndex();
    		
    		setPictureType(width,height);
    		setPreviewSize(width,height);
    		setThumbnailSize();
    			
    		if(preview_width == width){//프리뷰와 리사이즈 사진의 가로길이가 같다면 해당 동일한 결과물만 생성한다.
    			if(degree == 0){
    				//회전되지 않은 사진일때 비트맵자체를 인덱스로 바로 설정한다.
    				Juliet.setOriginalIndex(t_reBitmap);
    				Juliet.setPreviewIndex(t_reBitmap);
    			}else{
    				//회전된 사진일때 비트맵을 회전시켜준다.
    				t_reBitmap = setBasicInfo(t_reBitmap);
    				Juliet.setOriginalIndex(t_reBitmap);
    				Juliet.setPreviewIndex(t_reBitmap);
    			}
    		}else{//프리뷰와 리사이즈 사진의 가로길이가 다르면 Juliet에서 가져다 쓰는 용도별 이미지를 각각 리스트에 담는다.
    			if(degree == 0){
    				//회전되지 않은 사진일때 비트맵자체를 인덱스로 바로 설정한다.
    				Juliet.setOriginalIndex(t_reBitmap);
    				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, t_reBitmap);			
    			}else{
    				//회전된 사진일때 비트맵을 회전시켜준다.
    				t_reBitmap = setBasicInfo(t_reBitmap);
    				Juliet.setOriginalIndex(t_reBitmap);
    				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, t_reBitmap);
    			}
    		}
    		
    		t_reBitmap.recycle();
    	}
    }
    
    /**
	 * 사진에 회전값이 있을경우는 비트맵 자체를 회전시켜서 사용할 이미지들의 최소조건들을 세팅하기 위한 메소드
	 */
    
    private static Bitmap setBasicInfo(Bitmap bitmap){
    	
    	// Returns null when degree is 0, so it is only called for rotated pictures. The input
    	// bitmap is recycled, and a new ARGB_8888 bitmap of the rotated shape is returned for the
    	// caller to own.
    	Bitmap t_bitmap = null;
    		
    	if(degree != 0){
    		
    		int tmpW = bitmap.getWidth();
    		int tmpH = bitmap.getHeight();
    		
			Juliet.setOriginalIndex(bitmap);
			
			Juliet.changeBitmapIndex();
			
			if(degree == 90){
				Juliet.rotate90Index(tmpW, tmpH);
				setPictureType(height,width);
		    	sizeChange(height,width);
		    	
				// A quarter turn swaps the sides, so 800x600 becomes 600x800.
				tmpW = bitmap.getHeight();
				tmpH = bitmap.getWidth();
			}else if(degree == 180){
				Juliet.rotate180Index(tmpW, tmpH);
				setPictureType(width,height);
		    	sizeChange(width,height);
			}else if(degree == 270){
				Juliet.rotate270Index(tmpW, tmpH);
				setPictureType(height,width);
		    	sizeChange(height,width);
		    	
		    	tmpW = bitmap.getHeight();
				tmpH = bitmap.getWidth();
			}
			
			bitmap.recycle();
			
			bitmap = Bitmap.createBitmap(tmpW, tmpH, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(tmpW, tmpH, bitmap);
			Juliet.removeAllIndex();

			t_bitmap = bitmap;
		}
    		
		return t_bitmap;
    }
    
    public static void setPictureDegree(String d){
    	
    	// Any other string leaves degree unchanged.
    	if(d == null || d.equals("0")){
    		degree = 0;
    	}else if(d.equals("90")){
    		degree = 90;
    	}else if(d.equals("180")){
    		degree = 180;
    	}else if(d.equals("270")){
    		degree = 270;
    	}
    	
    }
    
    /**
     * Flags and the blur, thumbnail and reset sizes keep their values.
     */
    public static void resetPictureInfo(){
    	
    	pictureURI = null;
	 	path = null;
	 	id = 0; 
	 	width = 0;
	 	height = 0;
	 	preview_width = 0;
	 	preview_height = 0;
	 	degree = 0;
	 	viewType = 0;
    }
    
    public static String getResourceName(String packageName, String resourceString){
		
		// replaceAll takes a regular expression, so dots in packageName match any character.
		// "com.a:drawable/icon" gives "icon".
		String mString = resourceString.replaceAll(packageName+":drawable/", "");
		mString = mString.replaceAll(packageName+":id/", "");
		
		return mString;
    }
	
}
