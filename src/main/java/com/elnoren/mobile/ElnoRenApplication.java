package com.elnoren.mobile;

import com.elnoren.core.CoreApplication;

/**
 * The app's Application class (named in the manifest): records crashes to the log folder
 * and gives the URL builders the application context.
 */
public class ElnoRenApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UrlBuilder.prepare(this);
        CrashHandler.getInstance().init(this);
    }
}
