// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.content.Context;

public class AppUtils {
    public static String getUserAgentSuffix(Context context) {
        return UserAgentUtils.getUserAgentSuffix(context);
    }
}
