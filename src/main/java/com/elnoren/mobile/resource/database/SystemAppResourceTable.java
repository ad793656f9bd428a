/*
 * Describes the tb_res_system_app table, which has six columns: user_id, cata_id, key and content
 * are text, and folder_id and res_order are integer. The names and types are paired by index. On
 * upgrade from a schema version below 51, the table is dropped and built again from these arrays,
 * so its stored rows are lost.
 */
package com.elnoren.mobile.resource.database;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;

/**
 * 系统应用资源
 */
public class SystemAppResourceTable extends TableDefinition {

    // tableName
    public static final String tableName = "tb_res_system_app";

    // userId : String
    public static final String userIdColumn = "user_id";

    // cataId : String
    public static final String cataIdColumn = "cata_id";

    // key : String
    public static final String keyColumn = "key";

    // content : String
    public static final String contentColumn = "content";

    // folderId : int
    public static final String folderIdColumn = "folder_id";

    // resOrder : int
    public static final String resOrderColumn = "res_order";

    // columnNames
    public static String[] columnNames = new String[]{
            userIdColumn, // 0
            cataIdColumn, // 1
            keyColumn, // 2
            contentColumn, // 3
            folderIdColumn,
            resOrderColumn
    };

    // columnTypes
    public static final String[] columnTypes = new String[]{
            " text", // (0)
            " text", // (1)
            " text", // (2)
            " text", // (3)
            " integer",
            " integer"
    };

    @Override
    public String[] getColumnDefaults() {
        // This table supplies no default array.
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
        // Every database older than version 51 gets the rebuild; true is returned only in that
        // case.
        if (oldVersion < 51) {
            TableUtils.dropTable(db, tableName);
            // The rebuilt table takes its columns from this definition's getters, so it matches
            // the arrays above.
            TableUtils.createTable(db, this, tableName);
            return true;
        }
        return false;
    }
}
