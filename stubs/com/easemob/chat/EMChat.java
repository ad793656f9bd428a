// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import android.content.Context;

/** The SDK's entry: set up once by the app; tells whether a user is logged in. */
public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /** The app has registered its listeners: events may be handed on from now. */
    public void setAppInited() {
        // Only the flag is set: EMChatManager.notify never checks it, so events go out even before
        // this call, whereas the SDK holds them back until the app calls it.
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
