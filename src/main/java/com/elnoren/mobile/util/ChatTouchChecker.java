package com.elnoren.mobile.util;

import android.app.Activity;
import android.content.Context;

/**
 * Decides whether a touch on the main screen is passed on to the chat views.
 */
public class ChatTouchChecker {

    /** True while the context is a screen that is still open. */
    public static boolean shouldNotify(Context context) {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return context != null;
    }
}
