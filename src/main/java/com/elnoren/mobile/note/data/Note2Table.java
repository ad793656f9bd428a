/*
 * Describes the note2 table, which NoteDao reads and writes and which the legacy note table is
 * copied into on upgrade. NoteDao and both row mappers use its column-name constants for queries
 * and ContentValues. COLUMNS and COLUMN_TYPES give the schema through the getter overrides, and
 * onUpgrade leaves the table unchanged.
 */
package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;

public class Note2Table extends TableDefinition {

    public static final String TABLE_NAME = "note2";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public static final String ID = "id";
    /**
     * Holds the note's cid, and NoteDao matches rows on this column rather than on id.
     */
    public static final String LOCAL_ID = "local_id";
    public static final String USER_ID = "user_id";// 用户ID
    public static final String NOTEBOOK_LOCAL_ID = "notebook_local_id";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "create_time";
    public static final String TITLE = "title";
    public static final String VERSION_CODE = "version_code";
    public static final String STICK = "stick";//置顶
    public static final String TYPE = "type";
    public static final String EDIT_STATUS = "edit_status";
    public static final String UPDATE_TIME = "update_time";//最后编辑时间
    public static final String QUOTE_INFO = "quoteInfo";
    public static final String TRANS_INFO = "transInfo";
    public static final String ATTACHMENT = "attachment";//json
    /**
     * Stored as text. NoteDao writes String.valueOf of the double sort value and the mappers parse
     * it back, so 1.5 is kept as "1.5".
     */
    public static final String SORT = "sort";

    public static final String[] COLUMNS = new String[] {
            ID,
            TITLE,
            LOCAL_ID,
            NOTEBOOK_LOCAL_ID,
            CONTENT,
            VERSION_CODE,
            EDIT_STATUS,
            STICK,//top
            TYPE,
            USER_ID,
            CREATE_TIME,
            UPDATE_TIME,
            QUOTE_INFO,
            TRANS_INFO,
            ATTACHMENT,
            SORT,
    };
    
    /**
     * Has 16 entries that line up with COLUMNS in order, so id is integer and sort, the last one,
     * is text.
     */
    public static final String[] COLUMN_TYPES = new String[] {
        " integer",
        " text",
        " text",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
        " integer",
        " text",
        " integer",
        " integer",
        " text",
        " text",
        " text",
        " text",
    };

    @Override
    public boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Returns false and runs no SQL for any pair of versions.
        return false;
    }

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
