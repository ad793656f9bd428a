package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.elnoren.core.dao.TableUtils;

/**
 * Empties note2, copies every column of note that still exists in Note2Table.COLUMNS, then empties
 * note.
 */
class NoteMigrationTask implements Runnable {
    
    final NoteTable owner;
    final SQLiteDatabase database;
    
    NoteMigrationTask(NoteTable owner, SQLiteDatabase database) {
        this.owner = owner;
        this.database = database;
    }

    @Override
    public void run() {
        SystemClock.sleep(100);
        // Clearing first means a copy that runs again starts fresh instead of making duplicate
        // rows.
        database.delete(Note2Table.TABLE_NAME, null, null);
        String[] oldColumns = TableUtils.getColumnNames(database, NoteTable.TABLE_NAME);
        TableUtils.copyColumns(database, Note2Table.TABLE_NAME, owner.getTableName(), oldColumns, Note2Table.COLUMNS);
        database.delete(owner.getTableName(), null, null);
    }

}
