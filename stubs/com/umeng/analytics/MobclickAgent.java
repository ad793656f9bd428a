// Stand-in for the analytics SDK (com.umeng.analytics): nothing is sent anywhere; events and
// error reports go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "analytics";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + ": " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + ": " + attributes);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error report: " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error report", error);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "process ends");
    }

    /**
     * No session or page timing is kept in this stub, whereas the SDK counts session and page time
     * from onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
