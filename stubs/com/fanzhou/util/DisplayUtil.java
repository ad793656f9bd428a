// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;

/** dp to pixel conversion. */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
