/*
 * Shows a fixed palette of thirty-two colour swatches, where each position indexes both a drawable
 * icon and a hex colour string at the same index. getView marks the swatch whose hex string equals
 * Activity_Main.selected_border_color, and getBorderColor and getColorValue both return the hex
 * string for a position.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.R;

public class HorizontalBorderColorAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	/**
	 * Must keep the same order and length as color_icon_list: position i shows icon i and stands
	 * for colour i.
	 */
	private String[] color_list = {"#FFFFFF","#A8A8A8","#545454","#000000",
			"#FF0000","#FF5500","#FFA300","#FFFF00","#FFFF95",
			"#CCFF2F","#8AFF00","#00C105","#007F03","#007C52",
			"#0094AA","#01C3FF","#008AFF","#0049FF","#4800FF",
			"#8900A5","#E300C0","#D3005F","#FF3A6D","#FFB8CA",
			"#FF9E4F","#FFCF69","#60D380","#486D7D","#9551B1",
			"#796947","#683300","#2C1600"
			};
	private Integer[] color_icon_list = {
			R.drawable.paint_color_1,
			R.drawable.paint_color_2,
			R.drawable.paint_color_3,
			R.drawable.paint_color_4,
			R.drawable.paint_color_5,
			R.drawable.paint_color_6,
			R.drawable.paint_color_7,
			R.drawable.paint_color_8,
			R.drawable.paint_color_9,
			R.drawable.paint_color_10,
			R.drawable.paint_color_11,
			R.drawable.paint_color_12,
			R.drawable.paint_color_13,
			R.drawable.paint_color_14,
			R.drawable.paint_color_15,
			R.drawable.paint_color_16,
			R.drawable.paint_color_17,
			R.drawable.paint_color_18,
			R.drawable.paint_color_19,
			R.drawable.paint_color_20,
			R.drawable.paint_color_21,
			R.drawable.paint_color_22,
			R.drawable.paint_color_23,
			R.drawable.paint_color_24,
			R.drawable.paint_color_25,
			R.drawable.paint_color_26,
			R.drawable.paint_color_27,
			R.drawable.paint_color_28,
			R.drawable.paint_color_29,
			R.drawable.paint_color_30,
			R.drawable.paint_color_31,
			R.drawable.paint_color_32
			};
	
	public String getBorderColor(int position){
		return color_list[position];
	}
	public HorizontalBorderColorAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Count comes from the icon array, so a shorter color_list would throw in getView or the
		// getters.
		return color_icon_list.length;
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
			convertView= mInflater.inflate(R.layout.sub_menu_border_color, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.image.setImageResource(color_icon_list[position]);
		
		// Exact, case-sensitive string match: "#ffffff" would not mark the white swatch stored as
		// "#FFFFFF".
		if(Activity_Main.selected_border_color.equals(color_list[position])){
			holder.select.setVisibility(View.VISIBLE);
		}
		else{
			holder.select.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	public String getColorValue(int position){
		return color_list[position];
	}
	
	
	class ViewHolder {
		ImageView image;
		ImageView select;
	}


}
