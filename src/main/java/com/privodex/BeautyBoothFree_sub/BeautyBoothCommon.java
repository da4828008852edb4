/*
 * Holds app-wide constants and a few mutable static globals that other classes read and assign
 * directly: memory-size thresholds, storage folder names and paths, shared-preference key strings,
 * and store page URIs. Nothing here is synchronized or checked, so the last value written is what
 * every reader sees next.
 */
package com.privodex.BeautyBoothFree_sub;

import android.os.Environment;

public class BeautyBoothCommon {
	public static boolean isTablet = false;
	
	//file
	public static int MAX_MEMORY = 0;	//available max memory
	/**
	 * Fixed size constants, the preview one twice the general one; MAX_MEMORY beside them starts
	 * at 0 and holds a real figure only once some caller assigns it.
	 */
	public final static int MEMORY_STANDARD_SIZE = 256; 
	public final static int MEMORY_STANDARD_SIZE_FOR_PREVIEW = 512;
	
	/**
	 * Starts at 0, so any read before a caller assigns it sees 0.
	 */
	public static int apiVersion = 0;
	
	public static final String AppName = "BeautyBooth";
	public static final String FolderName_App = "/"+AppName;
	public static final String FolderName_Camera = "/DCIM/Camera";
	/**
	 * Index 0 is the app's own folder name and index 1 the camera folder, matching the last
	 * segments of FolderName_App and FolderName_Camera without their leading slashes.
	 */
	public static final String[] FolderName = {AppName, "Camera"};	//store directory name of sdcard
	/**
	 * Both paths are built once, when the class is first loaded, from the external storage
	 * directory at that moment; each ends with a slash so a file name can be appended directly,
	 * e.g. tempPath + "x.jpg".
	 */
	public static final String tempPath = Environment.getExternalStorageDirectory().toString()+ FolderName_App+"/.temp/";
	public static final String stampPath = Environment.getExternalStorageDirectory().toString()+ FolderName_App+"/.stamp/";
	
	//About contents
	public static String language;
	
	//shared preferences
	public static final String PREF_KEY_CURRENT_VERSION = "Version";
	/**
	 * The stored key string differs from the constant name, so saved values are found only under
	 * "isNewbie"; changing the string would lose them.
	 */
	public static final String PREF_KEY_DIFFERENT_VERSION = "isNewbie";
	public static final String PREF_KEY_SAVE_FOLDER = "isBBFolder";
	public static final String PREF_KEY_SPLASH_FIRST = "isSplashFirst";
	public static final String PREF_KEY_TUTORIAL_FIRST = "isTutorialFirst";
	public static final String PREF_KEY_EYE_FIRST = "isEyeFirst";
	public static final String PREF_KEY_MAIN_TAP = "isMainTapHereFirst";
	public static final String PREF_KEY_STAMP_TAP = "isStampTapHereFirst";
	public static final String PREF_KEY_BORDER_EXPLORE_FIRST = "isBorderExploreFirst";
	public static final String PREF_KEY_FILTER_EXPLORE_FIRST = "isFilterExploreFirst";
	public static final String PREF_KEY_USER_STAMP_FIRST = "isUserStampFirst";
	public static final String PREF_KEY_STAMP_PURCHASE = "Stamp Group Purchase";
	public static final String PREF_KEY_GROUP_LIST = "Stamp Group List";
	public static final String PREF_KEY_EXPAND_LIST = "Stamp Group Expand";
	public static final String PREF_KEY_SAVE_COUNT_FOR_REVIEW = "Save count for Review";
	/**
	 * Despite the PREF_KEY prefix, this and the following store constants are URIs for opening a
	 * rating page, not preference keys.
	 */
	public static final String PREF_KEY_RATE_REVIEW_GOOGLE = "market://details?id=com.privodex.BeautyBoothFree";
	public static final String PREF_KEY_RATE_REVIEW_AMAZON = "amzn://apps/android?p=com.privodex.BeautyBoothFree";
	public static final String PREF_KEY_RATE_REVIEW_SAMSUNG = "http://www.samsungapps.com/mercury/topApps/topAppsDetail.as?productId=000000533910";
	public static final String PREF_KEY_RATE_REVIEW_TSTORE = "http://tsto.re/0000315537";
	public static final String PREF_KEY_RATE_REVIEW_NAVER = "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=9100";
	public static final String PREF_KEY_RATE_REVIEW_LG = "http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010374204";
	public static final String PREF_KEY_RATE_REVIEW_KT = "http://market.olleh.com/appDetail?ptype=C&pid=51200012360357";
	public static final String PREF_KEY_KAKAO_SAVE_COUNT_FOR_UPGRADE = "Save count for Kakao upgrade";
	public static final String PREF_KEY_KAKAO_FIRST_LOAD_IMG_FOR_UPGRADE = "Load image for Kakao upgrade";
	}
