package com.elnoren.mobile.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.chat.bean.ChatGroupHelp;
import com.elnoren.mobile.common.SqliteDbHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The member lists of group chats kept on this device (members joined by commas).
 */
public class ChatGroupDao extends SqliteDbHelper {
    static final String TABLE_NAME = "chat_group_help";
    static final String ID = "id";
    static final String MEMBERS = "members";
    static final String MEMBERS_SIZE = "members_size";

    private static ChatGroupDao instance;

    private static final RowMapper<ChatGroupHelp> MAPPER = new RowMapper<ChatGroupHelp>() {
        @Override
        public ChatGroupHelp mapRow(Cursor cursor) {
            ChatGroupHelp help = new ChatGroupHelp();
            help.setId(cursor.getString(cursor.getColumnIndex(ID)));
            String members = cursor.getString(cursor.getColumnIndex(MEMBERS));
            help.setListMember(TextUtils.isEmpty(members) ? new ArrayList<String>()
                    : new ArrayList<String>(Arrays.asList(members.split(","))));
            help.setMembersSize(cursor.getInt(cursor.getColumnIndex(MEMBERS_SIZE)));
            return help;
        }
    };

    private ChatGroupDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    public static synchronized ChatGroupDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChatGroupDao(context.getApplicationContext());
        }
        return instance;
    }

    public ChatGroupHelp getGroupHelp(String id) {
        return get(dbHelper.getReadableDatabase().query(TABLE_NAME, null, ID + " = ?", new String[]{id},
                null, null, null), MAPPER);
    }

    public void saveGroupHelp(ChatGroupHelp help) {
        ContentValues values = new ContentValues();
        values.put(ID, help.getId());
        values.put(MEMBERS, help.getListMember() == null ? "" : TextUtils.join(",", help.getListMember()));
        values.put(MEMBERS_SIZE, help.getMembersSize());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.update(TABLE_NAME, values, ID + " = ?", new String[]{help.getId()}) == 0) {
            db.insert(TABLE_NAME, null, values);
        }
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
            return new String[]{ID, MEMBERS, MEMBERS_SIZE};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text primary key", "text", "integer"};
        }
    }
}
