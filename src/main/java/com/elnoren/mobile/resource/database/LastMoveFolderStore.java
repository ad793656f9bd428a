/*
 * Keeps, per user, the ID of the folder that a move last went to, with separate entries for
 * personal and group moves, stored through PreferenceStore's long helpers.
 */
package com.elnoren.mobile.resource.database;

import android.content.Context;

import com.elnoren.mobile.common.PreferenceStore;

public class LastMoveFolderStore extends PreferenceStore {
    /** 上次移动的文件夹ID的存储键前缀 */
    public static final String lastMoveFolderKey = "lastMoveFolderId";
    /**
     * For uid u1 the keys are lastMoveFolderId_u1 and groupLastMoveFolderId_u1, so the two values
     * never overwrite each other.
     */
    public static final String groupLastMoveFolderKey = "groupLastMoveFolderId";

    /**
     * 保存上次移动的文件夹ID
     */
    public static void saveLastMoveFolderId(Context mContext, String uid, long id) {
        LastMoveFolderStore.putLong(mContext, lastMoveFolderKey + "_" + uid, id);
    }

    /**
     * 获取上次移动的文件夹ID
     */
    public static long getLastMoveFolderId(Context mContext, String uid, long id) {
        // A null uid still builds a key, lastMoveFolderId_null, because string concatenation turns
        // null into text.
        return getLong(mContext, lastMoveFolderKey + "_" + uid, id);
    }

    /**
     * 保存群组内上次移动的文件夹ID
     */
    public static void saveGroupLastMoveFolderId(Context mContext, String uid, long id) {
        LastMoveFolderStore.putLong(mContext, groupLastMoveFolderKey + "_" + uid, id);
    }

    /**
     * 获取群组内上次移动的文件夹ID
     */
    public static long getGroupLastMoveFolderId(Context mContext, String uid, long id) {
        return getLong(mContext, groupLastMoveFolderKey + "_" + uid, id);
    }
}
