/*
 * Stores home-page resources in the homeResource table, where owner, unitId, key and cataId
 * identify a row. ownerClause builds the owner condition for most filters and turns an empty owner
 * into a match on rows whose owner is null. Listings sort by resOrder descending. Inserts take the
 * current maximum plus one so new rows come first, updateTopSign lifts a row to the current
 * maximum, and reorder rewrites positions from a caller's list in one transaction. Write methods
 * are synchronized on the instance, so reading the maximum and the write that uses it do not
 * interleave with other writes through this object.
 */
package com.elnoren.mobile.resource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextUtil;

import java.util.List;

/**
 * 主页资源数据层
 */
public class HomeResourceDao extends SqliteDbHelper {

    /**
     * Built in the constructor with this DAO and used by both list queries.
     */
    private final RowMapper<Resource> mapper;

    private static HomeResourceDao instance;

    private HomeResourceDao(Context context) {
        super(context);
        mapper = new HomeResourceMapper(this);
    }

    /**
     * Double-checked lazy creation; the first Context wins and later ones are ignored.
     */
    public static HomeResourceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeResourceDao.class) {
                if (instance == null) {
                    instance = new HomeResourceDao(context);
                }
            }
        }
        return instance;
    }

    public List<Resource> listByUnit(String owner, String unitId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] selectionArgs = new String[]{unitId};
        // ownerClause ends in "and ", so the unit condition can follow it directly. The owner is
        // inlined as a literal, so selectionArgs only holds unitId.
        Cursor cursor = db.query("homeResource", null, ownerClause(owner) + "unitId = ?", selectionArgs, null, null, "resOrder desc ");
        return query(cursor, mapper);
    }

    public List<Resource> listByUnitAndTop(String owner, String unitId, boolean topSign) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // unitClause already contains the unitId placeholder, so the arguments are unitId and then
        // the flag, which is "1" for pinned rows and "0" otherwise.
        String selection = unitClause(owner) + " and topSign = ?";
        String[] selectionArgs = new String[]{unitId, topSign ? "1" : "0"};
        Cursor cursor = db.query("homeResource", null, selection, selectionArgs, null, null, "resOrder desc ");
        return query(cursor, mapper);
    }

    public synchronized boolean insertResource(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // true makes toContentValues compute the next resOrder, so this row sorts first under the
        // descending listings.
        ContentValues values = toContentValues(resource, true);
        long rowId = db.insert("homeResource", null, values);
        // insert returns -1 on failure, so only a real row ID counts as success.
        return rowId > 0;
    }

    public synchronized boolean updateResource(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?";
        // false keeps the stored resOrder. The arguments follow the placeholders unitId, key,
        // cataId.
        int result = db.update("homeResource", toContentValues(resource, false), where, new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()});
        return result > 0;
    }

    /**
     * 更新置顶状态
     */
    public synchronized boolean updateTopSign(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?";
        // Sets resOrder to the current highest value, not one above it. With orders 3 and 7 in the
        // unit the row gets 7 and shares first place with the other row.
        int maxOrder = queryMaxOrder(resource.getOwner(), resource.getUnitId());
        ContentValues values = new ContentValues();
        values.put("topSign", resource.getTopsign());
        values.put("resOrder", maxOrder);
        int result = db.update("homeResource", values, where, new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()});
        return result > 0;
    }

    public synchronized boolean updateContent(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?";
        ContentValues values = new ContentValues();
        values.put("content", resource.getContent());
        int result = db.update("homeResource", values, where, new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()});
        return result > 0;
    }

    public synchronized boolean updateOrder(String key, String owner, String unitId, int order) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("resOrder", order);
        // Owner is a bound argument here, so an empty owner matches only rows holding an empty
        // string, not the null-owner rows that ownerClause targets.
        int result = db.update("homeResource", values, "key = ? and owner = ? and unitId = ?", new String[]{key, owner, unitId});
        return result > 0;
    }

    public synchronized boolean reorder(List<String> sortedIds, String unitId, String ownerId) {
        boolean success = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A closed database, a null list or an empty owner returns false without opening a
        // transaction.
        if(!db.isOpen() || sortedIds == null || TextUtil.isEmpty(ownerId)) return success;
        db.beginTransaction();
        try {
            int i = 0;
            for(String key : sortedIds) {
                // Empty keys are skipped without taking a position: ["a", "", "b"] gives a=1 and
                // b=2.
                if(TextUtil.isEmpty(key)) continue;
                // 1-based
                i++;
                // updateOrder is synchronized on this same instance, whose lock this thread
                // already holds, and it runs inside the open transaction.
                success = updateOrder(key, ownerId, unitId, i);
                // The first key that matches no row stops the loop and leaves success false, so
                // every earlier update in the loop rolls back.
                if(!success) break;
            }
            // A list with no non-empty keys also leaves success false, so false does not always
            // mean a key was missing.
            if(success) {
                db.setTransactionSuccessful();
            }
        }catch (Exception e){

        } finally {
            // When setTransactionSuccessful was not reached, as after an exception caught above,
            // ending the transaction rolls every update back.
            db.endTransaction();
        }
        return success;
    }

    private int queryMaxOrder(String owner, String unitId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // owner passes through String.valueOf before escaping, so a null owner is compared as the
        // text null. Both values are inlined as escaped literals, so rawQuery gets no arguments.
        String selection = "owner = " + DatabaseUtils.sqlEscapeString(String.valueOf(owner));
        // An empty unitId drops the unit filter and gives the maximum across all of the owner's
        // units.
        selection += !StringUtils.isEmpty(unitId) ? " and unitId = " + DatabaseUtils.sqlEscapeString(unitId) : "";
        Cursor cursor = db.rawQuery("select max(resOrder) from homeResource where " + selection, null);
        int maxOrder = queryForInt(cursor);
        return maxOrder;
    }

    public boolean exists(String owner, String unitId, String key, String cataid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = ownerClause(owner) + "unitId = ? and key = ? and cataId = ?";
        String[] selectionArgs = new String[]{unitId, key, cataid};
        Cursor cursor = db.query("homeResource", null, selection, selectionArgs, null, null, null);
        return exist(cursor);
    }

    public synchronized boolean deleteResource(Resource resource) {
        return deleteResourceByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
    }

    public synchronized boolean deleteResourceByKey(String owner, String unitId, String key, String cataid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = ownerClause(owner) + "unitId = ? and key = ? and cataId = ?";
        int affected = db.delete("homeResource", where, new String[]{unitId, key, cataid});
        return affected > 0;
    }

    public synchronized boolean deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears every owner's rows, and returns false when the table was already empty.
        int affected = db.delete("homeResource", null, null);
        return affected > 0;
    }

    private String ownerClause(String owner) {
        // Example: "u1" gives "owner = 'u1' and ", with any quote inside the value doubled by
        // sqlEscapeString; a null or empty owner gives "owner is null and ".
        return StringUtils.isEmpty(owner) ? "owner is null and " : "owner = " + DatabaseUtils.sqlEscapeString(owner) + " and ";
    }

    private String unitClause(String owner) {
        return ownerClause(owner) + "unitId = ?";
    }

    private ContentValues toContentValues(Resource resource, boolean setOrder) {
        ContentValues values = new ContentValues();
        values.put("cataId", resource.getCataid());
        values.put("cataName", resource.getCataName());
        values.put("key", resource.getKey());
        values.put("topSign", resource.getTopsign());
        values.put("content", resource.getContent());
        values.put("owner", resource.getOwner());
        values.put("unitId", resource.getUnitId());
        // 新插入的记录，排序号取当前最大值加一
        if(setOrder) {
            // Example: with resOrder 3 and 7 for this owner and unit, the new row gets 8.
            int maxOrder = queryMaxOrder(resource.getOwner(), resource.getUnitId());
            values.put("resOrder", ++maxOrder);
        }
        return values;
    }

}
