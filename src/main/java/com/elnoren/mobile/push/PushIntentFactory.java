/*
 * Builds the intent that opens PushNotificationActivity for a message. The extras keys "title" and
 * "message" must match the ones that activity reads, and a null message gives no intent.
 */
package com.elnoren.mobile.push;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.messagecenter.MessageProfile;

/**
 * The screen a pushed message opens: its title and body in the push notification screen.
 */
public class PushIntentFactory {

    /** The intent for the message, or null when there is none. */
    public static Intent createIntent(Context context, MessageProfile message) {
        if (message == null) {
            return null;
        }
        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.putExtra("title", message.getTitle());
        intent.putExtra("message", message.getBody());
        return intent;
    }
}
