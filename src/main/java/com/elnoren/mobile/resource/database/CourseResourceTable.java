/*
 * Describes the tb_res_course table to the core table-definition code: six column names, plus SQL
 * type strings matched to them by index, and an upgrade hook. Index order is what ties a name to
 * its type, and columnNames lists cfid last (index 5), after sn, even though its constant is
 * declared earlier. So " integer" at index 5 belongs to cfid, and any new column needs an entry at
 * the same index in every array. On upgrade from a schema version below 51, the table is dropped
 * and built again from these arrays, so its stored rows are lost.
 */
package com.elnoren.mobile.resource.database;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;

/**
 * 课程资源
 */
public class CourseResourceTable extends TableDefinition {

    // tableName
    public static final String tableName = "tb_res_course";

    // userId : String
    public static final String userIdColumn = "user_id";

    // cataId : String
    public static final String cataIdColumn = "cata_id";

    // key : String
    public static final String keyColumn = "key";

    // cfid : int
    public static final String cfidColumn = "cfid";

    // content : String
    public static final String contentColumn = "content";

    // sn : int
    public static final String snColumn = "sn";

    // columnNames
    public static String[] columnNames = new String[]{
            userIdColumn, // 0
            cataIdColumn, // 1
            keyColumn, // 2
            contentColumn, // 3
            snColumn, // 4
            cfidColumn// 5
    };

    // columnTypes
    public static final String[] columnTypes = new String[]{
            " text", // (0)
            " text", // (1)
            " text", // (2)
            " text", // (3)
            " integer", // (4)
            " integer"// (5)
    };

    // columnDefaults
    public static final String[] columnDefaults = new String[]{
            " ", // (0)
            " ", // (1)
            " ", // (2)
            " ", // (3)
            " ", // (4)
            " -1"// (5)
    };

    @Override
    public String[] getColumnDefaults() {
        // Reports no defaults: the columnDefaults array above, including the " -1" at cfid's
        // index, is not handed on by this getter.
        return null;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The rebuild happens for any older version below 51, however old. The method returns true
        // only when it rebuilt the table, and false when the version is already 51 or newer.
        if (oldVersion < 51) {
            TableUtils.dropTable(db, tableName);
            // Passing this makes the recreated table take its columns from getColumnNames and
            // getColumnTypes, so the new schema matches the arrays above.
            TableUtils.createTable(db, this, tableName);
            return true;
        }
        return false;
    }
}
