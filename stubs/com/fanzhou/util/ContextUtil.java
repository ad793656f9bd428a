// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;

/** Whether the activity behind a context is gone. */
public class ContextUtil {

    public static boolean isContextInvalid(Context context) {
        return ImageDisplayUtil.isContextInvalid(context);
    }
}
