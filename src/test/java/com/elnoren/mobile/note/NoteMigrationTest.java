/*
 * Builds a database in the older layout, with one NoteTable row and one NoteBookTable row, marks
 * it version 60 and then opens it through SqliteDbHelper. The test passes when both rows show up
 * with their title and name in Note2Table and NoteBook2Table, under the same local_id. The old
 * note row must also be gone.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.note.data.Note2Table;
import com.elnoren.mobile.note.data.NoteBook2Table;
import com.elnoren.mobile.note.data.NoteBookTable;
import com.elnoren.mobile.note.data.NoteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notes and notebooks of an older database move to the tables the sync uses. */
@RunWith(RobolectricTestRunner.class)
public class NoteMigrationTest {

    /**
     * Reads one column of the row with this local_id, or null when no row matches. The cursor is
     * closed even if the read throws.
     */
    private static String name(SQLiteDatabase db, String table, String column, String localId) {
        Cursor cursor = db.query(table, new String[] {column}, "local_id = ?", new String[] {localId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void anOlderDatabasesNotesAndNotebooksMoveToTheNewTables() {
        Context app = RuntimeEnvironment.getApplication();
        // The old tables are made in the file the helper opens, under its DATABASE_NAME, so the
        // helper finds them there.
        SQLiteDatabase old = app.openOrCreateDatabase(SqliteDbHelper.DbHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        TableUtils.createTable(old, new NoteTable(), NoteTable.TABLE_NAME);
        TableUtils.createTable(old, new NoteBookTable(), NoteBookTable.TABLE_NAME);
        ContentValues note = new ContentValues();
        note.put(NoteTable.LOCAL_ID, "old-note");
        note.put(NoteTable.TITLE, "Written before the upgrade");
        note.put(NoteTable.USER_ID, "10001");
        old.insert(NoteTable.TABLE_NAME, null, note);
        ContentValues book = new ContentValues();
        book.put(NoteBookTable.LOCAL_ID, "old-book");
        book.put(NoteBookTable.NAME, "Old notebook");
        old.insert(NoteBookTable.TABLE_NAME, null, book);
        // Version 60 is set and the handle closed before the helper opens the file, so the helper
        // meets an existing database at that version.
        old.setVersion(60);
        old.close();

        SQLiteDatabase db = SqliteDbHelper.DbHelper.getInstance(app).getWritableDb();
        // The moved rows may appear after getWritableDb returns, so both are polled every 50 ms
        // for up to 10 s. The assertions below then report whichever is still missing.
        long deadline = System.currentTimeMillis() + 10000;
        while ((name(db, Note2Table.TABLE_NAME, Note2Table.TITLE, "old-note") == null
                || name(db, NoteBook2Table.TABLE_NAME, NoteBook2Table.NAME, "old-book") == null)
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("Written before the upgrade", name(db, Note2Table.TABLE_NAME, Note2Table.TITLE, "old-note"));
        assertEquals("Old notebook", name(db, NoteBook2Table.TABLE_NAME, NoteBook2Table.NAME, "old-book"));
        assertTrue(name(db, NoteTable.TABLE_NAME, NoteTable.TITLE, "old-note") == null);
    }
}
