/*
 * Keeps each user's built-in app resources in tb_res_system_app, with one row per user_id, cata_id
 * and key and a folder_id that groups rows. toContentValues and SystemAppResourceMapper convert
 * between a Resource and six columns. Lists sort by res_order ascending, and replaceAll swaps a
 * user's whole set in one transaction. The constructor runs TableUtils.ensureTable, so it runs
 * once for the instance that getInstance caches.
 */
package com.elnoren.mobile.resource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置应用资源数据层
 */
public class SystemAppResourceDao extends SqliteDbHelper {

    /**
     * Created on the first getInstance call; later calls ignore the Context they pass.
     */
    private static SystemAppResourceDao instance;
    public static final RowMapper<Resource> mapper = new SystemAppResourceMapper();

    private String ownerWhere = "user_id = ? ";
    private String keyWhere = "user_id = ? AND cata_id = ? AND key = ? ";
    /**
     * The folder ID is bound as a string, so callers pass cfid as text.
     */
    private String folderWhere = "user_id = ? AND cata_id = ? AND folder_id = ? ";

    public static SystemAppResourceDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new SystemAppResourceDao(mContext);
        }
        return instance;
    }

    public SystemAppResourceDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new SystemAppResourceTable(), "tb_res_system_app");
    }

    private ContentValues toContentValues(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("user_id", resource.getOwner());
        values.put("cata_id", resource.getCataid());
        values.put("key", resource.getKey());
        values.put("content", resource.getContent());
        values.put("res_order", resource.getOrder());
        // The resource's cfid is stored as folder_id and its order as res_order.
        values.put("folder_id", resource.getCfid());
        return values;
    }

    /**
     * 获取用户的资源库数据
     */
    public List<Resource> getResourcesByOwner(String uid) {
        Cursor c = dbHelper.getReadableDatabase().query("tb_res_system_app", null, ownerWhere, new String[]{uid}, null, null, "res_order ASC");
        return query(c, mapper);
    }

    /**
     * 获取用户文件夹里的资源
     *
     * @param uid       用户uid
     * @param cataid    目录cataid
     * @param cfid      文件夹id
     */
    public List<Resource> getResourcesByFolder(String uid, String cataid, String cfid) {
        // Filters to one folder within one catalog. Arguments follow the placeholders user,
        // catalog, folder.
        Cursor c = dbHelper.getReadableDatabase().query("tb_res_system_app", null, folderWhere, new String[]{uid, cataid, cfid}, null, null, "res_order ASC");
        return query(c, mapper);
    }

    public long insertResource(Resource resource) {
        ContentValues values = toContentValues(resource);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the new row ID, or -1 when the insert fails.
        long row = db.insert("tb_res_system_app", null, values);
        return row;
    }

    public void insertAll(List<Resource> resourceList) {
        // Values are built before the transaction opens, and the loop ignores each insert's
        // result.
        List<ContentValues> values = new ArrayList<>();
        for (Resource r : resourceList) {
            values.add(toContentValues(r));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (ContentValues v : values) {
            db.insert("tb_res_system_app", null, v);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 批量新增或替换资源
     */
    public void replaceAll(String owner, List<Resource> resourceList) {
        List<ContentValues> values = new ArrayList<>();
        for (Resource r : resourceList) {
            values.add(toContentValues(r));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // owner chooses which rows are deleted, while inserted rows keep each Resource's own
        // owner. An empty list only clears the user's rows, all inside the same transaction.
        db.delete("tb_res_system_app", ownerWhere, new String[]{owner});
        for (ContentValues v : values) {
            db.insert("tb_res_system_app", null, v);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除资源
     *
     * @param uid   用户uid
     * @param cid   目录cid
     * @param key   资源key
     */
    public int deleteResource(String uid, String cid, String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("tb_res_system_app", keyWhere, new String[]{uid, cid, key});
        return affected;
    }

    /**
     * 删除用户的所有资源
     */
    public int deleteByOwner(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns how many rows were removed, which is 0 when the user had none.
        int affected = db.delete("tb_res_system_app", ownerWhere, new String[]{uid});
        return affected;
    }

    public int updateResource(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rewrites all six columns, the matched key columns included, and returns the count of
        // changed rows.
        int affected = db.update("tb_res_system_app", toContentValues(resource), keyWhere, new String[]{resource.getOwner(), resource.getCataid(), resource.getKey()});
        return affected;
    }

}
