package com.privodex.BeautyBoothFree_stamp_sub;

import android.graphics.PointF;
import android.graphics.RectF;

public class EyeStamp {
	public float bmW, bmH;									// 비트맵의 가로 세로 크기
	public float bmCenterX, bmCenterY;						// 비트맵의 가로 세로 절반 크기	
	public RectF rect;

	public final float BITMAP_SIZE_SCALE = 1.9f;
	public final float GUIDE_LINE_SCALE = 1.5f;
	
	public RectF rect_but, rect_size, rect_but_size; 	// 조작버튼의 영역을 담기 위한 사각형
	
	public float curX, curY; 							// 현재 스탬프의 중심위치

	public float curAngle;								// 현재 각도( Degree )
	public float multiDegree;							// 모든스탬프 각도회전시 기준각도( 임시 변수 ) 
	public float basicDegree;							// 스탬프 회전각도 계산의 기준각도( 스탬프 객체의 중심점과 조작버튼의 각도를 기록, 회전 계산시 사용 )
	
	public float multiScale;							// 모든스탬프 크기줄임/늘임시의 기준scale
	public float startScale;							// 스탬프 크기조정의 기준[ ratio 계산용 ]
	public float startDegree;							// 스탬프 회전각도의 기준[ 값 저장용 ]
	public float startAngle;							// 스탬프 회전시 각도계산의 시작 기준이 되는 값
	public float startDistance;							// 스탬프 크기조정, 회전시, 거리계산을 위해서 처음 출발하는 위치의 거리를 기록하는 변수 
	public float scale = 1.0f;							// 스탬프 크기 변환시 값 변화
	public int bitmapIdx = 0;							// EyeStamp 의 drawable 인덱스
	public int list_position;							// 스탬프 리스트상의 포지션
	public boolean isLeft;								// 왼쪽 눈인지 판별 : isLeft = true 왼쪽, false 오른쪽
	
	// ==========================================================================================
	// 스탬프 생성자( 눈스탬프용 )
	// ==========================================================================================
	public EyeStamp( int list_position, int width, int height, PointF midP, float eye_dist, float default_scale, boolean isLeft ) {
		// The guide box is 1.5x the bitmap. A width of 40 gives `bmW` 60, so `rect` below spans
		// 120, with `bmW` on each side of the eye.
		bmW = width * GUIDE_LINE_SCALE;
		bmH = height * GUIDE_LINE_SCALE;
		bmCenterX = bmW/2f;
		bmCenterY = bmH/2f;

		this.list_position = list_position;
		this.scale = default_scale;												// 스탬프 크기 variation record
		this.isLeft = isLeft;													// 왼쪽 눈여부
		
		// make rect
		rect = new RectF();
		
		// eye left
		if( isLeft ) {
			// The eye centre sits `eye_dist`/2 to the left of `midP`. The right eye mirrors this.
			rect.left = midP.x - (eye_dist/2f) - bmW;
			rect.top = midP.y - bmH;
			rect.right = midP.x - (eye_dist/2f) + bmW;
			rect.bottom = midP.y + bmH;
		} else {	// eye right
			rect.left = midP.x + (eye_dist/2f) - bmW;
			rect.top = midP.y - bmH;
			rect.right = midP.x + (eye_dist/2f) + bmW;
			rect.bottom = midP.y + bmH;
		}

		// 스탬프 크기조정 버튼, 각도조정 버튼 좌표계산
		curX = rect.centerX();
		curY = rect.centerY();
		
		rect_size = new RectF();
		// These are the half-sizes of `rect` after `scale` is applied. They are negative when
		// `scale` is negative.
		float center_w = ((rect.width())*scale)/2f;
		float center_h = ((rect.height())*scale)/2f;
		
		// rect_size 계산
		if( scale > 0 ) {		
			rect_size.left = curX - center_w;
			rect_size.right = curX + center_w;
			rect_size.top = curY - center_h;
			rect_size.bottom = curY + center_h;
		} else {
			rect_size.left = curX + center_w;
			rect_size.right = curX - center_w;
			rect_size.top = curY + center_h;
			rect_size.bottom = curY - center_h;
		}
		int but_center = EyeControllView.but_center;	// 조작버튼의 메인객체버튼으로부터의 위치, 크기 조정
		// The control button is a square of side 2*`but_center`, centred on the top-right corner
		// of `rect_size`.
		rect_but = new RectF( rect_size.right-but_center, rect_size.top-but_center,
				rect_size.right+but_center, rect_size.top+but_center );
		// This is a separate copy, so `rect_but_size` can change without moving `rect_but`.
		rect_but_size = new RectF(rect_but);
		
		float diffX = rect.centerX()-rect_but.centerX();	// 두점사이의 각도확인하기 위한 좌표(x, y)
		float diffY = rect.centerY()-rect_but.centerY();
		
		// 초기 각도계산
		basicDegree = (float)Math.toDegrees( Math.atan2(diffY, diffX) );// 라디안을 각도로 변환(두점사이 각도계산 할 때, y 먼저 씀에 주의)
		startAngle = basicDegree;
		
		// 처음 출발하는 위치의 거리를 기록( 위치의 변화 쉽게 확인 )	
		float dx = Math.abs(rect_size.centerX()-rect_but.centerX());	// 두점사이의 거리확인하기 위한 좌표(x, y)
		float dy = Math.abs(rect_size.centerY()-rect_but.centerY());
		// `dx` and `dy` equal |`center_w`| and |`center_h`|, so dividing by `scale` gives the
		// unscaled half-diagonal, with its sign following `scale`. For example, 120x60 at `scale`
		// 2 gives sqrt(120²+60²)/2, about 67.1.
		startDistance = (float)Math.sqrt( (dx*dx) + (dy*dy) ) / scale;
		
	}		
	
}
