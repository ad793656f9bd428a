/*
 * Tracks every live activity through lifecycle callbacks registered in onCreate, and collects
 * service class names or actions from registerService, so exitApp can finish the activities and
 * stop the services in one call. The activity list is filled and emptied only by the callbacks;
 * the service set is filled by callers and emptied only by exitApp. It also publishes the
 * application context in AppGlobals.appContext when the process starts.
 */
package com.elnoren.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The application base: keeps the open activities and the services registered as running, so that
 * {@link #exitApp} can close them all.
 */
public class CoreApplication extends Application {

    /**
     * Kept in creation order; an activity leaves the list only when its onActivityDestroyed
     * arrives, which can be after finish() has returned.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * A set kept in insertion order, so registering the same name twice stops it only once.
     */
    private final Set<String> services = new LinkedHashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the callbacks are registered, so it is set before any activity of the app
        // is created.
        AppGlobals.appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Registers a started service, by class name or by action, to be stopped on exit.
     */
    public void registerService(String service) {
        if (service != null) {
            services.add(service);
        }
    }

    /** Finishes every open activity and stops the registered services. */
    public void exitApp() {
        // Iterates a copy because destroy callbacks remove entries from the list; activities
        // already finishing are skipped so finish() is not called on them twice.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        for (String service : services) {
            Intent intent = new Intent();
            // A name that loads as a class is stopped through an explicit component; anything else
            // is treated as an action limited to this package. For example, "a.b.SyncService"
            // resolves as a class, while "a.b.ACTION_SYNC" fails to load and is stopped by action.
            try {
                Class.forName(service);
                intent.setClassName(this, service);
            } catch (ClassNotFoundException e) {
                intent.setAction(service).setPackage(getPackageName());
            }
            // A failure to stop one service is printed, and the loop goes on to the rest.
            try {
                stopService(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Cleared so that a later exitApp does not try to stop the same services again; services
        // started afterwards must be registered again.
        services.clear();
    }
}
