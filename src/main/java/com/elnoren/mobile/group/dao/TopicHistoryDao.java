package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.group.TopicHistory;

/**
 * The drafts of new topics: one per user and group (the group known by its id and bbsid), kept
 * in the app's database (table topic_history) until the topic is sent or the draft thrown away.
 */
public class TopicHistoryDao extends SqliteDbHelper {

    static final String TABLE_NAME = "topic_history";
    static final String UID = "uid";
    static final String GROUP_ID = "group_id";
    static final String GROUP_BBSID = "group_bbsid";
    static final String TITLE = "title";
    static final String CONTENT = "content";
    static final String SELECT_IMG = "select_img";
    static final String ATTACHMENTS = "attachments";
    private static final String WHERE = UID + " = ? and " + GROUP_ID + " = ? and " + GROUP_BBSID + " = ?";

    private static TopicHistoryDao instance;

    private TopicHistoryDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    public static synchronized TopicHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new TopicHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    private static String[] keys(String uid, String groupId, String bbsid) {
        return new String[]{text(uid), text(groupId), text(bbsid)};
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The draft of the user for the group, or null when there is none. */
    public TopicHistory getHistory(String uid, String groupId, String bbsid) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME,
                new String[]{TITLE, CONTENT, SELECT_IMG, ATTACHMENTS}, WHERE, keys(uid, groupId, bbsid),
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TopicHistory history = new TopicHistory();
            history.setUid(uid);
            history.setGroupId(groupId);
            history.setGroupBBSId(bbsid);
            history.setTitle(text(cursor.getString(0)));
            history.setContent(text(cursor.getString(1)));
            history.setSelectImg(text(cursor.getString(2)));
            history.setAttachments(cursor.getString(3));
            return history;
        } finally {
            cursor.close();
        }
    }

    public boolean hasHistory(String uid, String groupId, String bbsid) {
        return getHistory(uid, groupId, bbsid) != null;
    }

    /** Stores the draft in place of the one kept for the same user and group. */
    public void saveHistory(TopicHistory history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, WHERE, keys(history.getUid(), history.getGroupId(), history.getGroupBBSId()));
        ContentValues values = new ContentValues();
        values.put(UID, text(history.getUid()));
        values.put(GROUP_ID, text(history.getGroupId()));
        values.put(GROUP_BBSID, text(history.getGroupBBSId()));
        values.put(TITLE, text(history.getTitle()));
        values.put(CONTENT, text(history.getContent()));
        values.put(SELECT_IMG, text(history.getSelectImg()));
        values.put(ATTACHMENTS, history.getAttachments());
        db.insert(TABLE_NAME, null, values);
    }

    public void deleteHistory(String uid, String groupId, String bbsid) {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, WHERE, keys(uid, groupId, bbsid));
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{UID, GROUP_ID, GROUP_BBSID, TITLE, CONTENT, SELECT_IMG, ATTACHMENTS};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text", "text", "text", "text", "text", "text", "text"};
        }
    }
}
