/*
 * Maps a homeResource row onto a Resource for HomeResourceDao's list queries, reading seven
 * columns by name.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.Resource;

class HomeResourceMapper extends BaseRowMapper {

    /**
     * The DAO that created this mapper, handed in by HomeResourceDao's constructor.
     */
    final HomeResourceDao dao;

    HomeResourceMapper(HomeResourceDao dao) {
        this.dao = dao;
    }

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toResource(cursor);
    }

    /**
     * resOrder is used only for sorting in the queries and is not copied onto the Resource.
     * topSign is read as an int.
     */
    public Resource toResource(Cursor cursor) throws SQLiteException {
        Resource resource = new Resource();
        resource.setCataid(getString(cursor, "cataId"));
        resource.setCataName(getString(cursor, "cataName"));
        resource.setKey(getString(cursor, "key"));
        resource.setTopsign(getInt(cursor, "topSign"));
        resource.setContent(getString(cursor, "content"));
        resource.setOwner(getString(cursor, "owner"));
        resource.setUnitId(getString(cursor, "unitId"));
        return resource;
    }

}
