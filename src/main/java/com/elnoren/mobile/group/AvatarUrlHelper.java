/*
 * Appends w and h query parameters to an avatar URL, choosing the joiner from how the URL already
 * ends. Three public names give the normal size and one gives the large size, all through
 * withSize.
 */
package com.elnoren.mobile.group;

import android.content.Context;

/**
 * Avatar URLs of the photo host with the size the app shows them at: 256 pixels square in lists
 * and profiles, 1024 for the full-size view.
 */
public class AvatarUrlHelper {

    private static final int AVATAR_SIZE = 256;
    private static final int LARGE_AVATAR_SIZE = 1024;

    private AvatarUrlHelper() {
    }

    public static String getAvatarUrl(Context context, String url) {
        return withSize(url, AVATAR_SIZE);
    }

    public static String buildAvatarUrl(Context context, String url) {
        return withSize(url, AVATAR_SIZE);
    }

    public static String getResizedUrl(Context context, String url) {
        return withSize(url, AVATAR_SIZE);
    }

    public static String getLargeAvatarUrl(String url) {
        return withSize(url, LARGE_AVATAR_SIZE);
    }

    /** The URL with w and h set to the size, e.g. "http://h/p?uid=1" gives "...uid=1&w=256&h=256". */
    private static String withSize(String url, int size) {
        String separator;
        // A URL already ending in "?" or "&" needs no joiner, e.g. "/a?" gives "/a?w=256&h=256",
        // and a URL without "?" gets one. A null url throws NullPointerException here.
        if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else if (url.contains("?")) {
            separator = "&";
        } else {
            separator = "?";
        }
        return url + separator + "w=" + size + "&h=" + size;
    }
}
