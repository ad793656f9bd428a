package com.elnoren.mobile.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.common.SqliteDbHelper;

import java.util.List;

/**
 * The user's chat folders kept on this device.
 */
public class ConversationFolderDao extends SqliteDbHelper {
    static final String TABLE_NAME = "chat_conversation_folder";
    static final String ID = "id";
    static final String NAME = "name";
    static final String PID = "pid";
    static final String UPDATE_TIME = "update_time";

    private static ConversationFolderDao instance;

    private static final RowMapper<ConversationFolder> MAPPER = new RowMapper<ConversationFolder>() {
        @Override
        public ConversationFolder mapRow(Cursor cursor) {
            ConversationFolder folder = new ConversationFolder();
            folder.setId(cursor.getString(cursor.getColumnIndex(ID)));
            folder.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            folder.setPid(cursor.getString(cursor.getColumnIndex(PID)));
            folder.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UPDATE_TIME)));
            return folder;
        }
    };

    private ConversationFolderDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    public static synchronized ConversationFolderDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationFolderDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<ConversationFolder> getAll() {
        return query(dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
                UPDATE_TIME + " desc"), MAPPER);
    }

    public void insertOrUpdate(ConversationFolder folder) {
        ContentValues values = new ContentValues();
        values.put(ID, folder.getId());
        values.put(NAME, folder.getName());
        values.put(PID, folder.getPid());
        values.put(UPDATE_TIME, folder.getUpdateTime());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.update(TABLE_NAME, values, ID + " = ?", new String[]{folder.getId()}) == 0) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /** Replaces all the folders with the server's list. */
    public void replaceAll(List<ConversationFolder> folders) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (ConversationFolder folder : folders) {
                insertOrUpdate(folder);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(String id) {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, ID + " = ?", new String[]{id});
    }

    public void clear() {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{ID, NAME, PID, UPDATE_TIME};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text primary key", "text", "text", "integer"};
        }
    }
}
