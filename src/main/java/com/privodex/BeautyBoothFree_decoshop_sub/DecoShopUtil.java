/*
 * Keeps the stamp shop's shared static state and the lookups built on it. group_order and isExpand
 * are parallel lists of IAP IDs and expand flags; setStampItemInfo merges them with
 * Billing_sub.INAPP_STAMP_ITEM into stampItemState, with ordered entries first and every other
 * item appended as unpurchased. The other methods read that list by position: getStampList maps a
 * purchased group to a StampIndexList entry, the icon setters map an IAP ID to a drawable, and
 * getListHeight sizes a group grid or the whole list in pixels. With isMixed true they follow the
 * stampItemState order, so setStampItemInfo has to run before them.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import android.content.Context;
import android.widget.ImageView;

import com.privodex.BeautyBoothFree.R;
import com.privodex.BeautyBoothFree_billing_util.Billing_sub;
import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;

import java.util.ArrayList;

public class DecoShopUtil {
	
	/**
	 * Page identifiers; they are plain static ints, not final, so any code can reassign them.
	 */
	public static int SHOP_PAGE_DND = 0;
	public static int SHOP_PAGE_EXPAND = 1;
	public static int SHOP_PAGE_DETAIL = 2;
	public static String[] flurry_stamp_group_name;
	public static final int ColCount = 4;		//붙임 아이템 리스트의 한줄 아이콘 위젯 개수
	
	/**
	 * IAP IDs in display order; each entry at index i pairs with isExpand at the same index.
	 */
	public static ArrayList<String> group_order = new ArrayList<String>();
	/**
	 * Expand flags stored as strings and read with Boolean.parseBoolean, so anything other than
	 * "true" (ignoring case) counts as false.
	 */
	public static ArrayList<String> isExpand = new ArrayList<String>();
	/**
	 * Combined, position-indexed view used by the drag list and by every isMixed lookup; rebuilt
	 * from scratch by setStampItemInfo.
	 */
	public static ArrayList<StampItemInfo> stampItemState = new ArrayList<StampItemInfo>();
	
	public static String[] stamp_price;
	/**
	 * Only its length is read here, by the non-grid branch of getListHeight, so it must be
	 * assigned before that call.
	 */
	public static String[] stamp_group;
	
	
	public static void setStampItemInfo() {
		//groupOrder에 저장되어 있는 아이템을 저장
		//clear를 하고
		
		if (!stampItemState.isEmpty()) {
			// Clearing first makes the method idempotent; without it each call would append a
			// second copy of every group.
			stampItemState.clear();
		}
		
		
		// isExpand must hold at least group_order.size() entries or isExpand.get(i) throws
		// IndexOutOfBoundsException.
		for (int i=0; i<group_order.size(); i++) {
			stampItemState.add(new StampItemInfo(group_order.get(i), Boolean.parseBoolean(isExpand.get(i)), true));
		}
		
		//group_order에 없는 아이템은 미구입 상태로 뒤에 추가
		for (int i=0; i<Billing_sub.INAPP_STAMP_ITEM.length; i++) {
			// contains() is a linear scan, so this pass costs items x group_order.size(); a
			// duplicate in group_order is added twice by the first loop but skipped here.
			if (!group_order.contains(Billing_sub.INAPP_STAMP_ITEM[i])) {
				stampItemState.add(new StampItemInfo(Billing_sub.INAPP_STAMP_ITEM[i], false, false));
			}
		}
		
	}
	
	/**
	 * Returns null when the group at groupPosition is not purchased or its index matches none of
	 * the branches; id must lie inside the chosen StampIndexList array or the lookup throws.
	 */
	public static Integer getStampList(int groupPosition, int id) {
		
		Integer group_item = null;
		
		
		// groupPosition indexes stampItemState, so positions follow the merged order, not the raw
		// Billing_sub order.
		if (stampItemState.get(groupPosition).getPurchaseState()) {
			int groupIndex = stampItemState.get(groupPosition).getGroupIndex();
			
			if (groupIndex == Billing_sub.STAMP_HEART) {
				group_item = StampIndexList.basic_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_BUBBLE) {
				group_item = StampIndexList.bubble_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_PRINCESS) {
				group_item = StampIndexList.princess_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_FASION) {
				group_item = StampIndexList.fashionista_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_BLACK) {
				group_item = StampIndexList.black_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_WHITE) {
				group_item = StampIndexList.white_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_LOVELY) {
				group_item = StampIndexList.lovely_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_ENGLISH) {
				group_item = StampIndexList.english_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_JAPANES) {
				group_item = StampIndexList.japan_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_KOREAN) {
				group_item = StampIndexList.korea_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_COTTON) {
				group_item = StampIndexList.cotton_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_GIRLTALK) {
				group_item = StampIndexList.girltalk_stamp[id];
			} else if (groupIndex == Billing_sub.STAMP_MASQ) {
				group_item = StampIndexList.masq_stamp[id];
			} 
		}
		
		return group_item;
		
	}
	
	/**
	 * With isMixed false, groupPosition indexes INAPP_STAMP_ITEM directly; with true it indexes
	 * the reordered stampItemState. If the ID matches no branch the view keeps whatever image it
	 * already had, which matters for recycled rows.
	 */
	public static void setSmallGroupIcon(ImageView v, boolean isMixed, int groupPosition) {
		// Indexed even when isMixed is true, so groupPosition must also be within
		// INAPP_STAMP_ITEM's length.
		String groupIapID = Billing_sub.INAPP_STAMP_ITEM[groupPosition];
		
		if (isMixed) {
			groupIapID = stampItemState.get(groupPosition).getGroupIapID();
		}
		
		if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_HEART])) {
			v.setImageResource(R.drawable.stamp_shop_icon_heart_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE])) {
			v.setImageResource(R.drawable.stamp_shop_icon_bubble_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_PRINCESS])) {
			v.setImageResource(R.drawable.stamp_shop_icon_princess_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_FASION])) {
			v.setImageResource(R.drawable.stamp_shop_icon_fashion_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BLACK])) {
			v.setImageResource(R.drawable.stamp_shop_icon_black_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_WHITE])) {
			v.setImageResource(R.drawable.stamp_shop_icon_white_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_LOVELY])) {
			v.setImageResource(R.drawable.stamp_shop_icon_lovely_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_ENGLISH])) {
			v.setImageResource(R.drawable.stamp_shop_icon_eng_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_JAPANES])) {
			v.setImageResource(R.drawable.stamp_shop_icon_jp_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_KOREAN])) {
			v.setImageResource(R.drawable.stamp_shop_icon_kr_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_COTTON])) {
			v.setImageResource(R.drawable.stamp_shop_icon_cotton_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_GIRLTALK])) {
			v.setImageResource(R.drawable.stamp_shop_icon_girl_talk_s);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])) {
			v.setImageResource(R.drawable.stamp_shop_icon_masq_s);
		}

	
	}
	
	/**
	 * Same selection rules as setSmallGroupIcon, but sets the full-size drawable for each group.
	 */
	public static void setBigGroupIcon(ImageView v, boolean isMixed, int groupPosition) {
		String groupIapID = Billing_sub.INAPP_STAMP_ITEM[groupPosition];
		
		if (isMixed) {
			groupIapID = stampItemState.get(groupPosition).getGroupIapID();
		}
		
		if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_HEART])) {
			v.setImageResource(R.drawable.stamp_shop_icon_heart);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE])) {
			v.setImageResource(R.drawable.stamp_shop_icon_bubble);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_PRINCESS])) {
			v.setImageResource(R.drawable.stamp_shop_icon_princess);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_FASION])) {
			v.setImageResource(R.drawable.stamp_shop_icon_fashion);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BLACK])) {
			v.setImageResource(R.drawable.stamp_shop_icon_black);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_WHITE])) {
			v.setImageResource(R.drawable.stamp_shop_icon_white);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_LOVELY])) {
			v.setImageResource(R.drawable.stamp_shop_icon_lovely);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_ENGLISH])) {
			v.setImageResource(R.drawable.stamp_shop_icon_eng);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_JAPANES])) {
			v.setImageResource(R.drawable.stamp_shop_icon_jp);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_KOREAN])) {
			v.setImageResource(R.drawable.stamp_shop_icon_kr);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_COTTON])) {
			v.setImageResource(R.drawable.stamp_shop_icon_cotton);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_GIRLTALK])) {
			v.setImageResource(R.drawable.stamp_shop_icon_girl_talk);
		} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])) {
			v.setImageResource(R.drawable.stamp_shop_icon_masq);
		}
	}
	
	
	/**
	 * Returns a pixel height. Grid mode gives rows x row height for one group; list mode estimates
	 * the height of the whole group list from the small icon size.
	 */
	public static int getListHeight(Context context, boolean isGrid, boolean isMixed, int groupPosition) {
		if (isGrid) {	//그룹의 아이템 줄 수 x 한 줄 높이
			
			int height = 0;

			int one_height;

			
			String groupIapID = Billing_sub.INAPP_STAMP_ITEM[groupPosition];
			
			
			if (isMixed) {
				// Row height in dp: 75 in mixed mode (81 on tablets) and 65 otherwise; density
				// converts it to pixels below.
				one_height = 75;
				if (BeautyBoothCommon.isTablet) one_height = 81;
				groupIapID = stampItemState.get(groupPosition).getGroupIapID();
			} else {
				one_height = 65;	
			}
			
					
			// For example 75 dp at density 2.0 gives 150 px per row.
			float ROW_HEIGHT = one_height * context.getResources().getDisplayMetrics().density;
			int loadedItemCount = 0;
			if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_HEART])) {

				loadedItemCount = StampIndexList.basic_stamp_ThumbIds.length;
				// Rounds up so a partial last row still counts: 10 items / 4 columns = 2.5, ceil
				// gives 3 rows, and at 150 px per row the result is 450.
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE])) {

				loadedItemCount = StampIndexList.bubble_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
				
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_PRINCESS])) {

				loadedItemCount = StampIndexList.princess_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_FASION])) {
				
				loadedItemCount = StampIndexList.fashionista_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
			
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BLACK])) {

				loadedItemCount = StampIndexList.black_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_WHITE])) {

				loadedItemCount = StampIndexList.white_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
				
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_LOVELY])) {

				loadedItemCount = StampIndexList.lovely_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_ENGLISH])) {

				loadedItemCount = StampIndexList.english_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_JAPANES])) {
				
				loadedItemCount = StampIndexList.japan_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);

			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_KOREAN])) {
				
				loadedItemCount = StampIndexList.korea_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
				
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_COTTON])) {
				
				loadedItemCount = StampIndexList.cotton_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);			
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_GIRLTALK])) {

				loadedItemCount = StampIndexList.girltalk_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
				
			} else if (groupIapID.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])) {

				loadedItemCount = StampIndexList.masq_stamp_ThumbIds.length;
				height = (int) Math.ceil((loadedItemCount + 0.0) / DecoShopUtil.ColCount);
			
			} 

			// If the ID matched no branch, height stays 0 and the method returns 0.
			return Math.round(height * ROW_HEIGHT);		
			
		} else {
			int height = 0;
			
			//화면 밀도가 3.0 이상이면 보정값을 다르게 적용
			float dpi = context.getResources().getDisplayMetrics().density;			
			float div;
			
			// The subtracted correction depends on density: 1.7 below 3.0, 1.3 at 3.0 or above.
			if (dpi < 3)
				div = 1.7f;
			else
				div = 1.3f;

			// getIntrinsicHeight returns pixels for the current density, so no density multiply is
			// applied here.
			float ROW_HEIGHT = context.getResources().getDrawable(R.drawable.stamp_shop_icon_bubble_s).getIntrinsicHeight();

			// For example 13 groups, density 2.0 (div 1.7) and a 60 px icon give round(11.3 x 60)
			// = 678.
			height = Math.round((stamp_group.length - div) * ROW_HEIGHT);

			return height;
		}
	}
}
