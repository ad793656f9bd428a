/*
 * Process-wide holder for one MessageListener, built once in a static initializer; setListener
 * replaces any earlier listener, and dispatch forwards context and text to it, doing nothing while
 * none is set.
 */
package com.elnoren.reminder.c;

import android.content.Context;

public class CallbackManager {

    private static CallbackManager instance;
    private MessageListener listener;

    private CallbackManager() {
    }

    static {
        instance = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return instance;
    }

    public void dispatch(Context context, String content) {
        if (listener != null) {
            listener.deliver(context, content);
        }
    }


    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
