/*
 * Four static builders, each passing a module, an action and alternating keys and values to
 * UrlBuilder.url, which encodes the values.
 */
package com.elnoren.mobile;

import android.content.Context;

/**
 * URLs of the notes and resource shelf APIs, on the same host and scheme as {@link UrlBuilder}.
 */
public class ApiUrls {

    /** Publishing a note of the user; type 1 is a new note. */
    public static String getPublishNoteUrl(String uid, int type) {
        // type is an int, sent as type=1 for a new note; the uid is taken as given, not read from
        // the login.
        return UrlBuilder.url("note", "publishNote", "uid", uid, "type", type);
    }

    /** The default groups the signed-in user publishes notes to. */
    public static String getDefaultGroupUrl(Context context) {
        return UrlBuilder.url("group", "defaultGroups", "uid", UrlBuilder.currentUserId(context));
    }

    /** The signed-in user's resource shelf. */
    public static String getResourceUrl() {
        // A null Context makes UrlBuilder fall back to the context stored by prepare; before
        // prepare the uid parameter is empty.
        return UrlBuilder.url("resource", "userResources", "uid", UrlBuilder.currentUserId(null));
    }

    /** The default resource shelf of a unit, for a visitor. */
    public static String getResourceUrlWithMcode(String mcode) {
        // mcode takes the place of uid, so this URL names no user.
        return UrlBuilder.url("resource", "userResources", "mcode", mcode);
    }
}
