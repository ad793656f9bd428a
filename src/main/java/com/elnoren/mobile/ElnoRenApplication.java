package com.elnoren.mobile;

import com.elnoren.core.CoreApplication;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.mobile.navigator.AppNavigatorImpl;
import com.elnoren.mobile.notify.RemindAttachmentOpener;

/**
 * The app's Application class (named in the manifest): records crashes to the log folder,
 * gives the URL builders the application context and hands the course screens the app's
 * navigator, and has the reminder lists open what a reminder belongs to.
 */
public class ElnoRenApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UrlBuilder.prepare(this);
        CrashHandler.getInstance().init(this);
        AphoneSession.getInstance().setNavigator(new AppNavigatorImpl());
        RemindAttachmentOpener.register();
    }
}
