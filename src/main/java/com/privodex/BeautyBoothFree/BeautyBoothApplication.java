/*
 * Sets up process-wide static state when the Application is created, before any activity runs. It
 * opens the "pref" shared preferences and its editor on Activity_Main, and records the SDK level,
 * a tablet flag, the heap limit in MiB and the system language code on BeautyBoothCommon, where
 * other classes read them. It also calls FlurryLogEventCommon.startFlurrySession.
 */
package com.privodex.BeautyBoothFree;

import android.app.Application;
import android.os.Build;

import com.privodex.BeautyBoothFree_sub.BeautyBoothCommon;
import com.privodex.BeautyBoothFree_sub.FlurryLogEventCommon;

import java.util.Locale;

public class BeautyBoothApplication extends Application {

	/**
	 * Set to true in onCreate; nothing in this class ever sets it back.
	 */
	public static boolean isFirstLoad;

	@Override public void onCreate() {
		super.onCreate();

		// The preferences are opened only when no handle exists yet, so a handle that is already
		// set is kept.
		if( Activity_Main.pref == null ){
			Activity_Main.pref = getSharedPreferences("pref", MODE_PRIVATE);
			Activity_Main.editor = Activity_Main.pref.edit();
		}

        BeautyBoothCommon.apiVersion = android.os.Build.VERSION.SDK_INT;

        FlurryLogEventCommon.startFlurrySession(getApplicationContext());

        // The devices matched by isNotTablet are always reported as phones, whatever the
        // R.bool.isTablet resource says.
        if(isNotTablet())
        	BeautyBoothCommon.isTablet = false;
        else
        	BeautyBoothCommon.isTablet = getResources().getBoolean(R.bool.isTablet);

        // 1048576 is 1024 * 1024, so this turns bytes into MiB, for example 268435456 bytes
        // becomes 256.
        BeautyBoothCommon.MAX_MEMORY = (int) (Runtime.getRuntime().maxMemory() / 1048576);

        Locale systemLocale = getResources().getConfiguration().locale;
        BeautyBoothCommon.language = systemLocale.getLanguage();
        isFirstLoad = true;
    }

    /**
     * Returns true only for manufacturer "samsung" with a model starting "SHV-E310" or a device
     * starting "melius", or for "LGE" with a model starting "LG-F300S" or a device starting "vu3".
     * The manufacturer check ignores case.
     */
    private boolean isNotTablet(){
    	boolean isManufacturerSamsung = android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung");
    	boolean isManufacturerLG = android.os.Build.MANUFACTURER.equalsIgnoreCase("LGE");

    	return (isManufacturerSamsung &&
    			(android.os.Build.MODEL.startsWith("SHV-E310") || android.os.Build.DEVICE.startsWith("melius"))) ||
    		   (isManufacturerLG &&
    			(android.os.Build.MODEL.startsWith("LG-F300S") || android.os.Build.DEVICE.startsWith("vu3")));
    }
}
