/*
 * One static helper builds the folder-owner query from two ids and returns the raw server reply.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.UrlConstants;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Note helpers used outside the notes screens.
 */
public class NoteUtils {
    /** uid: the reader; creatorId: the owner of the shared folder. */
    static final String FOLDER_OWNER_URL = "http://notes." + UrlConstants.MAIN_HOST
            + "/apis/folder/getFolderOwner?uid=%s&creatorId=%s";

    /**
     * Asks the server whose folder a shared resource lies in. Returns the answer as it comes,
     * {"result":1,"msg":"{\"name\":...,\"uid\":...}"}, or null when there is none; runs the
     * request on the calling thread.
     */
    public static String getFolderName(Context context, String uid, String creatorId) {
        // String.format fills the two %s slots as given, uid first and then creatorId, so a null
        // id becomes the text null in the query.
        return HttpRequestUtils.requestString(String.format(FOLDER_OWNER_URL, uid, creatorId));
    }
}
