/*
 * Binds the @Named("uniqueId") String to a provider that reads Settings.Secure.ANDROID_ID each
 * time the value is injected. When the platform gives no id, the provider returns an empty string
 * instead of null.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.name.Names;

/**
 * What the app's injections need beside RoboGuice's own bindings: the device's unique id
 * (@Named("uniqueId")) that the book bridges hand to the book path request.
 */
public class WebAppModule extends AbstractModule {

    private final Context context;

    public WebAppModule(Context context) {
        // The application context is kept, so this module, which lives as long as its injector,
        // never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void configure() {
        bind(String.class).annotatedWith(Names.named("uniqueId")).toProvider(new Provider<String>() {
            @Override
            public String get() {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return id == null ? "" : id;
            }
        });
    }
}
