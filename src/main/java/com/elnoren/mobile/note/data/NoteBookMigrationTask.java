/*
 * Moves notebook rows from note_book into note_book2 when run. It empties note_book2, copies
 * columns using note_book's current column names and NoteBook2Table.COLUMNS, then empties
 * note_book.
 */
package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableUtils;

class NoteBookMigrationTask implements Runnable {

    final NoteBookTable owner;
    final SQLiteDatabase database;
    
    NoteBookMigrationTask(NoteBookTable owner, SQLiteDatabase database) {
        this.owner = owner;
        this.database = database;
    }
    
    @Override
    public void run() {
        // Because the target is emptied first, note_book2 ends up holding only the rows this run
        // copies.
        database.delete(NoteBook2Table.TABLE_NAME, null, null);
        String[] oldColumns = TableUtils.getColumnNames(database, NoteBookTable.TABLE_NAME);
        TableUtils.copyColumns(database, NoteBook2Table.TABLE_NAME, owner.getTableName(), oldColumns, NoteBook2Table.COLUMNS);
        database.delete(owner.getTableName(), null, null);
    }

}
