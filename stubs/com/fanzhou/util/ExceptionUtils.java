// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;

/** A message for the user that tells what kind of failure an exception is. */
public class ExceptionUtils {

    public static String getErrorMessage(Context context, Exception e) {
        return ImageDisplayUtil.getErrorMessage(context, e);
    }
}
