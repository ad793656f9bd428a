/*
 * Turns one tb_res_course cursor row into a Resource. It reads the same six columns
 * CourseResourceDao writes, putting sn into order and reading cfid as a long.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.Resource;

final class CourseResourceMapper extends BaseRowMapper {

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toResource(cursor);
    }

    public Resource toResource(Cursor cursor) throws SQLiteException {
        Resource resource = new Resource();
        resource.setOwner(getString(cursor, "user_id"));
        resource.setCataid(getString(cursor, "cata_id"));
        resource.setKey(getString(cursor, "key"));
        resource.setContent(getString(cursor, "content"));
        resource.setOrder(getInt(cursor, "sn"));
        resource.setCfid(getLong(cursor, "cfid"));
        return resource;
    }

}
