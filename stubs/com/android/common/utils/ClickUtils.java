// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.os.SystemClock;

/** Tells a click that comes too soon after the last one (a double tap) apart. */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True when less than half a second passed since the last click; the click counts either way. */
    public static boolean isFastClick() {
        return isFastClick(INTERVAL);
    }

    /** True when less than interval milliseconds passed since the last click; the click counts either way. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
