/*
 * Supplies the rows of a horizontal shape picker. Each row shows one stamp shape and a selection
 * mark, and the mark is visible only on the row whose position setFrame last stored. The free-hand
 * shape is set straight from its resource. The other shapes are decoded once at reduced size and
 * kept per position, so scrolling back reuses the decoded bitmap. Views are recycled through a tag
 * holder, so every call sets both the image and the mark afresh.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree.R;

/**
 * Shapes of the photo stamp in the order StampUserControllView.setCurrentStamp takes them:
 * free-hand first, then us_1 to us_11. The chosen one is framed.
 */
public class HorizontalPhotoStampAdapter extends BaseAdapter {
	private static final int[] shape_idx = {
			R.drawable.photostamp_freehand,
			R.drawable.us_1, R.drawable.us_2, R.drawable.us_3,
			R.drawable.us_4, R.drawable.us_5, R.drawable.us_6,
			R.drawable.us_7, R.drawable.us_8, R.drawable.us_9,
			R.drawable.us_10, R.drawable.us_11 };
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Indexed like shape_idx. Entry 0 is never filled, because position 0 uses its resource
	 * directly.
	 */
	private Bitmap[] thumbnails = new Bitmap[shape_idx.length];
	/**
	 * Starts on the free-hand shape. setFrame changes only this field, so the rows show the new
	 * frame only when getView runs for them again.
	 */
	private int selected_position = 0;

	public HorizontalPhotoStampAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return shape_idx.length;
	}

	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setFrame(int position) {
		selected_position = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_menu_border, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.image.setImageResource(shape_idx[0]);
		} else {
			// The shapes are full-size stamps; the row shows them at a quarter of their size.
			if (thumbnails[position] == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 keeps every fourth pixel along each side, so a 400x400 shape
				// decodes to 100x100.
				options.inSampleSize = 4;
				thumbnails[position] = BitmapFactory.decodeResource(context.getResources(), shape_idx[position], options);
			}
			holder.image.setImageBitmap(thumbnails[position]);
		}
		// Set on every bind, not only on inflate, because a recycled view may still carry the mark
		// of its former position.
		holder.select.setVisibility(position == selected_position ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView select;
	}
}
