package com.elnoren.mobile;

import com.elnoren.core.CoreApplication;

/**
 * The app's Application class (named in the manifest): records crashes to the log folder.
 */
public class ElnoRenApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
    }
}
