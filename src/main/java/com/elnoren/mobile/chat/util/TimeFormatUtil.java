/*
 * Gives the notice list the chat's relative time labels by inheriting ChatTimeFormatter and
 * passing formatTime straight through.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;

/**
 * The chat's time labels under the name the notice list uses: {@link ChatTimeFormatter}.
 */
public class TimeFormatUtil extends ChatTimeFormatter {

    /** The time as long ago, labels from the resources: {@link ChatTimeFormatter#formatRelativeTime}. */
    public static String formatTime(long time, Context context) {
        return formatRelativeTime(time, context);
    }
}
