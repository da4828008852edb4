/*
 * Adapter for the drag-and-drop list of stamp groups. getCount and getItem read
 * DecoShopUtil.group_order, while each row's icon and name come from DecoShopUtil.stampItemState
 * at the same position. update moves one entry inside group_order only; stampItemState shows the
 * new order only after DecoShopUtil.setStampItemInfo rebuilds it.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.BeautyBoothFree.R;

public class DragListAdapter extends BaseAdapter {

	private Context context = null;
	private final int TEXT_SIZE_GROUP = 15;

	public DragListAdapter(Context context) {
		this.context = context;
	}

	private class DND_ViewHolder {
		ImageView child_icon;
		TextView  child_name;
	}

	/**
	 * Inflates the layout only when no recycled view is supplied; passing a null root means the
	 * inflated view gets no layout params from a parent.
	 */
	public View getConvertView(View convertView, int layout) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, null);
		}
		return convertView;
	}

	/**
	 * The holder is created only when a row is first inflated and is stored as the tag, so
	 * recycled rows skip the findViewById calls.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getConvertView(convertView, R.layout.stamp_dnd_child_row);

			DND_ViewHolder holder = new DND_ViewHolder();
			holder.child_icon = (ImageView) convertView.findViewById(R.id.child_icon);
			holder.child_name = (TextView) convertView.findViewById(R.id.child_name);
			convertView.setTag(holder);
		}

		DND_ViewHolder holder = (DND_ViewHolder) convertView.getTag();

		convertView.setPadding(0, 0, 0, 0);
		DecoShopUtil.setSmallGroupIcon(holder.child_icon, true, position);
		
		holder.child_name.setText(DecoShopUtil.stampItemState.get(position).getGroupName());
		
		holder.child_name.setTextColor(Color.parseColor("#737170"));
		holder.child_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_GROUP);
		holder.child_name.setTextScaleX(1);
		holder.child_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return convertView;
	}

	/**
	 * Removes first and then inserts, so down is an index into the shortened list: [A,B,C,D] with
	 * update(0,2) gives [B,C,A,D].
	 */
	public void update(int start, int down) {
		
		String str = DecoShopUtil.group_order.get(start);
		
		DecoShopUtil.group_order.remove(start);
		DecoShopUtil.group_order.add(down, str);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return DecoShopUtil.group_order.size();
	}

	@Override
	public Object getItem(int position) {

		return DecoShopUtil.group_order.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so an item's id changes whenever update moves it.
		return position;
	}

}
