/*
 * Migrates a legacy SQLite file into the app's current database. Callers use getInstance, call
 * open to learn through the static oldDbVersion whether the file exists, then call moveData to
 * copy it. Tables and columns are discovered at run time from sqlite_master and table_info, so no
 * schema is written out here. After a successful move, or when the file is missing, oldDbVersion
 * is -1 again.
 */
package com.elnoren.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.common.SqliteDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The database of older versions of the app (file {@link #OLD_DATABASE_NAME}). {@link #open} tells
 * whether it is still on the device ({@link #oldDbVersion} is its version, -1 when it is not);
 * {@link #moveData} copies its rows into the tables of the same name in the app's database
 * ({@link SqliteDbHelper.DbHelper}), column by column where both have the column, then deletes it.
 */
public class DatabaseHelper {
    public static final String OLD_DATABASE_NAME = "mobile.db";
    /**
     * Static and shared by all callers. -1 means no old file was found; any other value is the
     * version read by open.
     */
    public static int oldDbVersion = -1;
    private static DatabaseHelper instance;

    private final Context context;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        this.context = context;
    }

    private File oldFile() {
        return context.getDatabasePath(OLD_DATABASE_NAME);
    }

    /** Looks for the old database and notes its version. */
    public void open() {
        // Reset first, so a file removed since the last call reports -1.
        oldDbVersion = -1;
        File file = oldFile();
        if (file.exists()) {
            // Opened read-only just to read its user version, and closed in finally even if the
            // read fails.
            SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                oldDbVersion = old.getVersion();
            } finally {
                old.close();
            }
        }
    }

    /** Copies the old database's rows into the app's database and removes the old one. */
    public void moveData() {
        File file = oldFile();
        if (!file.exists()) {
            oldDbVersion = -1;
            return;
        }
        SQLiteDatabase db = SqliteDbHelper.DbHelper.getInstance(context).getWritableDatabase();
        // ATTACH runs before beginTransaction because SQLite refuses to attach inside a
        // transaction. The old file becomes schema old alongside main.
        db.execSQL("ATTACH DATABASE ? AS old", new Object[]{file.getPath()});
        try {
            // One transaction covers all tables. An exception in any table rolls back every copy
            // and propagates, so deletion is skipped and the old file remains.
            db.beginTransaction();
            try {
                for (String table : tables(db, "old")) {
                    List<String> columns = columns(db, "old", table);
                    // Keeps only the columns present in both tables, in the old table's order. For
                    // example, old (id, name, age) and main (id, name, dept) give "id","name". A
                    // table missing from main gives an empty list and is skipped.
                    columns.retainAll(columns(db, "main", table));
                    if (!columns.isEmpty()) {
                        String list = "\"" + android.text.TextUtils.join("\",\"", columns) + "\"";
                        // OR REPLACE means an old row whose key collides with a row already in
                        // main overwrites that row.
                        db.execSQL("INSERT OR REPLACE INTO main.\"" + table + "\" (" + list + ") SELECT "
                                + list + " FROM old.\"" + table + "\"");
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // Detached in finally after the transaction has ended, so the connection does not keep
            // the old file attached even when copying fails.
            db.execSQL("DETACH DATABASE old");
        }
        // Reached only after a committed copy.
        context.deleteDatabase(OLD_DATABASE_NAME);
        oldDbVersion = -1;
    }

    private static List<String> tables(SQLiteDatabase db, String schema) {
        List<String> names = new ArrayList<>();
        // Excludes SQLite's internal tables and android_metadata from the copy.
        Cursor c = db.rawQuery("SELECT name FROM " + schema + ".sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    private static List<String> columns(SQLiteDatabase db, String schema, String table) {
        List<String> names = new ArrayList<>();
        // table_info returns one row per column, whose name field holds the column name. A table
        // absent from the schema yields no rows and so an empty list.
        Cursor c = db.rawQuery("PRAGMA " + schema + ".table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
