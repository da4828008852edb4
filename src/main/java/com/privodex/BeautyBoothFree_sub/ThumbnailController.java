package com.privodex.BeautyBoothFree_sub;

public class ThumbnailController {
	
	//view set을 위한 변수 선언
	private boolean isViewSet;
	/**
	 * These are static and shared by all instances, while shownViewRatio belongs to each instance.
	 */
	public static int shownW;
	public static int shownH;
	private float shownViewRatio;
	
	/**
	 * Scales by the smaller view ratio so the thumbnail fits with its aspect kept. 240x160 in a
	 * 480x400 view gives ratios 2.0 and 2.5, so the result is 480x320.
	 */
	public void setScaleShownSize(int thumb_w, int thumb_h, int view_width, int view_height){
		
		if(thumb_w <= view_width && thumb_h <= view_height){ //썸네일 가로세로 두개가 뷰 사이즈 내부에 포함될때
			
			// If one side already matches, the other side fits too, so no scaling is applied.
			if(thumb_w == view_width || thumb_h == view_height){ //가로 혹은 세로 둘 중 하나라도 일치한다면
				shownW = thumb_w; //썸네일과 같은 크기의 가로길이
				shownH = thumb_h; //썸네일과 같은 크기의 세로길이
				shownViewRatio = 1; // 스케일 비율 없음
			}else{ // 뷰 안에 포함되어 있는데, 가로세로 모두 일치하지 않는다면 
				
				float ratio_w = (float)view_width/(float)thumb_w; //가로를 얼마나 키워야 하는지 비율 구한다.
				float ratio_h = (float)view_height/(float)thumb_h; //세로를 얼마나 키워야 하는지 비율 구한다.
				float ratio;
				
				if(ratio_w < ratio_h){//w,h 둘다 안맞아서 각각 키워야 하는데 ratio_w가 ratio_h보다 작다면 ratio_w를 택해서 키워준다.
					ratio = (float)view_width/(float)thumb_w;
				}else{ //w,h 둘다 안맞아서 각각 키워야 하는데 ratio_w가 ratio_h보다 크거나 같다면 ratio_h를 택해서 키워준다.
					ratio = (float)view_height/(float)thumb_h;
				}
				
				shownW = Math.round(thumb_w*ratio); //선택된 ratio만큼 키워서 가로세로를 조정해준다.
				shownH = Math.round(thumb_h*ratio); 
				shownViewRatio = ratio;
			}
			
		}else{ //썸네일 가로세로 두개가 뷰 사이즈 내부에 모두 포함할 수 없는 만큼 클때
			
			float ratio_w = (float)view_width/(float)thumb_w; //가로를 얼마나 줄여야 하는지 비율 구한다.
			float ratio_h = (float)view_height/(float)thumb_h; //세로를 얼마나 줄여야 하는지 비율 구한다.
			float ratio;
			
			if(ratio_w < ratio_h){//w,h 두쪽 다 줄어야하는데 ratio_w가 ratio_h보다 작다면 ratio_w를 택해서 줄여준다.
				ratio = (float)view_width/(float)thumb_w;
			}else{//w,h 두쪽 다 줄어야하는데 ratio_w가 ratio_h보다 크거나 같다면 ratio_h를 택해서 줄여준다.
				ratio = (float)view_height/(float)thumb_h;
			}
			
			shownW = Math.round(thumb_w*ratio);
			shownH = Math.round(thumb_h*ratio);
			shownViewRatio = ratio;
		}
		
		checkShownSetting();
	}
	
	private void checkShownSetting() {
		// Once set, isViewSet is never cleared.
		if(shownW != 0 && shownH != 0)
			isViewSet = true;
	}
	
	public boolean isViewSet(){
		return isViewSet;
	}
	
	public int getShownWidth(){
		return shownW;
	}
	
	public int getShownHeight(){
		return shownH;
	}
	
	public float getShownRatio(){
		return shownViewRatio;
	}
	
}
