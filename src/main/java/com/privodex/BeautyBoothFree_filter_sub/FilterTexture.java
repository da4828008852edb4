/*
 * Chooses an overlay texture for the named filter, decodes it from resources, scales it to the
 * output size and passes it to Juliet as the blur index source; "Venus" with effect_position 0
 * instead sets a stack blur directly. Names not listed change nothing.
 */
package com.privodex.BeautyBoothFree_filter_sub;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_sub.PictureController;

public class FilterTexture {

	public static void setTextrueResource(Resources mRes, String name, int width, int height, int effect_position, int blurStrong) {
		
		// MakeBlur ( bitmap 형태로 가져와 Juliet 함수 실행 )
		
		Bitmap new_BMap = null;				
		
		// img_size is the width when viewType is WIDTH, otherwise the height; it becomes the side
		// of the square bokeh textures.
		int img_size = (PictureController.viewType == PictureController.WIDTH)? width: height;
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// ARGB_8888 keeps alpha, and inScaled false stops density scaling, so only inSampleSize
		// and createScaledBitmap change the size.
		bfo.inScaled = false;
		
		boolean isPreview = false;
		// The small "_s" resources are used only when img_size is below both preview dimensions.
		if( img_size < PictureController.preview_width && img_size < PictureController.preview_height ) {
			// 미리보기보다 작을 때는 작은 리소스 사용
			isPreview = true;
		} else {
			isPreview = false;
			// A sample size of 2 halves each side of the decoded image when img_size matches
			// neither stored picture dimension.
			if( img_size != PictureController.width && img_size != PictureController.height )
				bfo.inSampleSize = 2;
		}
		
		if (name.equals("Daisy") || name.equals("Chic") || name.equals("Bewitch")) {
			 if(isPreview)
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.new_vignetting_s, bfo);
			 else
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.new_vignetting, bfo);
			 // Vignettes stretch to the full width by height, while bokeh textures below are
			 // scaled square.
			 new_BMap = Bitmap.createScaledBitmap(new_BMap,  width, height, true);
		 } else if (name.equals("Daphne")){
			 if(isPreview)
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh1_s, bfo);
			 else
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh1, bfo);
			 new_BMap = Bitmap.createScaledBitmap(new_BMap,  img_size, img_size, true);
		 } else if (name.equals("Athena")){
			 if(isPreview)
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh2_s, bfo);
			 else
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh2, bfo);
			 new_BMap = Bitmap.createScaledBitmap(new_BMap,  img_size, img_size, true);
		 } else if (name.equals("Selene")){
			 if(isPreview)
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh3_s, bfo);
			 else
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh3, bfo);
			 new_BMap = Bitmap.createScaledBitmap(new_BMap,  img_size, img_size, true);
		 } else if (name.equals("Venus") && effect_position==0){
			 Juliet.removeStackBlur();
			 Juliet.setStackBlurAllIndex(blurStrong, width, height);			 
		 } else if (name.equals("Venus") && effect_position==1){
			 if(isPreview)
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh4_s, bfo);
			 else
				 new_BMap = BitmapFactory.decodeResource(mRes, R.drawable.bokeh4, bfo);
			 new_BMap = Bitmap.createScaledBitmap(new_BMap,  img_size, img_size, true);
		 }
		
		if ( new_BMap != null ) {
			Juliet.removeStackBlur();	// 초기화
			Juliet.setBlurIndex(new_BMap);
			
			// The bitmap is recycled right after setBlurIndex, so it is valid only during that
			// call.
			new_BMap.recycle();
		}
	}
	
}
