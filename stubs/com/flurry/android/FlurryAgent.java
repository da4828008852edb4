// Stand-in for the Flurry analytics SDK (not served by any registry here): it sends nothing
// anywhere, it writes each session start and end and each logged event to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        String event = eventId + " " + new HashMap<String, String>(parameters);
        Log.i(TAG, event);
    }
}
