/*
 * Keeps each user's course resources in the tb_res_course table, with one row per user_id, cata_id
 * and key. Writes turn a Resource into columns with toContentValues, and reads turn rows back
 * through the shared CourseResourceMapper, so the two must name the same columns. Lists for an
 * owner come back sorted by sn ascending. replaceAll swaps a user's whole set inside one
 * transaction. TableUtils.ensureTable runs in the constructor, so it runs once for the instance
 * that getInstance caches.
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
 * 课程资源数据层
 */
public class CourseResourceDao extends SqliteDbHelper {

    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static CourseResourceDao instance;
    public static final RowMapper<Resource> mapper = new CourseResourceMapper();

    private String userWhere = "user_id = ? ";
    /**
     * Placeholder order is user, catalog, key, and findResource, deleteResource and updateResource
     * all pass their arguments in that order.
     */
    private String keyWhere = "user_id = ? AND cata_id = ? AND key = ? ";

    public static CourseResourceDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new CourseResourceDao(mContext);
        }
        return instance;
    }

    public CourseResourceDao(Context context) {
        super(context);
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new CourseResourceTable(), "tb_res_course");
    }

    /**
     * Fills all six columns, the key columns included, so an update rewrites user_id, cata_id and
     * key with the same values it matches on.
     */
    private ContentValues toContentValues(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("user_id", resource.getOwner());
        values.put("cata_id", resource.getCataid());
        values.put("key", resource.getKey());
        values.put("content", resource.getContent());
        values.put("sn", resource.getOrder());
        values.put("cfid", resource.getCfid());
        return values;
    }

    /**
     * 获取用户的资源库数据
     */
    public List<Resource> getResourcesByOwner(String uid) {
        Cursor c = dbHelper.getReadableDatabase().query("tb_res_course", null, userWhere, new String[]{uid}, null, null, "sn ASC");
        return query(c, mapper);
    }

    /**
     * 查询资源
     *
     * @param uid   用户uid
     * @param cid   目录cid
     * @param key   资源key
     */
    public Resource findResource(String uid, String cid, String key) {
        Cursor c = dbHelper.getReadableDatabase().query("tb_res_course", null, keyWhere, new String[]{uid, cid, key}, null, null, null);
        try {
            // Only the first matching row is mapped. The finally block closes the cursor both
            // after mapping and when nothing matches.
            if (c.moveToNext()) {
                return mapper.mapRow(c);
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * 判断一个资源是否存在
     */
    public boolean exists(String uid, String cid, String key) {
        // Maps a full row only to test for presence; a null from findResource means no match.
        Resource resource = findResource(uid, cid, key);
        return resource != null;
    }

    public long insertResource(Resource resource) {
        ContentValues values = toContentValues(resource);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
        long row = db.insert("tb_res_course", null, values);
        return row;
    }

    public void insertAll(List<Resource> resourceList) {
        // Values are built before the transaction opens, so the transaction covers only the
        // database writes. The loop ignores each insert's result.
        List<ContentValues> values = new ArrayList<>();
        for (Resource r : resourceList) {
            values.add(toContentValues(r));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (ContentValues v : values) {
            db.insert("tb_res_course", null, v);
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
        // owner decides which rows are removed, while inserted rows take user_id from each
        // Resource, so a list holding other owners adds rows for them too. An empty list only
        // clears the owner's rows.
        db.delete("tb_res_course", userWhere, new String[]{owner});
        for (ContentValues v : values) {
            db.insert("tb_res_course", null, v);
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
        int affected = db.delete("tb_res_course", keyWhere, new String[]{uid, cid, key});
        return affected;
    }

    /**
     * 删除用户的所有资源
     */
    public int deleteByOwner(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = db.delete("tb_res_course", userWhere, new String[]{uid});
        return affected;
    }

    public int updateResource(Resource resource) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed, which is 0 when no row has this owner, catalog and
        // key.
        int affected = db.update("tb_res_course", toContentValues(resource), keyWhere, new String[]{resource.getOwner(), resource.getCataid(), resource.getKey()});
        return affected;
    }

}
