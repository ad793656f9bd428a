/*
 * Runs once as the process starts. super.onCreate comes first, then UrlBuilder.prepare, so
 * anything the later steps trigger that builds a URL without a Context can already reach the
 * signed-in user through the stored application context. The navigator and the reminder opener are
 * registered before the injector is built.
 */
package com.elnoren.mobile;

import com.elnoren.core.CoreApplication;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.mobile.navigator.AppNavigatorImpl;
import com.elnoren.mobile.notify.RemindAttachmentOpener;
import com.elnoren.mobile.webapp.WebAppModule;

import roboguice.RoboGuice;

/**
 * The app's Application class (named in the manifest): records crashes to the log folder,
 * gives the URL builders the application context and hands the course screens the app's
 * navigator, has the reminder lists open what a reminder belongs to, and sets up the injector
 * that the book bridges and the cache cleaner are filled by.
 */
public class ElnoRenApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UrlBuilder.prepare(this);
        CrashHandler.getInstance().init(this);
        AphoneSession.getInstance().setNavigator(new AppNavigatorImpl());
        RemindAttachmentOpener.register();
        // Injections run without a generated annotation index; the app's own bindings come in.
        RoboGuice.setUseAnnotationDatabases(false);
        // The base injector combines RoboGuice's default module with WebAppModule; both are given
        // the application itself.
        RoboGuice.getOrCreateBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(this), new WebAppModule(this));
    }
}
