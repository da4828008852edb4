/*
 * Static helpers for an Android app. They convert between dp, px and sp using the context's
 * display metrics, size thumbnails, check the device and storage, gate logging, set alpha and
 * position by API level, attach a banner ad chosen by locale, and read a photo's EXIF rotation.
 * The methods do not call each other apart from thumbnail sizing using the dp converter.
 * setAlphaToView and setViewPosition branch on BeautyBoothCommon.apiVersion, so that value must
 * hold the running API level before either is called.
 */
package com.privodex.BeautyBoothFree_sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.privodex.BeautyBoothFree.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jp.adlantis.android.AdlantisView;

public class Util {
	
	/**
	 * One shared listener for any view. Returning true consumes every touch event, so the view's
	 * own touch and click handling never runs.
	 */
	static public View.OnTouchListener none_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public static float changeDipToPixels(Context context, int dp)
    {
        // Convert the dps to pixels, based on density scale
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** pixel을 dp로 변환 */
    @SuppressWarnings("deprecation")
    public static float changePixelToDip(Context context, float px)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scale is densityDpi over the 160 dpi baseline. For example, 300 px at 480 dpi gives 300
        // / 3 = 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

   public static float changePixelsToSp(Context context, Float px){

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so the same px gives fewer sp at
        // larger font scales. A null px throws when unboxed.
        return px/scaledDensity;
    }

    public static int getLayoutThumbnailSize(Context context, int height, float cnt, int add, int sub) {
        // Subtracts cnt + 1 gaps of add dp and two margins of sub dp, then divides by cnt. For
        // example, at density 2 with height 1000, cnt 3, add 4 and sub 8: (1000 - 8 * 4 - 16 * 2)
        // / 3 = 312 px.
        return (int) (((height) - (changeDipToPixels(context, add) * (1 + cnt)) - (changeDipToPixels(context, sub) * 2)) / cnt);
    }

    @SuppressWarnings("deprecation")
    public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        return density;
    }

    public static boolean arrayContainsNum(ArrayList<Integer> numArray, int index) {
    	for (int i = 0; i < numArray.size(); i++) {
    		// Compares by int value. An empty list gives false, and a null element throws on
    		// intValue.
    		if (index == numArray.get(i).intValue()) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public static boolean CheckSDCardState() {
    	String sdcardState = Environment.getExternalStorageState();
		// Only a fully mounted, writable card counts, so read-only media returns false.
		return sdcardState.equals(Environment.MEDIA_MOUNTED);
    }
    
      
    public static boolean isKindleFire() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive exact matches. Any model starting with "KF" from that manufacturer
        // qualifies.
        if (manufacturer.equals("Amazon") && ( model.equals("Kindle Fire") || model.startsWith("KF"))) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * type is matched against android.util.Log priority constants. Any other value, such as
     * VERBOSE or ASSERT, is silently dropped.
     */
    public static void setLogMessage(boolean isLogMsgOn, int type, String title, String msg) {
    	if (isLogMsgOn) {
    		if (type == Log.INFO) {
    			Log.i(title, msg);
    		} else if (type == Log.DEBUG) {
    			Log.d(title, msg);
    		} else if (type == Log.ERROR) {
    			Log.e(title, msg);
    		} else if (type == Log.WARN) {
    			Log.w(title, msg);
    		}
    	}
    }
    
    public static boolean checkDeviceExceptionStampChild() {
    	String manufacturer = Build.MANUFACTURER;
    	String device = Build.DEVICE;
    	// Case-sensitive match on both manufacturer and device name.
    	if (manufacturer.equals("samsung") && device.equals("maguro")) {
    		return true;
    	} else {
    		return false;
    	}
    }

    @SuppressLint("NewApi")
    static public void setAlphaToView(ImageView imageView, int alpha) {
        
        // alpha is 0–255. Below Honeycomb the int setAlpha is used. From Jelly Bean on,
        // setImageAlpha changes only the drawable. In between, View.setAlpha takes 0–1, so 128
        // becomes about 0.5.
        if (BeautyBoothCommon.apiVersion < Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(alpha);
        } else {
            if (BeautyBoothCommon.apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setImageAlpha(alpha);
            } else {
                imageView.setAlpha((float)alpha / 255f);
            }
        }
    }

    static public void setViewPosition(View changedView, float left, float top) {
        if (BeautyBoothCommon.apiVersion < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb there is no translation, so padding shifts the content inside the
            // view instead. Right and bottom padding are reset to 0, and fractions are truncated.
            changedView.setPadding((int)left, (int)top, 0, 0);
        } else {
            changedView.setTranslationX(left);
            changedView.setTranslationY(top);
        }
    }

    static public void setAdView(Activity activity, View adView) {
        if (adView != null) {

            // The language code picks the ad network. Japanese uses Adlantis, and every other
            // language uses AdMob.
            Locale current = activity.getResources().getConfiguration().locale;
            String strLanguage = current.getLanguage();

            // The activity's layout must contain ad_layer. adView must be of the network type
            // chosen below, or the cast throws ClassCastException.
            RelativeLayout ad_layer = (RelativeLayout) activity.findViewById(R.id.ad_layer);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (strLanguage.equals(Locale.JAPANESE.toString())) {
                AdlantisView adlantisAdView = (AdlantisView) adView;
                adlantisAdView.setLayoutParams(param);
                adlantisAdView.setPublisherID("YOUR_ADLANTIS_PUBLISHER_ID");
                ad_layer.addView(adlantisAdView);
            } else {
                AdView admobView = (AdView) adView;
                admobView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

                // Unit id and size are set before loadAd, as AdMob requires.
                admobView.setAdSize(AdSize.SMART_BANNER);
                admobView.setLayoutParams(param);

                ad_layer.addView(admobView);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobView.loadAd(adRequest);
            }
        }
    }

    public static int getOrientationFromExif(String filePath) {
        // Stays 0 for normal, flipped or transposed values, for a missing tag, and when reading
        // fails.
        int orientation = 0;

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }

        } catch (IOException e) {
            // The failure is only logged, so callers see 0 rather than an exception.
            Log.e("test","Error get exif data");
        }

        return orientation;
    }
    

}
