/*
 * Stores resource control entries in the resControl table, where rows are found, updated and
 * deleted by cataId alone. toContentValues and ResControlRowMapper convert between a ResControl
 * and the nine columns. Single inserts, updates and deletes are synchronized on the instance; the
 * list, count, find and exists reads and insertAll are not.
 */
package com.elnoren.mobile.resource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.resource.ResControl;

import java.util.ArrayList;
import java.util.List;

public class ResControlDao extends SqliteDbHelper {

    private static ResControlDao instance;
    /**
     * Built with this DAO in the constructor and used by listAll and findByCataId.
     */
    private final RowMapper<ResControl> mapper;

    private ResControlDao(Context context) {
        super(context);
        mapper = new ResControlRowMapper(this);
    }

    /**
     * Lazily creates the single instance under a class lock; the first Context is the one kept.
     */
    public static ResControlDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceDao.class) {
                if (instance == null) {
                    instance = new ResControlDao(context);
                }
            }
        }
        return instance;
    }

    public List<ResControl> listAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from resControl";
        Cursor cursor = db.rawQuery(sql, null);
        return query(cursor, mapper);
    }

    /**
     * This loads every row just to count them, then closes the cursor.
     */
    public int count() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from resControl";
        Cursor cursor = db.rawQuery(sql, null);
        // A null cursor counts as zero rows.
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ResControl findByCataId(String cataId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("resControl", null, "cataId = ?", new String[]{cataId}, null, null, null);
        return get(cursor, mapper);
    }

    public void insertAll(List<ResControl> resControlList) {
        // A null or empty list returns before touching the database, so no empty transaction is
        // opened.
        if (resControlList == null || resControlList.isEmpty()) {
            return;
        }
        // Values are built first, so the transaction covers only the inserts. The loop ignores
        // each insert's result.
        List<ContentValues> values = new ArrayList<>();
        for (ResControl c : resControlList) {
            values.add(toContentValues(c));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (ContentValues v : values) {
            db.insert("resControl", null, v);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public synchronized boolean insertControl(ResControl control) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns true only for a real row ID, since insert gives -1 on failure.
        long rowID = db.insert("resControl", null, toContentValues(control));
        return rowID > 0;
    }

    public synchronized boolean deleteByCataId(String cataId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns true when at least one row carried this cataId.
        int affected = db.delete("resControl", "cataId = ?", new String[]{cataId});
        return affected > 0;
    }

    public synchronized boolean deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("resControl", null, null);
        return affected > 0;
    }

    public synchronized boolean updateControl(ResControl control) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Writes all nine columns, cataId included, and matches on the control's own cataId, so
        // every row with that cataId is overwritten.
        int affected = db.update("resControl", toContentValues(control), "cataId = ?", new String[]{control.getCataid()});
        return affected > 0;
    }

    public boolean exists(String cataId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("resControl", null, "cataId = ?", new String[]{cataId}, null, null, null);
        return exist(cursor);
    }

    /**
     * These column names must match what ResControlRowMapper reads. usableUrl is filled from
     * getUsable.
     */
    private ContentValues toContentValues(ResControl control) {
        ContentValues values = new ContentValues();
        values.put("accountKey", control.getAccountKey());
        values.put("available", control.getAvailable());
        values.put("cataId", control.getCataid());
        values.put("cataName", control.getCataName());
        values.put("loginId", control.getLoginId());
        values.put("loginUrl", control.getLoginUrl());
        values.put("needLogin", control.getNeedLogin());
        values.put("otherConfig", control.getOtherConfig());
        values.put("usableUrl", control.getUsable());
        return values;
    }

}
