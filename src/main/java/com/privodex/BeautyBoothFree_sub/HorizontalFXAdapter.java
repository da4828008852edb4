/*
 * Feeds a horizontal list of filter thumbnails: one row per filter, a "01 Normal" row showing the
 * unfiltered picture, and two Shop rows, one at each end, until a filter purchase is recorded.
 * getView fills in each row's name and selection state, then starts a ThumbnailTask. The task
 * renders the filtered thumbnail off the UI thread from the shared originalThumbnail and caches it
 * in MemCache under "FXImage_" plus the row position. The `selected` field tracks the row whose
 * selector is lit, and startblinkingAnimation moves it. After clearAll the thumbnail is recycled
 * and getView returns null.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.BeautyBoothFree.Activity_Main;
import com.privodex.BeautyBoothFree.IAP.IAPManager;
import com.privodex.BeautyBoothFree.Juliet;
import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_filter_sub.FilterAdapter;

public class HorizontalFXAdapter extends BaseAdapter {

	private LayoutInflater            mInflater;
	private FilterAdapter             filterAdapter;
	private Context                   context;
	/**
	 * Decode settings are 32-bit ARGB with no density scaling, and inSampleSize 4 decodes each
	 * side at a quarter of its size.
	 */
	private BitmapFactory.Options     options       = new BitmapFactory.Options();
	/**
	 * Unfiltered thumbnail, PictureController.thumb_w by thumb_h in size. It is the image for the
	 * Normal row and the input for every filtered thumbnail.
	 */
	private Bitmap                    originalThumbnail;
	/**
	 * Picks the row layout: true adds one extra leading row (Normal), false adds three (Shop,
	 * Normal, trailing Shop).
	 */
	private boolean                   isPurchasedFilterItem = false;
	/**
	 * Set by clearAll; once it is true, getView stops building rows.
	 */
	private boolean                   isClear = false;
	
	/**
	 * Selector image of the currently chosen row, set by getView or startblinkingAnimation; it
	 * stays null until such a row is built.
	 */
	private ImageView  selected;
	public int item_width;

	public HorizontalFXAdapter(Context c, FilterAdapter adapter) {
		mInflater = LayoutInflater.from(c);
		filterAdapter = adapter;
		context = c;
		
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		options.inSampleSize = 4;
		
		// 구매한 필터아이템 있을 경우
		if ( IAPManager.upgrade_order || IAPManager.filter_order ) {
			isPurchasedFilterItem = true;	
		}
		
		// 썸네일을 따로 한 장 만든다.
		originalThumbnail = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
		// Filled at construction time, before any ThumbnailTask reads it.
		Juliet.getThumbnailIndex(PictureController.thumb_w, PictureController.thumb_h, originalThumbnail);
		
		isClear = false;
	}
	
	/**
	 * The list only picks up the shorter layout after it queries the adapter again, for example
	 * after notifyDataSetChanged.
	 */
	public void setPurchaseFlag() {
		isPurchasedFilterItem = true;
	}
	
	public boolean getPurchaseFlag() {
		return isPurchasedFilterItem;
	}
	
	@Override
	public int getCount() {
		// With five filters, unpurchased gives 8 rows (0 Shop, 1 Normal, 2 to 6 filters, 7 Shop)
		// and purchased gives 6 (0 Normal, 1 to 5 filters).
		return isPurchasedFilterItem ? filterAdapter.total.size() + 1 : filterAdapter.total.size() + 3;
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
		View view = null;
		if(!isClear){
			FXHorizontalViewHolder holder;
		    if (convertView == null) {
		    	convertView = mInflater.inflate(R.layout.sub_menu_fx, null);
		    	
		        holder = new FXHorizontalViewHolder();
		        holder.image = (ImageView)convertView.findViewById(R.id.image);
		        holder.select = (ImageView)convertView.findViewById(R.id.select);
		        holder.effect = (ImageView)convertView.findViewById(R.id.effect);
		        holder.filter_name = (TextView)convertView.findViewById(R.id.filter_name);
		        convertView.setTag(holder);
		    } else {
		        holder = (FXHorizontalViewHolder)convertView.getTag();
		    }
		    
			// A recycled row may have been a Shop row with the selector hidden, or a purchased row
			// with a shadow, so visibility and the plain name are restored first.
			holder.filter_name.setVisibility(View.VISIBLE);
			holder.select.setVisibility(View.VISIBLE);
			holder.filter_name.setShadowLayer(0, 0, 0, 0);
			
			// Offset from row position to filter index: position 4 maps to filter 2 when
			// unpurchased and to filter 3 when purchased.
			int icon_gap; 
			if ( isPurchasedFilterItem ) {
				icon_gap = 1;
			} else {
				icon_gap = 2;
			}
			
			// Without a loaded picture, no name or thumbnail is set, so a row keeps whatever it
			// showed when inflated or recycled.
			if (PictureController.hasBitmap) {
				// 구매 안했을 경우 첫번째 Normal 예외처리
				if ( (isPurchasedFilterItem && position == 0) || (!isPurchasedFilterItem && position == 1) ) {
					holder.filter_name.setText("01 Normal");
					holder.filter_name.setTextColor(Color.WHITE);

					new ThumbnailTask(position, holder).execute();
				} else if ( !isPurchasedFilterItem && (position == 0 || position == filterAdapter.total.size() + 2) ) {
					holder.select.setVisibility(View.GONE);
					holder.filter_name.setText("Shop");
					holder.image.setImageResource(R.drawable.effect_filter_shop_icon);
					holder.image.setSelected(true);
				} else {
					int filterIndex = (position - icon_gap);
					
					int filter_position = filterAdapter.total.get(filterIndex).filterID;
					int iapStartNo = filterAdapter.getPurchasedItemStartPosition();

					// Filters whose ID is above the purchased-item start position are drawn pink
					// with a light shadow; all others are drawn white.
					if ( filter_position > iapStartNo ) {
						holder.filter_name.setTextColor(Color.parseColor("#ef6878"));
						holder.filter_name.setShadowLayer(3, 2, 2, Color.parseColor("#ffe9e9"));
					} else {
						holder.filter_name.setTextColor(Color.WHITE);
					}
					
					// IDs below 10 get a leading zero, so ID 7 named X reads "07 X", in the same
					// form as "01 Normal".
					if (filter_position < 10) {
						holder.filter_name.setText("0" + filter_position + " " + filterAdapter.total.get(filterIndex).filterName);
					} else {
						holder.filter_name.setText(filter_position + " " + filterAdapter.total.get(filterIndex).filterName);
					}
					
					new ThumbnailTask(position, holder).execute();
				}
			}
			
			// The Normal row gives position - icon_gap of -1, so it is lit when current_filter_num
			// is -1. The effect image is hidden on unselected rows so a recycled row does not keep
			// its sparkle.
			if(Activity_Main.current_filter_num == position-icon_gap){
				selected = holder.select;
				holder.select.setSelected(true);
			}else{
				holder.select.setSelected(false);
				holder.effect.setVisibility(View.INVISIBLE);
			}
			view = convertView;
		}
	    return view;
	}
	
	/**
	 * Expects a row view built by getView, whose tag is its holder, and expects `selected` to be
	 * set already, because the old selector is cleared first. The rotate animation plays on the
	 * effect image, and the image is hidden when the animation ends.
	 */
	public void startblinkingAnimation(View view){
		selected.setSelected(false);
		final FXHorizontalViewHolder holder = (FXHorizontalViewHolder)view.getTag();
		selected = holder.select;
		holder.select.setSelected(true);
		holder.effect.setVisibility(View.VISIBLE);
		Animation twinkle = AnimationUtils.loadAnimation(context, R.anim.rotate);
		twinkle.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				holder.effect.setVisibility(View.GONE);
			}
			
		});
		holder.effect.startAnimation(twinkle);
	}
	
	/**
	 * Cached child views of one row, stored as the row's tag so a recycled view skips
	 * findViewById.
	 */
	private class FXHorizontalViewHolder {
	    ImageView image;
	    ImageView select;
	    ImageView effect;
	    TextView filter_name;
	}
	
	private class ThumbnailTask extends AsyncTask<Object, Integer, Bitmap> {
		private int position;
		private FXHorizontalViewHolder holder;
		/**
		 * Same offset rule as getView, fixed from the purchase flag at the moment the task is
		 * created.
		 */
		private int icon_gap;
		
		public ThumbnailTask(int position, FXHorizontalViewHolder holder) {
			this.position = position;
			this.holder = holder;
			
			if ( isPurchasedFilterItem ) {
				icon_gap = 1;
			} else {
				icon_gap = 2;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Blanks the image and drops any mirror animation, so a recycled row does not show its
			// previous thumbnail while this one renders.
			if(holder != null) {
				holder.image.setImageBitmap(null);
				holder.image.clearAnimation();	
			}
			super.onPreExecute();
		}		

		@Override
		protected Bitmap doInBackground(Object... params) {			
			Bitmap b = null;
			
			try {
				if(isCancelled()) {
					b = null;
				} else if(MemCache.memCache.get("FXImage_" + position) == null) {
					if ( (isPurchasedFilterItem && position == 0) || (!isPurchasedFilterItem && position == 1) ) {
						b = originalThumbnail;
					} else {
						b = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
						
						int filterIndex = (position - icon_gap);						
						
						// Steps in order: clear the preview, load originalThumbnail as its input,
						// size and run the filter at thumbnail size, apply the list alpha blend,
						// then copy the preview into b.
						Juliet.removePreviewIndex();
						Juliet.setPreviewIndex(originalThumbnail);
						
						filterAdapter.total.get(filterIndex).setSize(PictureController.thumb_w, PictureController.thumb_h);
						filterAdapter.total.get(filterIndex).process();
						Juliet.setAlphaBlendIndexForList(PictureController.thumb_w, PictureController.thumb_h, 0);
						Juliet.getPreviewIndex(PictureController.thumb_w, PictureController.thumb_h, b);
						
						Juliet.removeStackBlur();
						
						MemCache.memCache.put("FXImage_" + position, b);
						// While b holds a strong reference, the soft reference cannot be cleared,
						// so this read returns the same bitmap.
						b = MemCache.memCache.get("FXImage_" + position);
					}	
				} else {
					b = MemCache.memCache.get("FXImage_" + position);
				}
			} catch (Exception e) {
				b = null;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			if(bitmap != null) {
				// Runs through post on the image view; the flip below pivots on half of that
				// view's width and height.
				holder.image.post(new Runnable() {
					@Override
					public void run() {
						holder.image.setImageBitmap(bitmap);
						
						if (Activity_Main.isFlip) {
							// Scaling x from 1 to -1 in zero time, with fill-after, mirrors the
							// thumbnail horizontally about its centre while Activity_Main.isFlip
							// is set.
							Animation flipAni = new ScaleAnimation(1f, -1f, 1f, 1f, holder.image.getWidth() / 2, holder.image.getHeight() / 2);
							flipAni.setFillAfter(true);
							flipAni.setDuration(0);
							holder.image.startAnimation(flipAni);
						}
					}
				});
			}				
		}
	}	
	
	/**
	 * Recycles originalThumbnail and disables getView; the FXImage bitmaps already in MemCache are
	 * left there.
	 */
	public void clearAll() {
		if ( originalThumbnail != null ) {
			originalThumbnail.recycle();
			originalThumbnail = null;
		}
		
		isClear = true;
	}

}
