/*
 * Callback that receives the context and text passed to CallbackManager.dispatch.
 */
package com.elnoren.reminder.c;

import android.content.Context;

public interface MessageListener {

    public void deliver(Context context, String content);
}
