package com.elnoren.mobile.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.mobile.common.SqliteDbHelper;

import java.util.List;

/**
 * Which folder each conversation is filed in, and the conversations the user deleted, kept on
 * this device.
 */
public class ConversationItemDao extends SqliteDbHelper {
    static final String TABLE_NAME = "chat_conversation_item";
    static final String ID = "id";
    static final String TYPE = "type";
    static final String FOLDER_ID = "folder_id";
    static final String UPDATE_TIME = "update_time";
    static final String IS_DELETED = "is_del_conversation";

    private static ConversationItemDao instance;

    private static final RowMapper<ConversationItem> MAPPER = new RowMapper<ConversationItem>() {
        @Override
        public ConversationItem mapRow(Cursor cursor) {
            ConversationItem item = new ConversationItem();
            item.setId(cursor.getString(cursor.getColumnIndex(ID)));
            item.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
            item.setFolderId(cursor.getString(cursor.getColumnIndex(FOLDER_ID)));
            item.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UPDATE_TIME)));
            item.setIsDelConversation(cursor.getInt(cursor.getColumnIndex(IS_DELETED)));
            return item;
        }
    };

    private ConversationItemDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    public static synchronized ConversationItemDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationItemDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<ConversationItem> getAll() {
        return query(dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null), MAPPER);
    }

    public void insertOrUpdate(ConversationItem item) {
        if (update(item) == 0) {
            dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values(item));
        }
    }

    public int update(ConversationItem item) {
        return dbHelper.getWritableDatabase().update(TABLE_NAME, values(item), ID + " = ? and " + TYPE + " = ?",
                new String[]{item.getId(), String.valueOf(item.getType())});
    }

    /** Replaces all the rows with the given ones. */
    public void replaceAll(List<ConversationItem> items) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (ConversationItem item : items) {
                insertOrUpdate(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clear() {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    private static ContentValues values(ConversationItem item) {
        ContentValues values = new ContentValues();
        values.put(ID, item.getId());
        values.put(TYPE, item.getType());
        values.put(FOLDER_ID, item.getFolderId());
        values.put(UPDATE_TIME, item.getUpdateTime());
        values.put(IS_DELETED, item.getIsDelConversation());
        return values;
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{ID, TYPE, FOLDER_ID, UPDATE_TIME, IS_DELETED};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text", "integer", "text", "integer", "integer"};
        }
    }
}
