/*
 * Declares the note_imgs table's schema for the TableDefinition base. It has eight columns: an
 * image URL, a litimg value, two pairs of sizes and a local path, with no indexes and no upgrade
 * step of its own.
 */
package com.elnoren.mobile.note.data;

import com.elnoren.core.dao.TableDefinition;

public class NoteImgsTable extends TableDefinition {
    
    public static final String TABLE_NAME = "note_imgs";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public static final String ID = "id";
    public static final String IMG_URL = "img_url";
    public static final String LITIMG = "litimg";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String LIT_HEIGHT = "lit_height";
    public static final String LIT_WIDTH = "lit_width";
    public static final String LOCAL_PATH = "local_path";
    
    public static final String[] COLUMNS = new String[] {
            ID,
            IMG_URL,
            LITIMG,
            WIDTH,
            HEIGHT,
            LIT_HEIGHT,
            LIT_WIDTH,
            LOCAL_PATH,
    };
    
    /**
     * Lines up entry for entry with COLUMNS: id, img_url and litimg are text, the four size
     * columns are integer, and local_path is text. id is text here, unlike note2's integer id.
     */
    public static final String[] COLUMN_TYPES = new String[] {
            " text",
            " text",
            " text",
            " integer",
            " integer",
            " integer",
            " integer",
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
        return null;
    }

}
