package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableUtils;

/**
 * In one transaction, copies every column of note that still exists in Note2Table.COLUMNS into
 * note2, then empties note.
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
        // Copying and emptying note in one transaction means a copy that runs again finds note
        // empty instead of making duplicate rows, and rows already in note2 are kept.
        database.beginTransaction();
        try {
            String[] oldColumns = TableUtils.getColumnNames(database, NoteTable.TABLE_NAME);
            TableUtils.copyColumns(database, Note2Table.TABLE_NAME, owner.getTableName(), oldColumns, Note2Table.COLUMNS);
            database.delete(owner.getTableName(), null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
