/*
 * Builds an intent for writing a mail in a mail app.
 */
package com.elnoren.share.mail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for writing an e-mail in the user's mail app.
 */
public class EmailIntentHelper {

    /** An intent to write a mail; the caller adds the addresses and text. */
    public static Intent createEmailIntent(Activity activity) {
        // The bare mailto scheme with no address limits handlers to mail apps. Recipients, subject
        // and body are left to the caller.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    }
}
