/*
 * Delegates to UrlBuilder.currentUserId, so a null context falls back to the stored application
 * context.
 */
package com.elnoren.mobile;

import android.content.Context;

/**
 * The signed-in account.
 */
public class AccountUtils {

    public static String getUserId(Context context) {
        return UrlBuilder.currentUserId(context);
    }
}
