/*
 * Builds the FX adjustment panel from a phone or tablet layout, chosen by
 * BeautyBoothCommon.isTablet, and exposes its three seek bars and labels through holder. The
 * constructor inflates the layout, caches the views and sets their ranges. Callers attach the view
 * returned by getView, switch it on and off with setViewVisible, and hide it briefly during a
 * touch with setCompareAction.
 */
package com.privodex.BeautyBoothFree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;

public class Sub_Menu_FX {
	private LayoutInflater mInflater;
	public ViewHolder holder;

	/**
	 * Holds the state set by setViewVisible; setCompareAction reads it but leaves it unchanged.
	 */
	public boolean isShown;

	private View convertView;

	public Sub_Menu_FX(Context context) {
		mInflater = LayoutInflater.from(context);
		if (BeautyBoothCommon.isTablet)
			convertView = mInflater.inflate(R.layout.sub_value_fx_tablet, null);
		else
			convertView = mInflater.inflate(R.layout.sub_value_fx, null);

		holder = new ViewHolder();

		holder.seekbar_1 = (SeekBar) convertView.findViewById(R.id.seekbar_1);
		holder.seekbar_2 = (SeekBar) convertView.findViewById(R.id.seekbar_2);
		holder.seekbar_3 = (SeekBar) convertView.findViewById(R.id.seekbar_3);

		holder.seekbar_text_1 = (TextView) convertView.findViewById(R.id.seekbar_text_1);
		holder.seekbar_text_2 = (TextView) convertView.findViewById(R.id.seekbar_text_2);
		holder.seekbar_text_3 = (TextView) convertView.findViewById(R.id.seekbar_text_3);

		convertView.setTag(holder);

		initSubFX();
	}

	protected class ViewHolder {
		SeekBar seekbar_1;
		SeekBar seekbar_2;
		SeekBar seekbar_3;

		TextView seekbar_text_1;
		TextView seekbar_text_2;
		TextView seekbar_text_3;
	}

	/**
	 * Each bar has its own range and start: the first runs 0 to 127 from 0, the second 0 to 100
	 * from 30, and the third 0 to 255 from 165.
	 */
	private void initSubFX() {
		holder.seekbar_1.setThumbOffset(0);
		holder.seekbar_1.setMax(127);
		holder.seekbar_1.setProgress(0);

		holder.seekbar_2.setThumbOffset(0);
		holder.seekbar_2.setMax(100);
		holder.seekbar_2.setProgress(30);

		holder.seekbar_3.setThumbOffset(0);
		holder.seekbar_3.setMax(255);
		holder.seekbar_3.setProgress(165);
	}

	public View getView() {
		return convertView;
	}

	public void setViewVisible(boolean turnOn) {
		if (turnOn) {
			convertView.setVisibility(View.VISIBLE);
			isShown = true;
		} else {
			convertView.setVisibility(View.GONE);
			isShown = false;
		}
	}

	/**
	 * While the panel is shown, touch down makes it INVISIBLE, which keeps its layout space, and
	 * release shows it again. A panel hidden by setViewVisible(false) stays GONE.
	 */
	public void setCompareAction(boolean isTouchDown) {
		if (isTouchDown) {
			if (isShown) convertView.setVisibility(View.INVISIBLE);
		} else {
			if (isShown) convertView.setVisibility(View.VISIBLE);
		}
	}
}
