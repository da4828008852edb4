/*
 * Describes one stamp group in the decoration shop: the purchase id it was built from, whether it
 * is bought, and whether it is expanded. It also holds a display name and an index looked up from
 * that id. The constructor stores the two flags and then calls getIAP_ToGroupName. That method
 * matches the id against Billing_sub.INAPP_STAMP_ITEM and reads the name from
 * DecoShopUtil.stamp_group at the same index, so both arrays must share one ordering.
 */
package com.privodex.BeautyBoothFree_decoshop_sub;

import com.privodex.BeautyBoothFree_billing_util.Billing_sub;

public class StampItemInfo {
	
	/**
	 * Purchase id the group was created with; it is the key for the name and index lookup.
	 */
	private String groupIapID;
	/**
	 * groupName stays null and groupIndex stays 0 when the id matches none of the known stamp
	 * items.
	 */
	private String groupName;
	private int groupIndex;
	private boolean isPurchase;
	private boolean isExpand;
	
	public StampItemInfo(String groupIapID, boolean isExpand, boolean isPurchase) {
		this.groupIapID = groupIapID;
		this.isExpand = isExpand;
		this.isPurchase = isPurchase;
		getIAP_ToGroupName(groupIapID);
	}

	/**
	 * Only replaces the id. groupName and groupIndex keep their earlier values unless
	 * getIAP_ToGroupName is called again with the new id.
	 */
	public void setStampID(String stampID) {
		this.groupIapID = stampID;
	}
	
	public void setPurchaseState(boolean isPurchase) {
		this.isPurchase = isPurchase;
	}
	
	public void setExpandState(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public String getGroupIapID() {
		return groupIapID;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public int getGroupIndex() {
		return groupIndex;
	}
	
	public boolean getPurchaseState() {
		return isPurchase;
	}
	
	public boolean getExpandState() {
		return isExpand;
	}
	
	/**
	 * Compares the id with each known stamp item in a fixed order and stops at the first equal
	 * one. The same Billing_sub constant indexes both the id table and the name table. A null
	 * IapId throws NullPointerException, and an unknown id leaves both fields unchanged.
	 */
	public void getIAP_ToGroupName(String IapId) {
		if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_HEART])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_HEART];
			groupIndex = Billing_sub.STAMP_HEART;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BUBBLE])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_BUBBLE];
			groupIndex = Billing_sub.STAMP_BUBBLE;
		}
		
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_PRINCESS])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_PRINCESS];
			groupIndex = Billing_sub.STAMP_PRINCESS;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_FASION])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_FASION];
			groupIndex = Billing_sub.STAMP_FASION;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_BLACK])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_BLACK];
			groupIndex = Billing_sub.STAMP_BLACK;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_WHITE])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_WHITE];
			groupIndex = Billing_sub.STAMP_WHITE;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_LOVELY])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_LOVELY];
			groupIndex = Billing_sub.STAMP_LOVELY;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_ENGLISH])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_ENGLISH];
			groupIndex = Billing_sub.STAMP_ENGLISH;
		}
		
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_JAPANES])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_JAPANES];
			groupIndex = Billing_sub.STAMP_JAPANES;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_KOREAN])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_KOREAN];
			groupIndex = Billing_sub.STAMP_KOREAN;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_COTTON])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_COTTON];
			groupIndex = Billing_sub.STAMP_COTTON;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_GIRLTALK])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_GIRLTALK];
			groupIndex = Billing_sub.STAMP_GIRLTALK;
		}
		else if(IapId.equals(Billing_sub.INAPP_STAMP_ITEM[Billing_sub.STAMP_MASQ])) {
			groupName = DecoShopUtil.stamp_group[Billing_sub.STAMP_MASQ];
			groupIndex = Billing_sub.STAMP_MASQ;
		}
	}

}
