/*
 * A ChatTimeFormatter subclass adding formatTime, which returns formatTimeAgo's label for the same
 * time unchanged.
 */
package com.elnoren.mobile.chat.util;

/**
 * The chat's time labels under the name the notice body uses: {@link ChatTimeFormatter}.
 */
public class ChatDateUtils extends ChatTimeFormatter {

    /** "刚刚", "n分钟前", "n小时前", "昨天", a date: {@link ChatTimeFormatter#formatTimeAgo}. */
    public static String formatTime(long time) {
        return formatTimeAgo(time);
    }
}
