/*
 * Helpers for RowMapper implementations that read columns by name, so a mapper keeps working when
 * a query selects fewer columns. Each call looks up the column index again.
 */
package com.elnoren.core.dao;

import android.database.Cursor;

/**
 * Row mapper with column lookups by name; a column the cursor does not hold reads as 0, null or
 * an empty blob's null.
 */
public abstract class BaseRowMapper<T> implements RowMapper<T> {

    protected String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A present column holding SQL NULL also gives null here.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Only a missing column is mapped to 0; a NULL value is passed to the cursor's getInt
        // unchecked.
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected byte[] getBlob(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getBlob(index);
    }
}
