/*
 * Declares the schema of the file_relation table for the TableDefinition base: three text columns,
 * url, local_path and object_id, with no indexes and no upgrade step of its own.
 */
package com.elnoren.mobile.note.data;

import com.elnoren.core.dao.TableDefinition;

public class FileRelationTable extends TableDefinition {

    public static final String TABLE_NAME = "file_relation";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public static final String URL = "url";
    public static final String LOCAL_PATH = "local_path";
    public static final String OBJECT_ID = "object_id";
    
    public static final String[] COLUMNS = new String[] {
        URL,
        LOCAL_PATH,
        OBJECT_ID,
    };
    
    public static final String[] COLUMN_TYPES = new String[] {
        " text",
        " text",
        " text",
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public String[] getIndexes() {
        // Returns null rather than an empty array, so no index is declared for this table.
        return null;
    }

}
