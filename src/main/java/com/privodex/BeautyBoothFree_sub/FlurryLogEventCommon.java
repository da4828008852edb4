/*
 * Thin wrapper over the Flurry analytics agent: session start and end calls take the caller's
 * Context, and events are logged under a category name with string key/value parameters. Each send
 * is also echoed through Util.setLogMessage with a flag that is off here.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryLogEventCommon {
	
	private static final boolean isLogMsgOn = false;
	private static final String TAG = "FlurryLogEventCommon";
	
	public enum FlurryCategory {
		Filter,
		Eye,
		StampModule,
		Border, 
		Save, 
		Setting,
	}
	public static final String PhotoStamp = "PhotoStamp";
	public enum FlurryKey{
		//category: Filter
		FilterName, 
		//category: Eye
		EyeNumber , 
		//category: PhotoStamp
		StampRecommendSNSName , 
		StampBannerCategoryName , 
		StampFileName , 
		StampCategoryName , 
		Stamp , 
		//category: Border
		BorderNumber , 
		//category: Save
		SaveValue,
		//category: Setting
		Tutorial, 
		Facebook,
	}
	
	public static void startFlurrySession(Context context) {
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}
	public static void endFlurrySession(Context context) {
		FlurryAgent.onEndSession(context);
	}
	/**
	 * Wraps one key/value pair into a fresh single-entry map, e.g. ("Filter", "FilterName", "x")
	 * sends category Filter with {FilterName=x}.
	 */
	public static void logEventFlurryDate(String category, String key, String value) {
		Map<String, String> flurry_value = new HashMap<String, String>();
		flurry_value.put(key, value);
		FlurryAgent.logEvent(category, flurry_value);
		Util.setLogMessage(isLogMsgOn, Log.INFO, TAG, category + " / values : " + flurry_value.toString());
	}
	public static void logEventFlurryDate(String category, Map<String, String> flurry_values) {
		// Sends a copy, so changes the caller makes to its own map afterwards do not alter what
		// was handed to the agent.
		Map<String, String> sendItem = new HashMap<String, String>(flurry_values);
		FlurryAgent.logEvent(category, sendItem);
		Util.setLogMessage(isLogMsgOn, Log.INFO, TAG, category + " / values : " + sendItem.toString());
	}
}
