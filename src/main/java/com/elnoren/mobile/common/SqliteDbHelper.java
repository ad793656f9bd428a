/*
 * DAOs built on this class all share one process-wide DbHelper, created lazily from the
 * application context. The protected helpers turn a cursor into a list, one object, a yes/no or an
 * int; each closes the cursor in a finally block, so it is released even when the mapper throws,
 * and a null cursor gives an empty or default result instead of an error. DbHelper names every
 * table in tables(); onCreate builds them all on a fresh install, and onUpgrade lets each table
 * migrate itself or falls back to TableUtils.ensureTable.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.contacts.database.ContactPersonTable;
import com.elnoren.mobile.downloadassist2.BookDownloadAssistTable;
import com.elnoren.mobile.mail.db.MailMessageTable;
import com.elnoren.mobile.note.data.FileRelationTable;
import com.elnoren.mobile.note.data.Note2Table;
import com.elnoren.mobile.note.data.NoteBook2Table;
import com.elnoren.mobile.note.data.NoteBookTable;
import com.elnoren.mobile.note.data.NoteImgsTable;
import com.elnoren.mobile.note.data.NoteTable;
import com.elnoren.mobile.resource.database.CourseResourceTable;
import com.elnoren.mobile.resource.database.HomeResourceTable;
import com.elnoren.mobile.resource.database.ResControlTable;
import com.elnoren.mobile.resource.database.ResourceLogTable;
import com.elnoren.mobile.resource.database.ResourceTable;
import com.elnoren.mobile.resource.database.SystemAppResourceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's DAOs: all of them share one SQLite database, opened through {@link DbHelper}.
 */
public class SqliteDbHelper {

    /**
     * The same object for every DAO, because getInstance hands back one shared helper.
     */
    protected final DbHelper dbHelper;

    public SqliteDbHelper(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /** Clears what a DAO keeps in memory; the base keeps nothing. */
    public void reset() {
    }

    /** Maps every row of the cursor and closes it. */
    protected <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        // The result is a new list, empty but never null when the cursor is null or has no rows.
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            // Runs also when mapRow throws, so the exception leaves with the cursor already
            // closed.
            cursor.close();
        }
        return list;
    }

    /** Maps the first row of the cursor, or gives null when it has none; closes the cursor. */
    protected <T> T get(Cursor cursor, RowMapper<T> mapper) {
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; any further rows are ignored.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** True when the cursor has a row; closes it. */
    protected boolean exist(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The int in the first column of the first row, 0 when there is none; closes the cursor. */
    protected int queryForInt(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        try {
            // A NULL in the first column gives 0 just as no row does, so callers cannot tell the
            // two apart; e.g. a MAX over an empty table returns one NULL row and yields 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The app's database. Creates every table the DAOs use; on an upgrade each table first gets
     * its own {@link TableDefinition#onUpgrade}, and a table that does not handle it is created
     * when absent and given the columns it lacks.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "elnoren.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold a
         * database of a lower version.
         */
        public static final int DATABASE_VERSION = 65;

        private static DbHelper instance;

        /**
         * synchronized so two threads making the first call cannot create two helpers.
         */
        public static synchronized DbHelper getInstance(Context context) {
            if (instance == null) {
                // The application context keeps the long-lived singleton from holding on to a
                // short-lived context.
                instance = new DbHelper(context.getApplicationContext());
            }
            return instance;
        }

        private DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A new array on every call; a table added here is created by onCreate and, on existing
         * databases, only after the version is raised so onUpgrade runs.
         */
        static TableDefinition[] tables() {
            return new TableDefinition[]{
                    new ResourceTable(), new HomeResourceTable(), new ResControlTable(),
                    new ResourceLogTable(), new CourseResourceTable(), new SystemAppResourceTable(),
                    new Note2Table(), new NoteBook2Table(), new NoteTable(), new NoteBookTable(),
                    new NoteImgsTable(), new FileRelationTable(), new MailMessageTable(),
                    new ContactPersonTable(), new BookDownloadAssistTable()};
        }

        public SQLiteDatabase getReadableDb() {
            return getReadableDatabase();
        }

        public SQLiteDatabase getWritableDb() {
            return getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableDefinition table : tables()) {
                TableUtils.createTable(db, table, table.getTableName());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables are handled one by one in the order of tables(), each independent of the
            // others.
            for (TableDefinition table : tables()) {
                if (!table.onUpgrade(db, oldVersion, newVersion)) {
                    TableUtils.ensureTable(db, table, table.getTableName());
                }
            }
        }
    }
}
