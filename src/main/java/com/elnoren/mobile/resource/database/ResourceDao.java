/*
 * A single shared DAO over the resource table that inserts, lists, reorders, counts and deletes
 * rows, each scoped by owner and unit. Most methods build their WHERE text from ownerClause,
 * unitClause or folderClause, which write escaped owner and unit values straight into the SQL. The
 * remaining values go in as ? arguments, whose order must match the placeholders. Lists are mapped
 * through ResourceRowMapper with the base class's query helper. Ordering uses resOrder ascending:
 * pinned rows are given an order one below the smallest stored one, and new rows one below the
 * smallest unpinned one. Folder bookkeeping finds the folder's own row by using its id as the key,
 * then rewrites that row's JSON content.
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
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceDao extends SqliteDbHelper {

    /**
     * Created lazily by getInstance and shared by every caller; peekInstance reads it without
     * creating it.
     */
    private static ResourceDao instance;
    private final RowMapper<Resource> resourceMapper = new ResourceRowMapper(this);

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a DAO.
     */
    public static ResourceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceDao.class) {
                if (instance == null) {
                    instance = new ResourceDao(context);
                }
            }
        }
        return instance;
    }

    private ResourceDao(Context context) {
        super(context);
    }

    /**
     * Removes every row whose owner is courseId and whose unit is clazzId, whatever the category
     * or folder.
     */
    public void deleteByUnit(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // ownerClause already ends in " and ", so the unit condition is appended directly; the
        // single ? receives clazzId.
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ? ";
        d.delete(ResourceTable.tableName, where, new String[]{clazzId});
    }

    public List<Resource> listResourcesOrdered(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ?";
        // Rows sort by folderId first and only then by resOrder, so a row in folder 0 with order 9
        // comes before a row in folder 5 with order 1. ASC applies to resOrder only.
        String orderBy = ResourceTable.folderIdColumn + ", " + ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    /**
     * Counts by fetching every matching row and reading the cursor's size, then closes the cursor
     * itself.
     */
    public int countByUnit(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ?";
        Cursor cur = d.query(ResourceTable.tableName, null, where, new String[]{clazzId}, null, null, null);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public List<Resource> listResourcesDescending(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ?";
        // DESC applies only to resOrder; folderId is still sorted ascending, so the folder groups
        // stay in the same order as in listResourcesOrdered.
        String orderBy = ResourceTable.folderIdColumn + ", " + ResourceTable.resOrderColumn + " DESC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listResourcesByOrder(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ?";
        // Ignores folders entirely: all rows of the owner and unit, in one resOrder sequence.
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where, new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listNonRootResources(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(courseId) + ResourceTable.unitIdColumn + " = ?" +
                " and " + ResourceTable.folderIdColumn + " <> 0";
        // topSign ascending puts unpinned rows (0) before pinned ones, and resOrder breaks ties
        // within each group.
        String orderBy = ResourceTable.topSignColumn + " ASC, " + ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where, new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listMainResources(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // The unit comes in escaped through unitClause, so the query has a single ? and it is
        // filled by the category literal below.
        String where = ownerAndUnitClause(courseId, clazzId) + " and " +
                ResourceTable.cataIdColumn + " = ?";
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{"100000017"}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listByCata(String courseId, String clazzId, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerAndUnitClause(courseId, clazzId) + " and " +
                ResourceTable.cataIdColumn + " = ?";
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null, where, new String[]{cataId},
                null, null, orderBy);
        return query(cur, resourceMapper);
    }

    /**
     * Lists only rows whose folderId is -1, split by their pin state.
     */
    public List<Resource> listByTopSign(String courseId, String clazzId, boolean top) {
        return listByTopSignAndFolder(courseId, clazzId, top, -1);
    }

    public List<Resource> listByTopSignAndFolder(String courseId, String clazzId,
                                                 boolean top, int folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // top selects topSign > 0, and otherwise topSign = 0; rows with a negative topSign match
        // neither choice.
        String op = top ? " > ?" : " = ?";
        String where = folderClause(courseId, folderId) + " and " +
                ResourceTable.topSignColumn + op;
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        // Argument order matters: clazzId fills folderClause's unit ?, and "0" fills the topSign
        // ?.
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{clazzId, "0"}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    /**
     * Rows of this owner and unit whose folderId equals folderId, in resOrder order;
     * listSubFolderResources and listFolderResourcesOrdered run the same query.
     */
    public List<Resource> listByFolder(String courseId, String clazzId, long folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null,
                folderClause(courseId, folderId),
                new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listRootResources(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // -1 is the folderId the resource table declares as its default, so this returns the rows
        // stored with that value.
        String where = folderClause(courseId, -1);
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null,
                where, new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listSubFolderResources(String courseId, String clazzId, long folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null,
                folderClause(courseId, folderId),
                new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    public List<Resource> listFolderResourcesOrdered(String courseId, String clazzId,
                                                     long folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String orderBy = ResourceTable.resOrderColumn + " ASC ";
        Cursor cur = d.query(ResourceTable.tableName, null,
                folderClause(courseId, folderId),
                new String[]{clazzId}, null, null, orderBy);
        return query(cur, resourceMapper);
    }

    /**
     * The owner comes from userInfo.getId() and the unit from userInfo.getUnitId(); when several
     * rows match, the first one mapped is returned.
     */
    public Resource findResource(UserInfo userInfo, String key, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userInfo.getId()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " +
                ResourceTable.cataIdColumn + " = ?";
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{userInfo.getUnitId(), key, cataId}, null, null, null);
        List<Resource> list = query(cur, resourceMapper);
        // Yields null both when the helper returns no list and when the list is empty.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<String> listKeys(UserInfo userInfo, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userInfo.getId()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.cataIdColumn + " = ?";
        // Only the key column is fetched, which keeps the cursor small. getColumnIndex below finds
        // that column because it is in the projection.
        Cursor cur = d.query(ResourceTable.tableName, new String[]{ResourceTable.keyColumn},
                where, new String[]{userInfo.getUnitId(), cataId}, null, null, null);
        List<String> keys = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                keys.add(cur.getString(cur.getColumnIndex(ResourceTable.keyColumn)));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return keys;
    }

    /**
     * Reads the key and the four count columns of one row; reviewCount is read into topicCount.
     */
    public SubFlowerData findSubFlowerData(UserInfo userInfo, String key, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userInfo.getId()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " +
                ResourceTable.cataIdColumn + " = ?";
        Cursor cur = d.query(ResourceTable.tableName, new String[]{ResourceTable.keyColumn,
                        ResourceTable.subCountColumn, ResourceTable.praiseCountColumn,
                        ResourceTable.reviewCountColumn, ResourceTable.readCountColumn},
                where, new String[]{userInfo.getUnitId(), key, cataId}, null, null, null);
        List<SubFlowerData> list = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                SubFlowerData data = new SubFlowerData();
                data.setKey(cur.getString(cur.getColumnIndex(ResourceTable.keyColumn)));
                data.setSubCount(cur.getInt(cur.getColumnIndex(ResourceTable.subCountColumn)));
                data.setPraiseCount(cur.getInt(cur.getColumnIndex(ResourceTable.praiseCountColumn)));
                data.setTopicCount(cur.getInt(cur.getColumnIndex(ResourceTable.reviewCountColumn)));
                data.setReadCount(cur.getInt(cur.getColumnIndex(ResourceTable.readCountColumn)));
                list.add(data);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Null when no row matches; any further matches are read but dropped.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<String> listMainCatalogKeys(String courseId, String clazzId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerAndUnitClause(courseId, clazzId) + " and " +
                ResourceTable.cataIdColumn + " = ?";
        // Keys of the rows with this fixed category value for the owner and unit; the list is
        // empty when nothing matches.
        Cursor cur = d.query(ResourceTable.tableName, new String[]{ResourceTable.keyColumn},
                where, new String[]{"100000013"}, null, null, null);
        List<String> keys = new ArrayList<>();
        try {
            while (cur.moveToNext()) {
                keys.add(cur.getString(cur.getColumnIndex(ResourceTable.keyColumn)));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return keys;
    }

    /**
     * Rewrites only the four count columns of the row matched by owner, unit, data.getKey() and
     * cataId.
     */
    public synchronized boolean updateSubFlowerData(UserInfo userInfo, SubFlowerData data,
                                                    String cataId) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        String where = ownerClause(userInfo.getId()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " +
                ResourceTable.cataIdColumn + " = ?";
        // True when at least one row was changed; false when no row matched, in which case nothing
        // is inserted.
        return d.update(ResourceTable.tableName, subFlowerToValues(data), where,
                new String[]{userInfo.getUnitId(), data.getKey(), cataId}) > 0;
    }

    public synchronized boolean insertResource(Resource resource) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert gives the new row id, or -1 on failure, so any stored row yields
        // true.
        return d.insert(ResourceTable.tableName, null, toContentValues(resource)) > 0;
    }

    /**
     * A null or empty list does nothing. All ContentValues are built before the database is
     * opened, so a failure in toContentValues happens before any write.
     */
    public void insertResources(List<Resource> list) {
        if (list != null && !list.isEmpty()) {
            List<ContentValues> valuesList = new ArrayList<>();
            for (Resource res : list) {
                valuesList.add(toContentValues(res));
            }
            SQLiteDatabase d = dbHelper.getWritableDatabase();
            // Runs the whole batch as one transaction rather than one commit per row.
            d.beginTransaction();
            for (ContentValues values : valuesList) {
                // The per-row result is not checked; SQLiteDatabase.insert returns -1 for a row it
                // could not store, and the other rows still commit.
                d.insert(ResourceTable.tableName, null, values);
            }
            // Without this mark, endTransaction would roll back every insert of the batch.
            d.setTransactionSuccessful();
            d.endTransaction();
        }
    }

    /**
     * Example: stored orders are 2 (pinned), 5 and 8 (unpinned). Pinning a row gives it 2 - 1 = 1,
     * so it sorts first overall; unpinning gives it 5 - 1 = 4, so it goes first among the unpinned
     * rows.
     */
    public synchronized boolean updateTopSign(Resource resource) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        queryMaxOrder(resource.getOwner(), resource.getUnitId());
        ContentValues values = new ContentValues();
        values.put(ResourceTable.topSignColumn, resource.getTopsign());
        // Only a topsign of exactly 1 takes the pinned order; any other value takes the unpinned
        // one.
        if (resource.getTopsign() == 1) {
            values.put(ResourceTable.resOrderColumn, getTopResOrder());
        } else {
            values.put(ResourceTable.resOrderColumn, getFirstNonTopOrder());
        }
        return d.update(ResourceTable.tableName, values, where,
                new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    /**
     * Moves a row into the folder given by getCfid and stores the row's own order as it is,
     * without computing a new one.
     */
    public synchronized boolean updateFolderAndOrder(Resource resource) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        ContentValues values = new ContentValues();
        values.put(ResourceTable.folderIdColumn, resource.getCfid());
        values.put(ResourceTable.resOrderColumn, resource.getOrder());
        return d.update(ResourceTable.tableName, values, where,
                new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    /**
     * Rewrites only the content column; the row is matched by owner, unit, key and category.
     */
    public synchronized boolean updateContent(Resource resource) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        String where = ownerClause(resource.getOwner()) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        ContentValues values = new ContentValues();
        values.put(ResourceTable.contentColumn, resource.getContent());
        return d.update(ResourceTable.tableName, values, where,
                new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    public synchronized boolean updateOrder(Resource resource, int order) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        // The match has no cataId condition, so every row of this owner and unit with the key gets
        // the new order.
        String where = ownerAndUnitClause(resource.getOwner(), resource.getUnitId()) + " and "
                + ResourceTable.keyColumn + " = ?";
        ContentValues values = new ContentValues();
        values.put(ResourceTable.resOrderColumn, order);
        return d.update(ResourceTable.tableName, values, where, new String[]{resource.getKey()}) > 0;
    }

    public int getResOrder(String uid, String unitId, String key) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // The key condition is a ? filled by key, while owner and unit are written into the SQL
        // text.
        String where = ownerAndUnitClause(uid, unitId) + " and key = ?";
        return queryForInt(d.rawQuery("select " + ResourceTable.resOrderColumn + " from "
                + ResourceTable.tableName + " where " + where, new String[]{key}));
    }

    public int getResourceOrder(Resource resource) {
        return getResOrder(resource.getOwner(), resource.getUnitId(), resource.getKey());
    }

    /**
     * Unlike ownerClause, this binds the owner as a ? argument, and String.valueOf turns a null
     * uid into the text "null". An empty unitId drops the unit filter, so the query reaches every
     * unit of the owner.
     */
    private int queryMaxOrder(String uid, String unitId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = "owner = ?";
        String[] args;
        if (!StringUtils.isEmpty(unitId)) {
            where += " and unitId = ?";
            args = new String[]{String.valueOf(uid), unitId};
        } else {
            args = new String[]{String.valueOf(uid)};
        }
        // The highest resOrder among the matching rows, converted by the base class's queryForInt.
        return queryForInt(d.rawQuery("select max(resOrder) from resource where " + where, args));
    }

    public boolean existsResource(String userId, String unitId, String key, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userId) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        Cursor cur = d.query(ResourceTable.tableName, null, where,
                new String[]{unitId, key, cataId}, null, null, null);
        // The base class's exist helper takes the cursor of all rows matching owner, unit, key and
        // category.
        return exist(cur);
    }

    // One less than the smallest stored order, so the row sorts first.
    public int getTopResOrder() {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String sql = "SELECT " + ResourceTable.resOrderColumn + " " +
                "FROM " + ResourceTable.tableName + " " +
                "ORDER BY " + ResourceTable.resOrderColumn + " ASC " +
                "LIMIT 1";
        // Example: if the smallest resOrder in the table is 4, the result is 3; on an empty table
        // it is 0. The query reads every owner and unit.
        return orderBefore(d.rawQuery(sql, null));
    }

    /**
     * One less than the smallest resOrder among unpinned rows (topSign 0), or 0 when there are
     * none; rows of every owner and unit are read.
     */
    public int getFirstNonTopOrder() {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String sql = "SELECT " + ResourceTable.resOrderColumn + " " +
                "FROM " + ResourceTable.tableName + " " +
                "WHERE " + ResourceTable.topSignColumn + " = 0 " +
                "ORDER BY " + ResourceTable.resOrderColumn + " ASC " +
                "LIMIT 1";
        return orderBefore(d.rawQuery(sql, null));
    }

    /** One less than the order of the cursor's first row, or 0 with no row; closes the cursor. */
    private static int orderBefore(Cursor c) {
        int order = 0;
        try {
            if (c.moveToNext()) {
                int index = c.getColumnIndex(ResourceTable.resOrderColumn);
                // getColumnIndex gives -1 when the column is missing, and order then stays 0
                // instead of the read failing.
                if (index >= 0) {
                    order = c.getInt(index) - 1;
                }
            }
        } finally {
            c.close();
        }
        return order;
    }

    /**
     * Same match as existsResource, but the row is mapped into a Resource instead of only tested
     * for existence.
     */
    public Resource findResourceByKey(String userId, String unitId, String key, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userId) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        Cursor cursor = d.query(ResourceTable.tableName, null, where,
                new String[]{unitId, key, cataId}, null, null, null);
        // Maps only the first matching row. The cursor is closed afterwards.
        try {
            return cursor.moveToNext() ? resourceMapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Both overloads end in deleteByKey, matching on owner, unit, key and category.
     */
    public synchronized boolean deleteResource(Resource resource) {
        return deleteByKey(resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid());
    }

    public boolean deleteResource(String userId, String unitId, String key, String cataId) {
        return deleteByKey(userId, unitId, key, cataId);
    }

    public synchronized boolean deleteByKey(String userId, String unitId, String key, String cataId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userId) + ResourceTable.unitIdColumn + " = ? and "
                + ResourceTable.keyColumn + " = ? and " + ResourceTable.cataIdColumn + " = ?";
        // True when at least one row was deleted.
        return d.delete(ResourceTable.tableName, where, new String[]{unitId, key, cataId}) > 0;
    }

    public synchronized boolean deleteByFolder(String userId, String unitId, long folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userId) + ResourceTable.unitIdColumn + " = ? and "
                + ResourceTable.folderIdColumn + " = ? ";
        // folderId is sent as text in the argument array, and the column is compared against that
        // value.
        return d.delete(ResourceTable.tableName, where,
                new String[]{unitId, folderId + ""}) > 0;
    }

    /**
     * Deletes every row of the owner in the unit; true when any existed.
     */
    public synchronized boolean deleteUnitResources(String userId, String unitId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        String where = ownerClause(userId) + ResourceTable.unitIdColumn + " = ?";
        return d.delete(ResourceTable.tableName, where, new String[]{unitId}) > 0;
    }

    /** The DAO once some caller created it with a context; null before. */
    public static ResourceDao peekInstance() {
        return instance;
    }

    /**
     * The number of rows in the folder folderId, counted for the owner and unit of the folder's
     * own row.
     */
    public int countInFolder(long folderId) {
        SQLiteDatabase d = dbHelper.getReadableDatabase();
        // Example: the folder row has key "42" and belongs to owner u1 in unit a. Rows of u1/a
        // with folderId 42 are counted, while rows of other owners or units with folderId 42 are
        // not.
        return queryForInt(d.rawQuery("select count(*) from " + ResourceTable.tableName + " r where r."
                + ResourceTable.folderIdColumn + " = ? and exists (select 1 from " + ResourceTable.tableName
                + " f where f." + ResourceTable.cataIdColumn + " = ? and f." + ResourceTable.keyColumn + " = ? and f."
                + ResourceTable.ownerColumn + " = r." + ResourceTable.ownerColumn + " and f." + ResourceTable.unitIdColumn
                + " = r." + ResourceTable.unitIdColumn + ")", new String[]{String.valueOf(folderId), "100000017", String.valueOf(folderId)}));
    }

    /**
     * Removes the rows whose folderId is folderId; the folder's own row is deleted only if its own
     * folderId has that value too.
     */
    public boolean deleteFolder(String userId, String unitId, long folderId) {
        return deleteByFolder(userId, unitId, folderId);
    }

    /**
     * Writes into the folder row of folderId (its content's subsCount) how many rows the folder
     * holds now.
     */
    public synchronized boolean updateFolderCount(String userId, String unitId, long folderId) {
        // The folder's row is found by its id written as text in the key column, together with the
        // fixed category value.
        Resource folder = findResourceByKey(userId, unitId, String.valueOf(folderId), "100000017");
        if (folder == null) {
            return false;
        }
        com.elnoren.mobile.resource.FolderInfo info = com.elnoren.mobile.resource.ResourceUtils.getFolderInfo(folder);
        // A folder whose content gives no FolderInfo is left unchanged and the method reports
        // false.
        if (info == null) {
            return false;
        }
        // The count is the number of rows listByFolder returns for this owner and unit, so the
        // folder row itself is counted only if it sits in its own folder.
        info.setSubsCount(listByFolder(userId, unitId, folderId).size());
        // The updated info is written back into the folder object as Gson JSON, and updateContent
        // then stores it under the folder's owner, unit, key and category.
        folder.setContent(com.fanzhou.common.JsonHelper.getGson().toJson(info));
        return updateContent(folder);
    }

    public boolean exists(String userId, String unitId, String key, String cataId) {
        return existsResource(userId, unitId, key, cataId);
    }

    public Resource getResource(UserInfo userInfo, String key, String cataId) {
        return findResource(userInfo, key, cataId);
    }

    /** The order of a row added now: it goes first among the rows that are not pinned. */
    public int getNewOrder() {
        return getFirstNonTopOrder();
    }

    /**
     * Returns the same value as getNewOrder, and nothing is reserved: two calls with no write in
     * between give the same order.
     */
    public int getNextOrder() {
        return getFirstNonTopOrder();
    }

    /** Stores a resource's folder and order. */
    public boolean updateResource(Resource resource) {
        return updateFolderAndOrder(resource);
    }

    /** Stores a folder's content (its name, share type and item count). */
    public boolean updateFolder(Resource folder) {
        return updateContent(folder);
    }

    /**
     * Deletes every row of every owner and unit; true when the table held any rows.
     */
    public synchronized boolean clearAll() {
        return dbHelper.getWritableDatabase().delete(ResourceTable.tableName, null, null) > 0;
    }

    /**
     * SQL's "= NULL" never matches, so a null or empty id becomes "owner is null" instead. Any
     * other id is quoted by sqlEscapeString, with inner single quotes doubled; for example ab'c
     * becomes 'ab''c'. The returned text ends in " and " so that callers can append the next
     * condition.
     */
    private String ownerClause(String userId) {
        return StringUtils.isEmpty(userId) ? ResourceTable.ownerColumn + " is null and "
                : ResourceTable.ownerColumn + " = " + DatabaseUtils.sqlEscapeString(userId) + " and ";
    }

    /**
     * Unlike ownerClause, this adds no trailing " and "; callers add the join themselves.
     */
    private String unitClause(String unitId) {
        return StringUtils.isEmpty(unitId) ? ResourceTable.unitIdColumn + " is null"
                : ResourceTable.unitIdColumn + " = " + DatabaseUtils.sqlEscapeString(unitId);
    }

    private String ownerAndUnitClause(String uid, String unitId) {
        return ownerClause(uid) + unitClause(unitId);
    }

    /**
     * The folder id is written into the SQL as a number, while the unit remains a ?, so callers
     * must supply the unit as the first argument.
     */
    private String folderClause(String userId, long folderId) {
        return ownerClause(userId) + ResourceTable.unitIdColumn + " = ? and " +
                ResourceTable.folderIdColumn + " = " + folderId;
    }

    /**
     * Writes the nine columns that ResourceRowMapper reads back; the four count columns are not
     * set here and are changed only by updateSubFlowerData.
     */
    private ContentValues toContentValues(Resource resource) {
        ContentValues values = new ContentValues();
        values.put(ResourceTable.cataIdColumn, resource.getCataid());
        values.put(ResourceTable.cataNameColumn, resource.getCataName());
        values.put(ResourceTable.keyColumn, resource.getKey());
        values.put(ResourceTable.topSignColumn, resource.getTopsign());
        values.put(ResourceTable.contentColumn, resource.getContent());
        values.put(ResourceTable.ownerColumn, resource.getOwner());
        values.put(ResourceTable.unitIdColumn, resource.getUnitId());
        values.put(ResourceTable.resOrderColumn, resource.getOrder());
        values.put(ResourceTable.folderIdColumn, resource.getCfid());
        return values;
    }

    /**
     * topicCount is written to the reviewCount column, the reverse of findSubFlowerData's read.
     */
    private ContentValues subFlowerToValues(SubFlowerData data) {
        ContentValues values = new ContentValues();
        values.put(ResourceTable.subCountColumn, data.getSubCount());
        values.put(ResourceTable.praiseCountColumn, data.getPraiseCount());
        values.put(ResourceTable.reviewCountColumn, data.getTopicCount());
        values.put(ResourceTable.readCountColumn, data.getReadCount());
        return values;
    }
}
