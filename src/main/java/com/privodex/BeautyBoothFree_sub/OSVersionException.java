/*
 * Removes a global layout listener through whichever method name the running platform provides,
 * chosen by the API level held in BeautyBoothCommon.apiVersion.
 */
package com.privodex.BeautyBoothFree_sub;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class OSVersionException {

	/** removeOnGlobalLayoutListener exists from API 16; older versions use the former name. */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (BeautyBoothCommon.apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}
}
