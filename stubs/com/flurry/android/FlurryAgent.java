// Stand-in for the Flurry analytics SDK (not served by any registry here): it sends nothing
// anywhere, it keeps the open sessions and the logged events in memory and writes each to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    public static final List<Context> sessions = new ArrayList<Context>();
    public static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessions.add(context);
        Log.i(TAG, "session start " + apiKey);
    }

    public static synchronized void onEndSession(Context context) {
        sessions.remove(context);
        Log.i(TAG, "session end");
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        String event = eventId + " " + new HashMap<String, String>(parameters);
        events.add(event);
        Log.i(TAG, event);
    }
}
