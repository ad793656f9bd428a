/*
 * Defines the legacy note table, whose 16 columns match note2's in name, order and type, and moves
 * its data when the database version rises. onUpgrade chooses by oldVersion. Below 25, it drops
 * and rebuilds the table. From 25 to 64, it runs NoteMigrationTask, which copies rows into note2
 * and empties note. From 65 on, it does nothing.
 */
package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;

public class NoteTable extends TableDefinition {

    public static final String TABLE_NAME = "note";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public static final String ID = "id";
    public static final String LOCAL_ID = "local_id";
    public static final String USER_ID = "user_id";// 用户ID
    public static final String NOTEBOOK_LOCAL_ID = "notebook_local_id";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "create_time";
    public static final String TITLE = "title";
    public static final String VERSION_CODE = "version_code";
    public static final String STICK = "stick";//top
    public static final String TYPE = "type";
    public static final String EDIT_STATUS = "edit_status";
    public static final String UPDATE_TIME = "update_time";//最后编辑时间
    public static final String QUOTE_INFO = "quoteInfo";
    public static final String TRANS_INFO = "transInfo";
    public static final String ATTACHMENT = "attachment";//json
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
     * Has 16 entries that line up with COLUMNS. sort is text, which is why it is read back through
     * Double.parseDouble.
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

    /**
     * Returns true only in the drop-and-recreate case, so oldVersion 50 moves rows into note2 yet
     * returns false. Unlike NoteBookTable, there is no data fix before the move.
     */
    @Override
    public boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        boolean upgraded = false;
        if (oldVersion < 25) {
            // Dropping first discards every existing row, and createTable then rebuilds the table
            // from this definition.
            TableUtils.dropTable(db, getTableName());
            TableUtils.createTable(db, this, getTableName());
            upgraded = true;
    	} else {
    	    // Versions 25 to 64 copy into note2 before onUpgrade returns.
    	    if (oldVersion < 65) {
                new NoteMigrationTask(this, db).run();
            }
    	}
        return upgraded;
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
