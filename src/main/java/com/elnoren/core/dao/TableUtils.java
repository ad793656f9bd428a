/*
 * Builds SQL for TableDefinition tables and runs it on the given database. The table name is
 * passed separately, so one definition can be created under more than one name. ensureTable reads
 * the live schema through getColumnNames and then either creates the table or adds its missing
 * columns. copyColumns moves rows between two tables by the column names they share.
 */
package com.elnoren.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates, drops, completes and copies tables described by a {@link TableDefinition}.
 */
public class TableUtils {

    public static void createTable(SQLiteDatabase db, TableDefinition table, String tableName) {
        String[] names = table.getColumnNames();
        String[] types = table.getColumnTypes();
        String[] defaults = table.getColumnDefaults();
        // IF NOT EXISTS makes a repeated call a no-op, and the indexes below are guarded the same
        // way. For example, names {ssid, page_num} with types {" text", " integer"} give "CREATE
        // TABLE IF NOT EXISTS shelf_book (ssid text, page_num integer)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnDef(names, types, defaults, i));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        String[] indexes = table.getIndexes();
        if (indexes != null) {
            for (String column : indexes) {
                // Index names follow idx_<table>_<column>, for example idx_shelf_book_ssid.
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + "_" + column + " ON " + tableName + " (" + column + ")");
            }
        }
    }

    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Creates the table when it is absent and adds every defined column it lacks.
     */
    public static void ensureTable(SQLiteDatabase db, TableDefinition table, String tableName) {
        String[] existing = getColumnNames(db, tableName);
        if (existing.length == 0) {
            createTable(db, table, tableName);
            return;
        }
        List<String> have = new ArrayList<>();
        for (String name : existing) {
            // Names are compared lower-cased because SQLite column names are case-insensitive, so
            // "SSID" in the database matches "ssid" in the definition.
            have.add(name.toLowerCase());
        }
        String[] names = table.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (!have.contains(names[i].toLowerCase())) {
                // Each missing column is added by its own ALTER statement, using the same type and
                // default text as createTable.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "
                        + columnDef(names, table.getColumnTypes(), table.getColumnDefaults(), i));
            }
        }
    }

    /** The columns of a table as the database has them; empty when the table does not exist. */
    public static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        List<String> names = new ArrayList<>();
        // Returns one row per column, and the "name" field holds the column name.
        Cursor c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int index = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(index));
            }
        } finally {
            // Closed in finally, so a failing read does not leak the cursor.
            c.close();
        }
        return names.toArray(new String[0]);
    }

    /**
     * Copies every row of fromTable into toTable, for the columns that both lists hold.
     */
    public static void copyColumns(SQLiteDatabase db, String toTable, String fromTable, String[] fromColumns, String[] toColumns) {
        // Matching here is by exact string, unlike ensureTable, and columns follow the order of
        // fromColumns. For example, from {a, b, c} and to {b, c, d} gives "INSERT INTO t (b,c)
        // SELECT b,c FROM f".
        List<String> target = Arrays.asList(toColumns);
        StringBuilder columns = new StringBuilder();
        for (String column : fromColumns) {
            if (target.contains(column)) {
                if (columns.length() > 0) {
                    columns.append(',');
                }
                columns.append(column);
            }
        }
        // When no column is shared, no statement runs at all.
        if (columns.length() == 0) {
            return;
        }
        db.execSQL("INSERT INTO " + toTable + " (" + columns + ") SELECT " + columns + " FROM " + fromTable);
    }

    private static String columnDef(String[] names, String[] types, String[] defaults, int i) {
        // A missing types array, or one shorter than names, gives "text"; the type is trimmed, so
        // ShelfDao's " integer" becomes "integer".
        String def = names[i] + " " + (types != null && i < types.length ? types[i].trim() : "text");
        // The default is appended with no separator, so it must carry its own leading space, as in
        // " DEFAULT 0".
        if (defaults != null && i < defaults.length && defaults[i] != null) {
            def += defaults[i];
        }
        return def;
    }
}
