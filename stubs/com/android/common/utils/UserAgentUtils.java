// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The end of the web views' user agent: the app's version, the system and the device. */
public class UserAgentUtils {
    public static String getUserAgentSuffix(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // no version to tell
        }
        return "_" + version + "_android_" + Build.VERSION.RELEASE + "_" + Build.MODEL + "_" + LanguageUtils.getLanguage();
    }

    public static String getSuffix(Context context) {
        return getUserAgentSuffix(context);
    }
}
