/*
 * Supplies numbered eye-style thumbnails: nine basic drawables, plus sixteen more when
 * IAPManager.eye_order is set. The row at Activity_Main.current_eye_num is drawn with an "on"
 * background and a shared closed-eye image. If the static isAniStart flag is set, getView plays
 * the rotate effect on that row and clears the flag when it ends. Rows from the purchased start
 * onward get a gold number label.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.R;

import java.util.ArrayList;

public class HorizontalEyeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Integer> eye_index = new ArrayList<Integer>();
	public static final int COMIC_START = 21, COMIC_END = 24;
	/**
	 * Set to 9 by addBasicEye in the constructor.
	 */
	private int purchased_item_start_position = -1;
	/**
	 * Width of a thumbnail image, read from the first row bound and kept afterwards.
	 */
	int view_size;
	/**
	 * Static, so one flag serves every instance; it stays true until an animation started by
	 * getView ends.
	 */
	public static boolean isAniStart = false;
	private Context context;
	public HorizontalEyeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		addBasicEye();
		addPurchasedEyePack();
	}

	public int getCount() {
		return eye_index.size();
	}

	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_menu_eye, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.effect = (ImageView) convertView.findViewById(R.id.effect);
			holder.number = (TextView)convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//현재 적용되어 있는 eye 표시
		if(position == Activity_Main.current_eye_num){	
			holder.image.setBackgroundResource(R.drawable.eye_thumb_bg_on);
			holder.image.setImageResource(R.drawable.eye_close);
			if(isAniStart){
				Animation twinkle = AnimationUtils.loadAnimation(
						context, R.anim.rotate);
				twinkle.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								holder.effect.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								holder.effect.setVisibility(View.INVISIBLE);
								// Clearing here stops later rebinds of the same row from replaying
								// the effect.
								isAniStart = false;
							}
						});

				holder.effect.startAnimation(twinkle);
			}
		}else{
			holder.image.setBackgroundResource(R.drawable.eye_thumb_bg_off);
			holder.image.setImageResource(eye_index.get(position));
			// Hides any effect left on a recycled view.
			holder.effect.setVisibility(View.INVISIBLE);
		}
		
		// Positions 9 and up, the purchased pack, get gold numbers; basic ones stay white.
		if (position >= purchased_item_start_position){
			holder.number.setTextColor(Color.parseColor("#f3c245"));
		}else{
			holder.number.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		// Pads to two digits: 7 shows "07", 12 shows "12".
		if (position < 10){
			holder.number.setText("0"+position);
		}else{
			holder.number.setText(""+position);
		}

		if (view_size == 0)
			view_size = holder.image.getLayoutParams().width;

		return convertView;
	}
	
	public int getPurchasedItemStartPosition(){
		return purchased_item_start_position;
	}

	public void addPurchasedEyePack(){
		// Trims back to indices 0..8, so calling again after a purchase adds the pack only once;
		// e.g. 25 entries drop to 9.
		for (int k = eye_index.size()-1 ; k > 8; k--) {//nothing ~ giant: Basic pack 
			eye_index.remove(k);
		}

		if(IAPManager.eye_order){
			addEyePack();
		}

	}

	class ViewHolder {
		ImageView image;
		ImageView effect;
		TextView number;
	}

	private void addBasicEye() {
		eye_index.add(R.drawable.eye_0);//no eye
		eye_index.add(R.drawable.eye_1);//def
		eye_index.add(R.drawable.eye_2);//inno
		eye_index.add(R.drawable.eye_3);//bright
		eye_index.add(R.drawable.eye_4);//line
		eye_index.add(R.drawable.eye_5);//love 
		eye_index.add(R.drawable.eye_6);//sexy
		eye_index.add(R.drawable.eye_7);//cute
		eye_index.add(R.drawable.eye_8);//giant
		purchased_item_start_position = eye_index.size();
	}

	private void addEyePack() {
		eye_index.add(R.drawable.eye_9);
		eye_index.add(R.drawable.eye_10);
		eye_index.add(R.drawable.eye_11);
		eye_index.add(R.drawable.eye_12);
		eye_index.add(R.drawable.eye_13);
		eye_index.add(R.drawable.eye_14);
		eye_index.add(R.drawable.eye_15);
		eye_index.add(R.drawable.eye_16);
		eye_index.add(R.drawable.eye_17);
		eye_index.add(R.drawable.eye_18);
		eye_index.add(R.drawable.eye_19);
		eye_index.add(R.drawable.eye_20);
		eye_index.add(R.drawable.eye_21);
		eye_index.add(R.drawable.eye_22);
		eye_index.add(R.drawable.eye_23);
		eye_index.add(R.drawable.eye_24);
	}
	
}
