/*
 * Records each user's resource visits in tb_resource_log, split into pinned rows (top_sign 1) and
 * other rows (top_sign 0), both ordered by order_number ascending. nextOrderNumber and
 * previousOrderNumber give the numbers that place a new row after the last pinned row or before
 * the first unpinned one. trimOverflow cuts the unpinned set down to a maximum. The three where
 * helpers fix the placeholder order with the user first, and every query passes its arguments in
 * that order.
 */
package com.elnoren.mobile.resource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用足迹数据层
 */
public class ResourceLogDao extends SqliteDbHelper {

    private static ResourceLogDao instance;
    /**
     * Shared by all instances. It reads back every column that toContentValues writes, which
     * trimOverflow relies on when it re-inserts mapped rows.
     */
    public static final RowMapper<ResourceLog> mapper = new ResourceLogMapper();

    public static ResourceLogDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new ResourceLogDao(mContext);
        }
        return instance;
    }

    public ResourceLogDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new ResourceLogTable(), "tb_resource_log");
    }

    private ContentValues toContentValues(ResourceLog log) {
        ContentValues values = new ContentValues();
        values.put("user_id", log.getUserId());
        values.put("cataid", log.getCataid());
        values.put("resource_key", log.getKey());
        values.put("resource_json", log.getResourceJson());
        values.put("update_time", log.getUpdateTime());
        values.put("top_sign", log.getTopSign());
        values.put("order_number", log.getOrderNumber());
        values.put("record_count", log.getRecordCount());
        return values;
    }

    /**
     * 获取最新的50条记录
     */
    public List<ResourceLog> listRecent(String uid) {
        // Mixes pinned and unpinned rows, newest update_time first, capped at 50.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + ownerWhere() + " ORDER BY update_time DESC LIMIT 50", new String[]{uid});
        return query(c, mapper);
    }

    /**
     * 获取置顶的所有记录
     */
    public List<ResourceLog> listTop(String uid) {
        return listTopLimited(uid, 0);
    }

    public List<ResourceLog> listTopLimited(String uid, int limit) {
        // A limit of 0 or less adds no LIMIT clause, and listTop passes 0 to get every pinned row.
        String limitQuery = limit > 0 ? " LIMIT " + limit : "";
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + topSignWhere() + " ORDER BY order_number ASC" + limitQuery, new String[]{uid, "1"});
        return query(c, mapper);
    }

    /**
     * 获取未置顶的所有记录
     */
    public List<ResourceLog> listNonTop(String uid) {
        return listNonTopLimited(uid, 0);
    }

    public List<ResourceLog> listNonTopLimited(String uid, int limit) {
        String limitQuery = limit > 0 ? " LIMIT " + limit : "";
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + topSignWhere() + " ORDER BY order_number ASC" + limitQuery, new String[]{uid, "0"});
        return query(c, mapper);
    }

    public ResourceLog findResourceLog(String uid, String cataid, String key) {
        Cursor c = dbHelper.getReadableDatabase().query("tb_resource_log", null, keyWhere(), new String[]{uid, cataid, key}, null, null, null);
        // Only the first match is mapped; the cursor is closed whether or not a row matched.
        ResourceLog log = c.moveToNext() ? mapper.mapRow(c) : null;
        c.close();
        return log;
    }

    /**
     * 置顶记录最大的顺序号的下一个数
     */
    public int nextOrderNumber(String uid) {
        // Sorted descending, so the first row holds the largest pinned order_number. Example:
        // pinned orders 2 and 5 give 6, and no pinned rows give 0.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + topSignWhere() + " ORDER BY order_number DESC", new String[]{uid, "1"});
        ResourceLog log = null;
        if (c.moveToNext()) {
            log = mapper.mapRow(c);
        }
        c.close();
        return log == null ? 0 : log.getOrderNumber() + 1;
    }

    /**
     * 非置顶记录排序最靠前的一个数
     */
    public int previousOrderNumber(String uid) {
        // Example: unpinned orders 3 and 8 give 2, so a new row sorts ahead of them. No unpinned
        // rows give 0, and the result can go negative.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + topSignWhere() + " ORDER BY order_number ASC", new String[]{uid, "0"});
        ResourceLog log = null;
        if (c.moveToNext()) {
            log = mapper.mapRow(c);
        }
        c.close();
        return log == null ? 0 : log.getOrderNumber() - 1;
    }

    public void trimOverflow(String uid, int max) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM tb_resource_log WHERE " + topSignWhere() + " ORDER BY order_number ASC", new String[]{uid, "0"});
        // Counts only the user's unpinned rows; pinned rows are never touched by this method.
        int cnt = c.getCount();
        if(cnt <= max) {
            c.close();
            return;
        }
        List<ResourceLog> allUnpinnedLogs = new ArrayList<>();
        int len = 0;
        // Keeps the max rows with the lowest order_number. Example: 5 unpinned rows and a max of 3
        // keep the first three; a max of 0 keeps none, so nothing is re-inserted.
        while (c.moveToNext() && len < max) {
            allUnpinnedLogs.add(mapper.mapRow(c));
            len++;
        }
        c.close();
        // The delete and the re-inserts run in one transaction, so a failure while re-inserting
        // leaves the unpinned rows as they were.
        db.beginTransaction();
        try {
            // Removes all of the user's unpinned rows, then re-inserts the kept ones with the same
            // column values.
            db.execSQL("DELETE FROM tb_resource_log WHERE " + topSignWhere(), new String[]{uid, "0"});
            for (ResourceLog log : allUnpinnedLogs) {
                ContentValues v = toContentValues(log);
                if (db.insert("tb_resource_log", null, v) == -1) {
                    return;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long insertLog(ResourceLog log) {
        ContentValues values = toContentValues(log);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long row = db.insert("tb_resource_log", null, values);
        return row;
    }

    /**
     * 删除用户的所有资源
     */
    public int deleteByOwner(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("tb_resource_log", ownerWhere(), new String[]{uid});
        return affected;
    }

    /**
     * 删除用户置顶或未置顶的记录
     */
    public int deleteBySignValue(String uid, int isTop) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("tb_resource_log", topSignWhere(), new String[]{uid, isTop + ""});
        return affected;
    }


    public int deleteLog(String uid, String cid, String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("tb_resource_log", keyWhere(), new String[]{uid, cid, key});
        return affected;
    }

    /**
     * delete, clear, deleteAll and getLogs only forward to deleteLog, deleteBySignValue,
     * deleteByOwner and listRecent.
     */
    public int delete(String uid, String cid, String key) {
        return deleteLog(uid, cid, key);
    }

    /** Deletes the user's pinned (1) or other (0) records. */
    public int clear(String uid, int isTop) {
        return deleteBySignValue(uid, isTop);
    }

    public int deleteAll(String uid) {
        return deleteByOwner(uid);
    }

    public List<ResourceLog> getLogs(String uid) {
        return listRecent(uid);
    }

    public int updateLog(ResourceLog resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on the log's own user, catalog and key and rewrites every column, so
        // update_time, top_sign and order_number all take the passed log's values.
        int affected = db.update("tb_resource_log", toContentValues(resource), keyWhere(), new String[]{resource.getUserId(), resource.getCataid(), resource.getKey()});
        return affected;
    }

    public String ownerWhere() {
        return "user_id = ? ";
    }

    public String keyWhere() {
        // Argument order is user, catalog, key, as findResourceLog, deleteLog and updateLog pass
        // them.
        return "user_id = ? AND cataid = ? AND resource_key = ? ";
    }

    public String topSignWhere() {
        return "user_id = ? AND top_sign = ? ";
    }
}
