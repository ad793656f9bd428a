/*
 * Reads and writes notify history rows in the table created by NotifyDatabaseHelper, with each row
 * keyed by user id, target id and target type. Every method opens its own database handle, runs
 * one statement and closes the handle in finally, so no connection is held between calls. Errors
 * are caught and printed: writes then return -1, the list queries return an empty list and find
 * returns null. save combines exists, which calls find, with update or insert to keep one row per
 * key.
 */
package com.elnoren.mobile.notify.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.notify.NotifyHistory;

import java.util.ArrayList;
import java.util.List;

public class NotifyHistoryDao {
    /**
     * One helper per DAO; each call asks it for a fresh readable or writable database.
     */
    private NotifyDatabaseHelper dbHelper;
    
    public NotifyHistoryDao(Context context) {
        dbHelper = new NotifyDatabaseHelper(context);
    }
    
    /**
     * 插入数据记录
     * 
     * @param notifyHistory
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(NotifyHistory notifyHistory) {
        // Stays -1 if building the values or opening the database throws, matching the value
        // insert itself returns on failure.
        long result = -1;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put(NotifyHistoryContract.Columns.USER_ID, notifyHistory.getUserId());
            // ID holds the target id, the second part of the row key.
            values.put(NotifyHistoryContract.Columns.ID, notifyHistory.getId());
            values.put(NotifyHistoryContract.Columns.TARGET_TYPE, notifyHistory.getTargetType());
            values.put(NotifyHistoryContract.Columns.JSON, notifyHistory.getJson());
            values.put(NotifyHistoryContract.Columns.UPDATE_TIME, notifyHistory.getUpdateTime());
            db = dbHelper.getWritableDatabase();
            // USER_ID is passed as the null column hack, which only matters when the values are
            // empty; here all five columns are always put.
            result = db.insert(NotifyHistoryContract.Columns.TABLE_NAME, NotifyHistoryContract.Columns.USER_ID, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check covers the case where getWritableDatabase threw before db was set.
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
    
    /**
     * 更新数据记录
     * 
     * @param notifyHistory
     * @return the number of rows affected
     */
    public long update(NotifyHistory notifyHistory) {
        // Unlike insert, the result is the count of matched rows, so 0 means no row had this key
        // and -1 means an exception was caught.
        long result = -1;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put(NotifyHistoryContract.Columns.USER_ID, notifyHistory.getUserId());
            values.put(NotifyHistoryContract.Columns.ID, notifyHistory.getId());
            values.put(NotifyHistoryContract.Columns.TARGET_TYPE, notifyHistory.getTargetType());
            values.put(NotifyHistoryContract.Columns.JSON, notifyHistory.getJson());
            values.put(NotifyHistoryContract.Columns.UPDATE_TIME, notifyHistory.getUpdateTime());
            db = dbHelper.getWritableDatabase();
            // The key columns are written back with the same values they are matched on, so only
            // json and update_time actually change.
            result = db.update(NotifyHistoryContract.Columns.TABLE_NAME, values, 
                    NotifyHistoryContract.Columns.USER_ID + " = ? AND " + 
                    NotifyHistoryContract.Columns.ID + " = ? AND " + 
                    NotifyHistoryContract.Columns.TARGET_TYPE + " = ? ", 
                    new String[]{notifyHistory.getUserId(), notifyHistory.getId(), "" + notifyHistory.getTargetType()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
    
    /**
     * 根据用户的ID查找消息历史数据
     * 
     * @param userId
     */
    public List<NotifyHistory> queryByUser(String userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Created before the try so callers get an empty list, never null, when no row matches or
        // the query fails.
        List<NotifyHistory> list = new ArrayList<NotifyHistory>();
        try {
            db = dbHelper.getReadableDatabase();
            // This cursor, and the ones in find and queryByUserSorted, is closed in finally
            // before the database is closed.
            cursor = db.query(NotifyHistoryContract.Columns.TABLE_NAME, 
                    NotifyHistoryContract.Columns.COLUMNS, 
                    NotifyHistoryContract.Columns.USER_ID + " = ? ", new String[]{userId}, null, null, null);
            // Rows come back in no guaranteed order; queryByUserSorted is the ordered variant.
            while (cursor.moveToNext()) {
                NotifyHistory item = new NotifyHistory();
                // Columns are looked up by name for each row, so the order of COLUMNS in the
                // contract does not have to match this code.
                item.setUserId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.USER_ID)));
                item.setId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.ID)));
                item.setTargetType(cursor.getInt(cursor.getColumnIndex(NotifyHistoryContract.Columns.TARGET_TYPE)));
                item.setJson(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.JSON)));
                item.setUpdateTime(cursor.getLong(cursor.getColumnIndex(NotifyHistoryContract.Columns.UPDATE_TIME)));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
    
    /**
     * 查找消息历史数据
     * 
     * @param userId
     * @param targetId
     * @param targetType
     */
    public NotifyHistory find(String userId, String targetId, int targetType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays null when no row matches or the query throws, which is the case exists tests for.
        NotifyHistory item = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(NotifyHistoryContract.Columns.TABLE_NAME, 
                    NotifyHistoryContract.Columns.COLUMNS, 
                    NotifyHistoryContract.Columns.USER_ID + " = ? AND " + 
                    NotifyHistoryContract.Columns.ID + " = ? AND " + 
                    NotifyHistoryContract.Columns.TARGET_TYPE + " = ? ", 
                    new String[]{userId, targetId, "" + targetType}, null, null, null);
            // A loop rather than a single move: if several rows share the key, each one overwrites
            // item and the last row read is returned.
            while (cursor.moveToNext()) {
                item = new NotifyHistory();
                item.setUserId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.USER_ID)));
                item.setId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.ID)));
                item.setTargetType(cursor.getInt(cursor.getColumnIndex(NotifyHistoryContract.Columns.TARGET_TYPE)));
                item.setJson(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.JSON)));
                item.setUpdateTime(cursor.getLong(cursor.getColumnIndex(NotifyHistoryContract.Columns.UPDATE_TIME)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }
    
    /**
     * 删除数据记录
     * 
     * @param userId
     * @param targetId
     * @param targetType
     * 
     * @return the number of rows affected if a whereClause is passed in, 
     * 0 otherwise. To remove all rows and get a count pass "1" as the whereClause.
     */
    public int delete(String userId, String targetId, int targetType) {
        // Holds -1 only when an exception is caught; otherwise it holds the count of deleted rows,
        // which is 0 when no row matched the key.
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            result = db.delete(NotifyHistoryContract.Columns.TABLE_NAME, 
                    NotifyHistoryContract.Columns.USER_ID + " = ? AND " + 
                            NotifyHistoryContract.Columns.ID + " = ? AND " + 
                            NotifyHistoryContract.Columns.TARGET_TYPE + " = ? ", 
                    new String[]{userId, targetId, "" + targetType});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
    
    /**
     * 根据用户的ID查找消息历史数据并按更新时间升序排序
     * 
     * @param userId
     */
    public List<NotifyHistory> queryByUserSorted(String userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<NotifyHistory> list = new ArrayList<NotifyHistory>();
        try {
            db = dbHelper.getReadableDatabase();
            // Ascending update time puts the oldest record first; for example, times 100, 300, 200
            // come back as 100, 200, 300.
            cursor = db.query(NotifyHistoryContract.Columns.TABLE_NAME, 
                    NotifyHistoryContract.Columns.COLUMNS, 
                    NotifyHistoryContract.Columns.USER_ID + " = ?", new String[]{userId}, 
                    null, null, NotifyHistoryContract.Columns.UPDATE_TIME + " asc");
            while (cursor.moveToNext()) {
                NotifyHistory item = new NotifyHistory();
                item.setUserId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.USER_ID)));
                item.setId(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.ID)));
                item.setTargetType(cursor.getInt(cursor.getColumnIndex(NotifyHistoryContract.Columns.TARGET_TYPE)));
                item.setJson(cursor.getString(cursor.getColumnIndex(NotifyHistoryContract.Columns.JSON)));
                item.setUpdateTime(cursor.getLong(cursor.getColumnIndex(NotifyHistoryContract.Columns.UPDATE_TIME)));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
    
    /**
     * 判断消息历史数据是否已存在
     * 
     * @param notifyHistory
     */
    public Boolean exists(NotifyHistory notifyHistory) {
        // Existence is decided by a full read of the matching row through find, using the same
        // three-part key as update and delete.
        NotifyHistory item = find(notifyHistory.getUserId(), notifyHistory.getId(), notifyHistory.getTargetType());
        if (item != null) {
            return true;
        }
        return false;
    }
    
    /**
     * 更新或插入
     * 
     * @param notifyHistory
     */
    public void save(NotifyHistory notifyHistory) {
        // A null record is ignored rather than stored.
        if (notifyHistory == null) return;
        
        // Updates when a row with this key is found and inserts otherwise, so saving the same key
        // twice updates the first row instead of adding a second.
        if (exists(notifyHistory)) {
            update(notifyHistory);
        } else {
            insert(notifyHistory);
        }
    }
    
}
