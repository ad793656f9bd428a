/*
 * A single-method contract that ShelfDao's mapper fulfils through BaseRowMapper; it reads only the
 * row at the cursor's current position.
 */
package com.elnoren.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * Turns the current row of a cursor into an object.
 */
public interface RowMapper<T> {

    T mapRow(Cursor cursor) throws SQLiteException;
}
