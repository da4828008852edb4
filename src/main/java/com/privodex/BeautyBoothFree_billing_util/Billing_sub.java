package com.privodex.BeautyBoothFree_billing_util;

import com.privodex.BeautyBoothFree.MarketValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The shop's catalogue: the stamp groups with their product ids, the purchase categories and the
 * market's own id for each default product id. The STAMP_* indices follow the order of the
 * stamp_group, stamp_price and flurry_stamp_group arrays.
 */
public class Billing_sub {

	public static final int STAMP_HEART = 0;
	public static final int STAMP_BUBBLE = 1;
	public static final int STAMP_PRINCESS = 2;
	public static final int STAMP_FASION = 3;
	public static final int STAMP_BLACK = 4;
	public static final int STAMP_WHITE = 5;
	public static final int STAMP_LOVELY = 6;
	public static final int STAMP_ENGLISH = 7;
	public static final int STAMP_JAPANES = 8;
	public static final int STAMP_KOREAN = 9;
	public static final int STAMP_COTTON = 10;
	public static final int STAMP_GIRLTALK = 11;
	public static final int STAMP_MASQ = 12;

	public static final int IAP_CATEGORY_UPGRADE = 0;
	public static final int IAP_CATEGORY_FILTER = 1;
	public static final int IAP_CATEGORY_EYE = 2;
	public static final int IAP_CATEGORY_BORDER = 3;
	public static final int IAP_CATEGORY_STAMP = 4;

	private static final String IAP_UPGRADE = "com.privodex.beautyboothfree.iap.001";
	private static final String IAP_FILTER = "com.privodex.beautyboothfree.iap.002";
	private static final String IAP_EYE = "com.privodex.beautyboothfree.iap.003";
	private static final String IAP_BORDER = "com.privodex.beautyboothfree.iap.004";

	/**
	 * One product id per stamp group, at its STAMP_* index. Ids starting with "FREE" are never
	 * sold: HEART is owned from install (addFreeStamp), BUBBLE is unlocked by the Twitter post.
	 */
	public static String[] INAPP_STAMP_ITEM = {
		"FREE_STAMP_HEART",
		"FREE_STAMP_BUBBLE",
		"com.privodex.beautyboothfree.iap.005",
		"com.privodex.beautyboothfree.iap.006",
		"com.privodex.beautyboothfree.iap.007",
		"com.privodex.beautyboothfree.iap.008",
		"com.privodex.beautyboothfree.iap.009",
		"com.privodex.beautyboothfree.iap.010",
		"com.privodex.beautyboothfree.iap.011",
		"com.privodex.beautyboothfree.iap.012",
		"com.privodex.beautyboothfree.iap.013",
		"com.privodex.beautyboothfree.iap.014",
		"com.privodex.beautyboothfree.iap.015"
	};

	/** Default product id -> the id the current market sells it under. Built by setSKUS. */
	private static HashMap<String, String> marketPID = new HashMap<String, String>();

	/**
	 * Builds the market ids of every sold product. Only Samsung sells under ids of its own; the
	 * other markets use the default ids.
	 */
	public static void setSKUS() {
		marketPID.clear();
		ArrayList<String> sold = new ArrayList<String>(Arrays.asList(IAP_UPGRADE, IAP_FILTER, IAP_EYE, IAP_BORDER));
		for (String sku : INAPP_STAMP_ITEM) {
			if (!sku.startsWith("FREE"))
				sold.add(sku);
		}
		for (int i = 0; i < sold.size(); i++) {
			if (MarketValues.curMarketType == MarketValues.MarketType.SAMSUNG)
				marketPID.put(sold.get(i), String.format("%012d", 100001 + i));
			else
				marketPID.put(sold.get(i), sold.get(i));
		}
	}

	/** Adds the groups owned from install to a new group list. */
	public static void addFreeStamp(ArrayList<String> list) {
		list.add(INAPP_STAMP_ITEM[STAMP_HEART]);
	}

	/** True for a group owned from install. */
	public static boolean getFreeStamp(String sku) {
		return INAPP_STAMP_ITEM[STAMP_HEART].equals(sku);
	}

	/** The product id bought by a shop button: a pack, the upgrade, or the stamp group at page. */
	public static String getIAPItem(int category, int stampGroupPage) {
		if (category == IAP_CATEGORY_UPGRADE)
			return IAP_UPGRADE;
		else if (category == IAP_CATEGORY_FILTER)
			return IAP_FILTER;
		else if (category == IAP_CATEGORY_EYE)
			return IAP_EYE;
		else if (category == IAP_CATEGORY_BORDER)
			return IAP_BORDER;
		return INAPP_STAMP_ITEM[stampGroupPage];
	}

	/** The id the current market sells a default product id under; unknown ids come back as given. */
	public static String changeDefaultPIDToMarketPID(String defaultPid) {
		if (marketPID.isEmpty())
			setSKUS();
		String pid = marketPID.get(defaultPid);
		return pid != null ? pid : defaultPid;
	}

	/** Every stamp group's product id. */
	public static ArrayList<String> getAll() {
		return new ArrayList<String>(Arrays.asList(INAPP_STAMP_ITEM));
	}
}
