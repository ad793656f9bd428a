// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;

/** Whether the activity behind a context is gone. */
public class ActivityUtil {

    public static boolean isFinished(Context context) {
        return ImageDisplayUtil.isContextInvalid(context);
    }
}
