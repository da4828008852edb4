/*
 * Maps the store constant fixed at build time to store-specific URIs: linkMoreApps opens the
 * publisher's listing with an ACTION_VIEW intent, and linkRateReview returns the app's own page as
 * a string for the caller to open.
 */
package com.privodex.BeautyBoothFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketValues {

	public enum MarketType{
		TEST, GOOGLE, NAVER, AMAZON, SAMSUNG, APPFREE, QIIP
	}
	
	/**
	 * A compile-time constant, so only the branches that match it ever run.
	 */
	public final static MarketType curMarketType = MarketType.GOOGLE;
	
	/**
	 * The final else serves every constant not matched above. startActivity throws
	 * ActivityNotFoundException when no installed app handles the URI, and nothing here catches
	 * it.
	 */
	public static void linkMoreApps(Activity curActivity)
	{
		if (curMarketType == MarketType.NAVER)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/web/subHome.nhn?developerEnglishId=examplesoft"));
			curActivity.startActivity(intent);
		}
		else if (curMarketType == MarketType.AMAZON)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Dmobile-apps&field-keywords=Examplesoft Inc."));
			curActivity.startActivity(intent);
		}
		else if (curMarketType == MarketType.SAMSUNG)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.fx"));
			curActivity.startActivity(intent);
		}
		else if (curMarketType == MarketType.QIIP)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.qiip.jp/uwSearch/searchList.omp?ucSearchIn.searchWord=Examplesoft"));
			curActivity.startActivity(intent);
		}
		else if (curMarketType == MarketType.APPFREE)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appList?cp_no=23598&category=seller"));
			curActivity.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Examplesoft Inc.&c=apps"));
			curActivity.startActivity(intent);
		}
	}
	
	/**
	 * Returns the URI instead of opening it; the final else serves every constant not tested
	 * above, including the current default.
	 */
	public static String linkRateReview() {
		
		String link = "";
		
		if (curMarketType == MarketType.AMAZON)		link = "amzn://apps/android?p=com.privodex.BeautyBoothFree"; 
		else if (curMarketType == MarketType.SAMSUNG) link = "http://www.samsungapps.com/mercury/topApps/topAppsDetail.as?productId=000000533910";
		else if (curMarketType == MarketType.NAVER) link = "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=9100"; 
		else link = "market://details?id=com.privodex.BeautyBoothFree";
			
		return link;

	}
}
