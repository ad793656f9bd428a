/*
 * Turns the IM SDK's incoming-call broadcast into the call screen, passing the caller as username
 * and marking the call as incoming.
 */
package com.elnoren.mobile.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.manager.CallManager2;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;

/**
 * An incoming voice call (the IM SDK's broadcast, with the caller as "from"): the call screen
 * opens to answer or refuse it.
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calls that arrive while signed out are ignored.
        if (!CallManager2.getInstance().isLoggedIn2()) {
            return;
        }
        String from = intent.getStringExtra("from");
        Intent call = new Intent(context, VoiceCallActivity.class);
        call.putExtra("username", from);
        call.putExtra("isComingCall", true);
        // A receiver's context is not an activity, so the screen must start in a new task.
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }
}
