// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Pixels per dp, rounded to a whole number (at least 1). */
    public static int getDensity(Context context) {
        return Math.max(1, Math.round(metrics(context).density));
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
