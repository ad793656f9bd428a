package com.elnoren.mobile.group.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;

/**
 * The tip state of each group for each user: the update time of the group the user last saw and
 * whether the group's red tips are suppressed.
 */
public class GroupMessageTipDao extends SqliteDbHelper {

    static final String TABLE_NAME = "group_message_tip";
    static final String UID = "uid";
    static final String GROUP_ID = "group_id";
    static final String UPDATE_TIME = "update_time";
    static final String SUPPRESS_TIP = "suppress_tip";

    private static GroupMessageTipDao instance;

    private static final RowMapper<GroupMessageTip> MAPPER = new RowMapper<GroupMessageTip>() {
        @Override
        public GroupMessageTip mapRow(Cursor cursor) {
            GroupMessageTip tip = new GroupMessageTip();
            tip.setUid(cursor.getString(cursor.getColumnIndex(UID)));
            tip.setGroupId(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
            tip.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UPDATE_TIME)));
            tip.setSuppressTip(cursor.getInt(cursor.getColumnIndex(SUPPRESS_TIP)));
            return tip;
        }
    };

    private GroupMessageTipDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new Table(), TABLE_NAME);
    }

    public static synchronized GroupMessageTipDao getInstance(Context context) {
        if (instance == null) {
            instance = new GroupMessageTipDao(context.getApplicationContext());
        }
        return instance;
    }

    public GroupMessageTip getTip(String uid, String groupId) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null,
                UID + " = ? and " + GROUP_ID + " = ?", new String[]{uid, groupId}, null, null, null);
        return get(cursor, MAPPER);
    }

    /** Starts the tip state of a group the user sees for the first time. */
    public void insertTip(String uid, String groupId, long updateTime) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(GROUP_ID, groupId);
        values.put(UPDATE_TIME, updateTime);
        values.put(SUPPRESS_TIP, 0);
        dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /** Stores the update time the user has seen; returns the rows changed. */
    public int updateTime(String uid, String groupId, long updateTime) {
        ContentValues values = new ContentValues();
        values.put(UPDATE_TIME, updateTime);
        return update(values, uid, groupId);
    }

    /** Stores whether the red tips of the group are suppressed (1) or shown (0). */
    public int updateSuppressTip(String uid, String groupId, int suppressTip) {
        ContentValues values = new ContentValues();
        values.put(SUPPRESS_TIP, suppressTip);
        return update(values, uid, groupId);
    }

    public int deleteTip(String uid, String groupId) {
        return dbHelper.getWritableDatabase().delete(TABLE_NAME,
                UID + " = ? and " + GROUP_ID + " = ?", new String[]{uid, groupId});
    }

    private int update(ContentValues values, String uid, String groupId) {
        return dbHelper.getWritableDatabase().update(TABLE_NAME, values,
                UID + " = ? and " + GROUP_ID + " = ?", new String[]{uid, groupId});
    }

    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{UID, GROUP_ID, UPDATE_TIME, SUPPRESS_TIP};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{"text", "text", "integer", "integer"};
        }
    }
}
