/*
 * Wraps the Context of the screen showing mentions so it can be passed around and read back with
 * getContext.
 */
package com.elnoren.mobile.group;

import android.content.Context;

/**
 * The screen a mention is shown on; its context starts what a tapped mention opens.
 */
public class AtMeHost {
    final Context context;

    public AtMeHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
