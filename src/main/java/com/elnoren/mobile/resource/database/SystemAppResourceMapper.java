/*
 * Turns one tb_res_system_app row into a Resource, reading the six columns that
 * SystemAppResourceDao writes.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.Resource;

final class SystemAppResourceMapper extends BaseRowMapper {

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
        resource.setOrder(getInt(cursor, "res_order"));
        // folder_id is read as an int into cfid, and res_order becomes the resource's order.
        resource.setCfid(getInt(cursor, "folder_id"));
        return resource;
    }

}
