/*
 * Supplies the horizontal list of border thumbnails from an ordered list of drawable ids: twelve
 * basic ones, followed by twenty-four more when IAPManager.border_order is set. getView marks the
 * row whose position equals Activity_Main.selected_border and remembers its marker, and
 * startblinkingAnimation later moves that marker to a tapped row and plays the rotate effect on
 * it. addPurchasedBorderPack can be called again to rebuild the purchased part after the flag
 * changes.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.R;

import java.util.ArrayList;

public class HorizontalBorderAdapter extends BaseAdapter {
	private ArrayList<Integer> border_index = new ArrayList<Integer>();
	/**
	 * Set to 12 by addBasicBorder in the constructor, so -1 is never seen through
	 * getPurchasedItemStartPosition.
	 */
	private int purchased_item_start_position = -1; 
	private LayoutInflater mInflater;
	/**
	 * The select marker last shown as selected; startblinkingAnimation hides it before switching,
	 * so only one marker stays visible among bound rows.
	 */
	private ImageView selected;
	private Context context;

	public HorizontalBorderAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		addBasicBorder();
		addPurchasedBorderPack();
	}

	public int getCount() {
		return border_index.size();
	}

	/**
	 * Returns null rather than the drawable id; callers work with the position.
	 */
	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates a row and caches its three image views in its tag once; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_menu_border, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.effect = (ImageView) convertView.findViewById(R.id.effect);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image.setImageResource(border_index.get(position));

		// Only the selected row's effect image is left as is; every other row hides it so a
		// recycled view does not carry a leftover effect.
		if (Activity_Main.selected_border == position) {
			selected = holder.select;
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.select.setVisibility(View.INVISIBLE);
			holder.effect.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	public void startblinkingAnimation(
			View v) {
		// Expects selected to hold a marker from getView or an earlier call, and v to be a row
		// from getView so its tag is a ViewHolder.
		selected.setVisibility(View.INVISIBLE);

		final ViewHolder holder = (ViewHolder)v.getTag();
		selected = holder.select;
		holder.select.setVisibility(View.VISIBLE);
		holder.effect.setVisibility(View.VISIBLE);
		Animation twinkle = AnimationUtils.loadAnimation(context,
				R.anim.rotate);
		
		twinkle.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE, unlike the INVISIBLE used in getView, also removes the effect from layout
				// once the spin ends.
				holder.effect.setVisibility(View.GONE);
				
			}
		});

		holder.effect.startAnimation(twinkle);
		
	}
	
	public int getPurchasedItemStartPosition(){
		return purchased_item_start_position;
	}
	
	public void addPurchasedBorderPack(){
		// Trims from the end down to index 12, keeping the twelve basic borders, e.g. 36 entries
		// drop to 12, so a repeated call never adds the pack twice.
		for (int k = border_index.size()-1; k > 11; k--){
			border_index.remove(k);
		}
		if(IAPManager.border_order){
			addBorderPack();
		}
		
	}

	class ViewHolder {
		ImageView image;
		ImageView effect;
		ImageView select;
	}
	
	private void addBasicBorder(){
		border_index.add(R.drawable.edit_view_border_0);
		border_index.add(R.drawable.edit_view_border_1);
		border_index.add(R.drawable.edit_view_border_2);
		border_index.add(R.drawable.edit_view_border_3);
		border_index.add(R.drawable.edit_view_border_4);
		border_index.add(R.drawable.edit_view_border_5);
		border_index.add(R.drawable.edit_view_border_6);
		border_index.add(R.drawable.edit_view_border_7);
		border_index.add(R.drawable.edit_view_border_8);
		border_index.add(R.drawable.edit_view_border_9);
		border_index.add(R.drawable.edit_view_border_10);
		border_index.add(R.drawable.edit_view_border_11);
		// Here always 12, the first index after the basic borders.
		purchased_item_start_position = border_index.size();
	}

	private void addBorderPack(){
		border_index.add(R.drawable.edit_view_border_12);
		border_index.add(R.drawable.edit_view_border_13);
		border_index.add(R.drawable.edit_view_border_14);
		border_index.add(R.drawable.edit_view_border_15);
		border_index.add(R.drawable.edit_view_border_16);
		border_index.add(R.drawable.edit_view_border_17);
		border_index.add(R.drawable.edit_view_border_18);
		border_index.add(R.drawable.edit_view_border_19);
		border_index.add(R.drawable.edit_view_border_20);
		border_index.add(R.drawable.edit_view_border_21);
		border_index.add(R.drawable.edit_view_border_22);
		border_index.add(R.drawable.edit_view_border_23);
		border_index.add(R.drawable.edit_view_border_24);
		border_index.add(R.drawable.edit_view_border_25);
		border_index.add(R.drawable.edit_view_border_26);
		border_index.add(R.drawable.edit_view_border_27);
		border_index.add(R.drawable.edit_view_border_28);
		border_index.add(R.drawable.edit_view_border_29);
		border_index.add(R.drawable.edit_view_border_30);
		border_index.add(R.drawable.edit_view_border_31);
		border_index.add(R.drawable.edit_view_border_32);
		border_index.add(R.drawable.edit_view_border_33);
		border_index.add(R.drawable.edit_view_border_34);
		border_index.add(R.drawable.edit_view_border_35);
	}

}
