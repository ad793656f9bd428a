/*
 * Rebuilds a ResourceLog from one tb_resource_log row. It reads all eight columns that
 * ResourceLogDao writes, update_time as a long and the sign, order and count as ints. trimOverflow
 * re-inserts what this produces, so a column left out here would be lost on trimming.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.ui.ResourceLog;

final class ResourceLogMapper extends BaseRowMapper {

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toResourceLog(cursor);
    }

    public ResourceLog toResourceLog(Cursor cursor) throws SQLiteException {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setUserId(getString(cursor, "user_id"));
        resourceLog.setCataid(getString(cursor, "cataid"));
        resourceLog.setKey(getString(cursor, "resource_key"));
        resourceLog.setResourceJson(getString(cursor, "resource_json"));
        resourceLog.setUpdateTime(getLong(cursor, "update_time"));
        resourceLog.setTopSign(getInt(cursor, "top_sign"));
        resourceLog.setOrderNumber(getInt(cursor, "order_number"));
        resourceLog.setRecordCount(getInt(cursor, "record_count"));
        return resourceLog;
    }

}
