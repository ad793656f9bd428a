/*
 * Turns one cursor row of the resource table into a Resource. It reads the nine columns that
 * ResourceDao writes in toContentValues, through the base mapper's typed getters. ResourceDao
 * creates one instance and passes it to its query helper and to findResourceByKey; the count
 * columns are read elsewhere, in findSubFlowerData.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.Resource;

class ResourceRowMapper extends BaseRowMapper {
    final ResourceDao dao;

    ResourceRowMapper(ResourceDao dao) {
        this.dao = dao;
    }

    @Override
    public Object mapRow(Cursor cur) throws SQLiteException {
        return toResource(cur);
    }

    /**
     * A null cursor yields null rather than an exception; the cursor is never moved, so it must
     * already sit on a row.
     */
    public Resource toResource(Cursor cur) throws SQLiteException {
        if (cur == null)
            return null;
        Resource t = new Resource();
        t.setCataid(getString(cur, ResourceTable.cataIdColumn));
        t.setCataName(getString(cur, ResourceTable.cataNameColumn));
        t.setKey(getString(cur, ResourceTable.keyColumn));
        t.setTopsign(getInt(cur, ResourceTable.topSignColumn));
        t.setContent(getString(cur, ResourceTable.contentColumn));
        t.setOwner(getString(cur, ResourceTable.ownerColumn));
        t.setUnitId(getString(cur, ResourceTable.unitIdColumn));
        // folderId is read as a long into cfid, matching the long folder ids that ResourceDao
        // takes.
        t.setCfid(getLong(cur, ResourceTable.folderIdColumn));
        // resOrder feeds the order that the DAO's ordered lists sort by.
        t.setOrder(getInt(cur, ResourceTable.resOrderColumn));
        return t;
    }
}
