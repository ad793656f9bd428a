package com.elnoren.core;

import android.content.Context;

/**
 * Process-wide values, set by {@link CoreApplication} as it starts.
 */
public class AppGlobals {

    /** The application context. */
    public static Context appContext;
}
