/*
 * Checks that the notify history table created by NotifyDatabaseHelper keeps an integer and a long
 * column's values through an insert and a query by user id. The test runs under a plain
 * Application, so only the helper and Robolectric's SQLite take part.
 */
package com.elnoren.mobile.notify.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotifyDatabaseHelperTest {

    @Test
    public void historyTableStoresTypedRows() {
        SQLiteDatabase db = new NotifyDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(NotifyHistoryContract.Columns.USER_ID, "u1");
        row.put(NotifyHistoryContract.Columns.TARGET_TYPE, 3);
        // This timestamp is larger than an int can hold, so reading it back with getLong shows the
        // column keeps the full 64-bit value.
        row.put(NotifyHistoryContract.Columns.UPDATE_TIME, 1234567890123L);
        db.insert(NotifyHistoryContract.TABLE_NAME, null, row);
        Cursor c = db.query(NotifyHistoryContract.TABLE_NAME, null, NotifyHistoryContract.Columns.USER_ID + "=?",
                new String[] {"u1"}, null, null, null);
        // The cursor must be moved onto its first row before any getter is called; in a fresh
        // database the row inserted above is the only one for u1.
        c.moveToFirst();
        assertEquals(3, c.getInt(c.getColumnIndex(NotifyHistoryContract.Columns.TARGET_TYPE)));
        assertEquals(1234567890123L, c.getLong(c.getColumnIndex(NotifyHistoryContract.Columns.UPDATE_TIME)));
        c.close();
    }
}
