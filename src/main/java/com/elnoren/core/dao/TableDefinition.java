/*
 * A declarative schema for one table, read by TableUtils. The name, type and default arrays are
 * matched by index, so the i-th type and default belong to the i-th column name. Subclasses
 * override either getColumns or getColumnNames, and TableUtils reads only getColumnNames.
 */
package com.elnoren.core.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes one table: its name, its columns with their types (and optional defaults) by
 * position, the columns to index, and how an upgrade treats it.
 */
public abstract class TableDefinition {

    public abstract String getTableName();

    /** Column names; a table gives either this or {@link #getColumnNames()}. */
    public String[] getColumns() {
        return null;
    }

    public String[] getColumnNames() {
        // Falls back to getColumns, so a definition that overrides only getColumns still reaches
        // TableUtils.
        return getColumns();
    }

    public abstract String[] getColumnTypes();

    /** Per column SQL appended after the type (e.g. " DEFAULT 0"), or null for none. */
    public String[] getColumnDefaults() {
        return null;
    }

    /** Columns that get an index, or null. */
    public String[] getIndexes() {
        return null;
    }

    /**
     * Called when the database version grows. Returns true when the table was handled here;
     * otherwise the helper creates it if absent and adds the columns it lacks.
     */
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns false by default, which leaves every table to the generic create-or-complete
        // path.
        return false;
    }
}
