/*
 * Sends a system-wide broadcast with the hide-web-dialog action so that any receiver registered
 * for it can close its web dialog.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.content.Intent;

public class WebDialogHelper {
    public static void sendHideDialogBroadcast(Context context) {
        Intent intent = new Intent("com.elnoren.mobile.broadcast.hide_web_dialog");
        context.sendBroadcast(intent);
    }
}
