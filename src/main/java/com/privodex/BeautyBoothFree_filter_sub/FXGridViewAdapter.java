/*
 * Feeds a grid of filter previews, each showing the current picture's thumbnail run through one
 * filter. The constructor copies the thumbnail out of Juliet once into originalThumbnail. getView
 * maps each grid position to a shop button, the unfiltered entry or a Filter from
 * filterAdapter.total. setFilterEffectToThumbnail renders that filter on the thumbnail through
 * Juliet and caches the bitmap in MemCache under "FXImage_" plus the position. The purchase state
 * shifts every position, and clearAll releases the thumbnail and makes getView stop building
 * views.
 */
package com.privodex.BeautyBoothFree_filter_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.MemCache;
import com.privodex.BeautyBoothFree_sub.PictureController;

public class FXGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Bitmap originalThumbnail;

	/**
	 * True once an upgrade or filter purchase is known. It decides whether the two shop buttons
	 * appear, and so how positions map to filters.
	 */
	private boolean isPurchasedFilterItem = false;
	private boolean isClear = false;

	private FilterAdapter filterAdapter;

	public FXGridViewAdapter(Context c, FilterAdapter filterAdapter) {
		mInflater = LayoutInflater.from(c);
		this.filterAdapter = filterAdapter;

		if (IAPManager.upgrade_order || IAPManager.filter_order) {
			isPurchasedFilterItem = true;
		}

		// source thumbnail that every filter preview is built from
		originalThumbnail = Bitmap.createBitmap(PictureController.thumb_w,
				PictureController.thumb_h, Bitmap.Config.ARGB_8888);
		Juliet.getThumbnailIndex(PictureController.thumb_w,
				PictureController.thumb_h, originalThumbnail);

		isClear = false;
	}

	public void setPurchaseFlag() {
		isPurchasedFilterItem = true;
	}

	@Override
	public int getCount() {
		// When purchased, the grid holds the unfiltered entry plus n filters; otherwise two shop
		// buttons are added at the first and last positions. With 10 filters that gives 11 or 13
		// cells.
		return isPurchasedFilterItem ? filterAdapter.total.size() + 1
				: filterAdapter.total.size() + 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isClear)
			return null;

		FXGridViewHolder holder;

		if (convertView == null) {
			if (BeautyBoothCommon.isTablet) {
				convertView = mInflater.inflate(R.layout.sub_menu_fx_grid_tablet, null);
			} else {
				convertView = mInflater.inflate(R.layout.sub_menu_fx_grid, null);
			}
			holder = new FXGridViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.filter_name = (TextView) convertView.findViewById(R.id.filter_name);
			convertView.setTag(holder);
		} else {
			holder = (FXGridViewHolder) convertView.getTag();
		}

		// Offset from grid position to filter index: with shop buttons, position 2 is filter 0;
		// without them, position 1 is.
		int icon_gap = isPurchasedFilterItem ? 1 : 2;

		// A recycled view may still hold an earlier thumbnail or mirror animation, so both are
		// cleared before the cell is filled.
		holder.image.setImageBitmap(null);
		holder.image.clearAnimation();

		if (PictureController.hasBitmap) {
			// 고유효과 이면
			if ((isPurchasedFilterItem && position == 0)
					|| (!isPurchasedFilterItem && position == 1)) {
				holder.select.setVisibility(View.VISIBLE);
				holder.filter_name.setVisibility(View.VISIBLE);
				holder.filter_name.setText("01 Normal");
				holder.image.setImageBitmap(setFilterEffectToThumbnail(position));
				setFlipState(holder);
			}
			// 상점버튼 이면
			else if (!isPurchasedFilterItem
					&& (position == 0 || position == filterAdapter.total.size() + 2)) {
				holder.select.setVisibility(View.GONE);
				holder.filter_name.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.effect_filterlist_shop_icon);
			}
			// 나머지 필터
			else {
				int filterIndex = position - icon_gap;

				int filter_position = filterAdapter.total.get(filterIndex).filterID;

				holder.select.setVisibility(View.VISIBLE);
				holder.filter_name.setVisibility(View.VISIBLE);

				if (filter_position < 10) {
					holder.filter_name.setText("0"
							+ filterAdapter.total.get(filterIndex).filterID + " "
							+ filterAdapter.total.get(filterIndex).filterName);
				} else {
					holder.filter_name.setText(filterAdapter.total
							.get(filterIndex).filterID
							+ " "
							+ filterAdapter.total.get(filterIndex).filterName);
				}
				holder.image.setImageBitmap(setFilterEffectToThumbnail(position));

				setFlipState(holder);
			}
		}

		// 이미 선택된 리스트면
		if (Activity_Main.current_filter_num == position - icon_gap) {
			holder.select.setBackgroundResource(R.drawable.effect_filter_choice_full);
		} else {
			holder.select.setBackgroundResource(R.drawable.effect_filter_choice_basic);
		}

		return convertView;
	}

	private void setFlipState(FXGridViewHolder holder) {
		// Mirrors the image horizontally with a zero-length scale animation that is kept after it
		// ends. When isFlip is false, the earlier clearAnimation leaves the image unmirrored.
		if (Activity_Main.isFlip) {
        	Animation flipAni = new ScaleAnimation(1f, -1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			flipAni.setFillAfter(true);
			flipAni.setDuration(0);
			holder.image.startAnimation(flipAni);
			
        }
	}

	class FXGridViewHolder {
		ImageView image;
		ImageView select;
		TextView filter_name;
	}

	private Bitmap setFilterEffectToThumbnail(int position) {

		int icon_gap = isPurchasedFilterItem ? 1 : 2;

		// Once a position is cached, its bitmap is returned as is. Changes to the seekbar values
		// used below therefore appear only for positions not yet in the cache.
		if (MemCache.memCache.get("FXImage_" + position) == null) {
			if ((isPurchasedFilterItem && position == 0)
					|| (!isPurchasedFilterItem && position == 1)) {

				Bitmap filterBitmap = Bitmap.createBitmap(
						PictureController.thumb_w, PictureController.thumb_h,
						Bitmap.Config.ARGB_8888);

				// Loads the untouched thumbnail as Juliet's working image, so each preview starts
				// from the source rather than from the previously rendered filter.
				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(originalThumbnail);
				Juliet.setHistogramWithPercentAllIndex(50, 0,
						255 - Activity_Main.fx_seekbar_progress_1,
						PictureController.thumb_w, PictureController.thumb_h);
				Juliet.getPreviewIndex(PictureController.thumb_w,
						PictureController.thumb_h, filterBitmap);

				MemCache.memCache.put("FXImage_" + position, filterBitmap);
			}
			// 상점버튼 이면
			else if (!isPurchasedFilterItem
					&& (position == 0 || position == filterAdapter.total.size() + 2)) {
				return null;
			} else {

				Bitmap filterBitmap = Bitmap.createBitmap(
						PictureController.thumb_w, PictureController.thumb_h,
						Bitmap.Config.ARGB_8888);

				int filterIndex = position - icon_gap;

				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(originalThumbnail);
				// These steps run in a fixed order. First the filter is sized to the thumbnail and
				// applied. Then the result is blended by the strength from fx_seekbar_progress_3
				// and its histogram adjusted by fx_seekbar_progress_1. Finally it is copied out.
				filterAdapter.total.get(filterIndex).setSize(
						PictureController.thumb_w, PictureController.thumb_h);
				filterAdapter.total.get(filterIndex).process();
				Juliet.setAlphaBlendIndexForList(PictureController.thumb_w,
						PictureController.thumb_h,
						255 - Activity_Main.fx_seekbar_progress_3);
				Juliet.setHistogramWithPercentAllIndex(50, 0,
						255 - Activity_Main.fx_seekbar_progress_1,
						PictureController.thumb_w, PictureController.thumb_h);
				Juliet.getPreviewIndex(PictureController.thumb_w,
						PictureController.thumb_h, filterBitmap);

				Juliet.removeStackBlur();

				MemCache.memCache.put("FXImage_" + position, filterBitmap);
			}
		}

		return MemCache.memCache.get("FXImage_" + position);
	}

	/**
	 * After this, getView returns at once, so nothing is rendered from the recycled thumbnail.
	 */
	public void clearAll() {
		if (originalThumbnail != null) {
			originalThumbnail.recycle();
			originalThumbnail = null;
		}

		isClear = true;
	}
}
