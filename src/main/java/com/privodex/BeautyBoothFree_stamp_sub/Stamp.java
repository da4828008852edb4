package com.privodex.BeautyBoothFree_stamp_sub;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.privodex.BeautyBoothFree_sub.PictureController;

import java.util.Random;

public class Stamp {
	// 일반스탬프
	public float bmW, bmH;							// 비트맵의 가로 세로 크기
	public float bmCenterX, bmCenterY;				// 비트맵의 가로 세로 절반 크기	
	public RectF rect;

	public float curX, curY; 						// 현재 스탬프의 중심위치
	
	public float curAngle;							// 현재 각도( Degree )
	public float multiDegree;						// 모든스탬프 각도회전시 기준각도( 임시 변수 ) 
	public float basicDegree;						// 스탬프 회전각도 계산의 기준각도( 스탬프 객체의 중심점과 조작버튼의 각도를 기록, 회전 계산시 사용 )
	
	public float multiScale;						// 모든스탬프 크기줄임/늘임시의 기준scale
	public float startScale;						// 스탬프 크기조정의 기준[ ratio 계산용 ]
	public float startDegree;						// 스탬프 회전각도의 기준[ 값 저장용 ]
	public float startAngle;						// 스탬프 회전시 각도계산의 시작 기준이 되는 값
	public float startDistance;						// 스탬프 크기조정, 회전시, 거리계산을 위해서 처음 출발하는 위치의 거리를 기록하는 변수 
	public float scale = 1.0f;						// 스탬프 크기 변환시 값 변화
	public int bitmapIdx = 0;						// 스탬프의 drawable 인덱스( 복사된 스탬프는 -1 )
	public Drawable bitmap;							// Drawable 리소스
	
	public boolean isPhotoStamp;					// 포토 스탬프 여부
	public int childPosition;
	public int stamp_index;							// 스탬프의 종류 번호
	public String path;
	public String groupName;
	public int remove_alpha;
	
	// ==========================================================================================
	// 비트맵 스탬프 생성자
	// ==========================================================================================	
	// init 스탬프
	public Stamp( int bitmapIdx, int width, int height, boolean isPhotoStamp, boolean isCopy ) {
		this.bitmapIdx = bitmapIdx;
		this.isPhotoStamp = isPhotoStamp;
		
		bmW = width;
		bmH = height;
		// These are integer halves. An odd width of 41 gives 20, so `rect` is 40 wide, not 41.
		bmCenterX = width/2;
		bmCenterY = height/2;
		
		float cx, cy;
		
		//=== make rect ===========================================
		if( isCopy ) {
			// Copies land at a random point inside the preview. `nextInt` throws if a preview side
			// is 0 or less.
			Random rand = new Random();
			
			cx = rand.nextInt(PictureController.preview_width);
			cy = rand.nextInt(PictureController.preview_height);
		} else {
			cx = PictureController.preview_width/2;
			cy = PictureController.preview_height/2;
		}
		
		rect = new RectF( cx-bmCenterX, cy-bmCenterY, cx+bmCenterX, cy+bmCenterY );
		//=========================================================
		
		// 처음 중심위치 기억
		curX = rect.centerX();
		curY = rect.centerY();

		// Copies skip the angle and distance set-up. `copyStamp` fills those in from the source
		// stamp.
		if( !isCopy ) {
			// 초기 각도계산
			basicDegree = (float)Math.toDegrees( Math.atan2(rect.centerY()-rect.top, rect.centerX()-rect.right) );// 라디안을 각도로 변환(두점사이 각도계산 할 때, y 먼저 씀에 주의)
			startAngle = basicDegree;
		
			// 처음 출발하는 위치의 거리를 기록( 위치의 변화 쉽게 확인 )
			startDistance = (float)Math.sqrt( (Math.abs(rect.centerX()-rect.right)*Math.abs(rect.centerX()-rect.right)) + (Math.abs(rect.centerY()-rect.top)*Math.abs(rect.centerY()-rect.top)) );
		}
		
		// Copies start with `remove_alpha` 0, all others with 255.
		if( isCopy ) remove_alpha = 0;
		else remove_alpha = 255;



	}

	public void setPhotoStampPath(String path){
		this.path = path;
	}
	
	// ==========================================================================================
	// 드로블 스탬프 생성자
	// ==========================================================================================	
	public Stamp( Drawable bitmap, int width, int height, boolean isPhotoStamp, boolean isCopy ) {		
		this.bitmap = bitmap;
		this.isPhotoStamp = isPhotoStamp;
		
		bmW = width;
		bmH = height;
		bmCenterX = width/2;
		bmCenterY = height/2;
		
		// This constructor always centres the stamp. `isCopy` only affects the angle set-up and
		// `remove_alpha`.
		float cx = PictureController.preview_width/2;
		float cy = PictureController.preview_height/2;
		
		//=== make rect ===========================================
		rect = new RectF( cx-bmCenterX, cy-bmCenterY, cx+bmCenterX, cy+bmCenterY );
		//=========================================================
		
		// 처음 중심위치 기억
		curX = rect.centerX();
		curY = rect.centerY();

		if( !isCopy ) {
			// 초기 각도계산
			basicDegree = (float)Math.toDegrees(Math.atan2(rect.centerY()-rect.top, rect.centerX()-rect.right));// 라디안을 각도로 변환(두점사이 각도계산 할 때, y 먼저 씀에 주의)
			startAngle = basicDegree;
			
			// 처음 출발하는 위치의 거리를 기록( 위치의 변화 쉽게 확인 )
			startDistance = (float)Math.sqrt((Math.abs(rect.centerX()-rect.right)*Math.abs(rect.centerX()-rect.right)) + (Math.abs(rect.centerY()-rect.top)*Math.abs(rect.centerY()-rect.top)));		
		}
		
		if( isCopy ) remove_alpha = 0;
		else remove_alpha = 255;
	}
	
	// 스탬프 복사
	public Stamp copyStamp() {
		// `bitmapIdx` -1 marks a copy. The new stamp gets a fresh random position rather than this
		// stamp's `curX`/`curY`.
		Stamp stamp = new Stamp(-1, (int)bmW, (int)bmH, isPhotoStamp, true);
		
		stamp.curAngle = curAngle;
		stamp.startAngle = startAngle;
		stamp.basicDegree = basicDegree;
		stamp.startDegree = startDegree;
		stamp.multiDegree = multiDegree;
		
		stamp.scale = scale;
		stamp.startScale = startScale;
		stamp.multiScale = multiScale;
		
		stamp.startDistance = startDistance;
		// The `Drawable`, `stamp_index`, `groupName` and `childPosition` are not carried over to
		// the copy.
		stamp.path = path;
		
		return stamp;
	}
	
}
