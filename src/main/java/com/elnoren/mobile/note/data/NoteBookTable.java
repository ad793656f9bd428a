/*
 * Defines the legacy note_book table and brings it up to date when the database version rises.
 * onUpgrade chooses its steps by oldVersion. Below 25, the table is dropped and rebuilt. From 25
 * to 64, its rows are moved into note_book2 by NoteBookMigrationTask, after a data fix for
 * versions 39 to 41. From 65 on, nothing happens. Its column list matches NoteBook2Table's in
 * name, order and type.
 */
package com.elnoren.mobile.note.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;

public class NoteBookTable extends TableDefinition {

    public static final String TABLE_NAME = "note_book";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public static final String ID = "id";
    public static final String LOCAL_ID = "local_id";
    public static final String P_CID = "p_cid";
    public static final String USER_ID = "user_id";
    public static final String NAME = "name";
    public static final String INTRODUCE = "introduce";
    public static final String VERSION_CODE = "version_code";
    public static final String EDIT_STATUS = "edit_status";
    public static final String OPEN = "open";
    public static final String FRIENDS_GROUPID = "friends_groupid";
    public static final String STICK = "stick";//置顶
    public static final String SORT = "sort";
    public static final String CIRCLE_GROUPIDS = "circle_groupids";
    public static final String GROUP_INFOS = "group_infos";
    public static final String LEVEL = "level";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    
    public static final String[] COLUMNS = new String[] {
        ID,
        LOCAL_ID,
        P_CID,
        NAME,
        INTRODUCE,
        FRIENDS_GROUPID,
        CIRCLE_GROUPIDS,
        GROUP_INFOS,
        VERSION_CODE,
        EDIT_STATUS,
        OPEN,
        STICK,
        USER_ID,
        SORT,
        LEVEL,
        CREATE_TIME,
        UPDATE_TIME,
    };
    
    public static final String[] COLUMN_TYPES = new String[] {
        " integer",
        " text",
        " text",
        " text",
        " text",
        " text",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
        " integer",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }
    
    /**
     * Returns true only when the table was dropped and recreated, and returns false on the move
     * branch even when rows were moved. Example: oldVersion 40 resets open and friends_groupid,
     * moves the rows, and returns false. oldVersion 70 does nothing and returns false.
     */
    @Override
    public boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        boolean upgraded = false;
        if (oldVersion < 25) {
            TableUtils.dropTable(db, getTableName());
            TableUtils.createTable(db, this, getTableName());
            upgraded = true;
        } else {
            // Only versions 39, 40 and 41 match. Every row whose friends_groupid is not null gets
            // open set to 0 and friends_groupid set to the empty string. Rows with a null
            // friends_groupid are left unchanged. This runs before the move, so the reset values
            // are what reach note_book2.
            if (oldVersion > 38 && oldVersion < 42) {
                ContentValues values = new ContentValues();
                values.put(OPEN, 0);
                values.put(FRIENDS_GROUPID, "");
                final String where = FRIENDS_GROUPID + " is not null";
                db.update(getTableName(), values, where, null);
            }
            // Versions 25 to 64 copy into note_book2 before onUpgrade returns.
            if (oldVersion < 65) {
                new NoteBookMigrationTask(this, db).run();
            }
        }
        return upgraded;
    }

    @Override
    public String[] getIndexes() {
        return null;
    }

}
