package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply drafts of one user, each a set of named values (such as "replyContent" and "images")
 * under a key naming what is replied to (such as "note_" + id).
 */
public class DraftDao extends SqliteDbHelper {

    static final String TABLE_NAME = "reply_draft";
    static final String UID = "uid";
    static final String DRAFT_KEY = "draft_key";
    static final String NAME = "name";
    static final String VALUE = "value";

    private static DraftDao instance;
    private String uid;

    private DraftDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    /** The drafts of the given user. */
    public static synchronized DraftDao getInstance(Context context, String uid) {
        if (instance == null) {
            instance = new DraftDao(context.getApplicationContext());
        }
        instance.uid = uid;
        return instance;
    }

    /** The values of a draft, or null when there is none. */
    public Map<String, String> getDraft(String key) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, new String[]{NAME, VALUE},
                UID + " = ? and " + DRAFT_KEY + " = ?", new String[]{uid, key}, null, null, null);
        Map<String, String> draft = new HashMap<>();
        try {
            while (cursor.moveToNext()) {
                draft.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return draft.isEmpty() ? null : draft;
    }

    /** Stores a draft, replacing the one stored under the key before. */
    public void saveDraft(String key, Map<String, String> draft) {
        deleteDraft(key);
        for (Map.Entry<String, String> entry : draft.entrySet()) {
            ContentValues values = new ContentValues();
            values.put(UID, uid);
            values.put(DRAFT_KEY, key);
            values.put(NAME, entry.getKey());
            values.put(VALUE, entry.getValue());
            dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        }
    }

    public void deleteDraft(String key) {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, UID + " = ? and " + DRAFT_KEY + " = ?",
                new String[]{uid, key});
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{UID, DRAFT_KEY, NAME, VALUE};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text", "text", "text", "text"};
        }
    }
}
