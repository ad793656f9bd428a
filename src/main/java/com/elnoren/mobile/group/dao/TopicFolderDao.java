package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.group.TopicFolderUnreadMessage;

/**
 * The read state of the topic folders of groups for one user: the last update time of each folder
 * the user has seen, and whether its unread tip is cancelled.
 */
public class TopicFolderDao extends SqliteDbHelper {

    static final String TABLE_NAME = "topic_folder_unread";
    static final String UID = "uid";
    static final String GROUP_ID = "group_id";
    static final String FOLDER_ID = "folder_id";
    static final String LAST_UPDATE_TIME = "last_update_time";
    static final String CANCEL_REMIND = "cancel_remind";

    private static TopicFolderDao instance;
    private String uid;

    private TopicFolderDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    /** The store of the given user. */
    public static synchronized TopicFolderDao getInstance(Context context, String uid) {
        if (instance == null) {
            instance = new TopicFolderDao(context.getApplicationContext());
        }
        instance.uid = uid;
        return instance;
    }

    /** Stores the read state of a folder, replacing the one stored before. */
    public void saveUnreadMessage(TopicFolderUnreadMessage message) {
        dbHelper.getWritableDatabase().delete(TABLE_NAME,
                UID + " = ? and " + GROUP_ID + " = ? and " + FOLDER_ID + " = ?",
                new String[]{message.getUid(), message.getGroupId(), message.getFolderId()});
        ContentValues values = new ContentValues();
        values.put(UID, message.getUid());
        values.put(GROUP_ID, message.getGroupId());
        values.put(FOLDER_ID, message.getFolderId());
        values.put(LAST_UPDATE_TIME, message.getLastUpdateTime());
        values.put(CANCEL_REMIND, message.isCancelUnreadMsgRemind() ? 1 : 0);
        dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /** Forgets the read state of a deleted folder. */
    public int deleteFolder(String folderId) {
        return dbHelper.getWritableDatabase().delete(TABLE_NAME,
                UID + " = ? and " + FOLDER_ID + " = ?", new String[]{uid, folderId});
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{UID, GROUP_ID, FOLDER_ID, LAST_UPDATE_TIME, CANCEL_REMIND};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text", "text", "text", "integer", "integer"};
        }
    }
}
