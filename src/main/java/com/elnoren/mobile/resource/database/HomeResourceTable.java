/*
 * Declares the homeResource table, which has eight columns. columnNames and columnTypes are
 * matched by index: cataId, cataName, key, owner, unitId and content are text, while topSign and
 * resOrder are integer. The column name strings are the same as the first eight of ResourceTable,
 * but this table has no folder or count columns.
 */
package com.elnoren.mobile.resource.database;

import com.elnoren.core.dao.TableDefinition;

public class HomeResourceTable extends TableDefinition {

    // tableName
    public static final String tableName = "homeResource";

    // cataId :String
    public static final String cataIdColumn = "cataId";

    // cataName :String
    public static final String cataNameColumn = "cataName";

    // key :String
    public static final String keyColumn = "key";

    // topSign :Integer
    public static final String topSignColumn = "topSign";

    // owner :String
    public static final String ownerColumn = "owner";

    // unitId :String
    public static final String unitIdColumn = "unitId";

    // resOrder :Integer
    public static final String resOrderColumn = "resOrder";

    // content :String
    public static final String contentColumn = "content";

    // columnNames
    public static String[] columnNames = new String[]{
            cataIdColumn,
            cataNameColumn,
            keyColumn,
            topSignColumn,
            ownerColumn,
            unitIdColumn,
            resOrderColumn,
            contentColumn
    };

    // columnTypes
    public static final String[] columnTypes = new String[]{
            " text",
            " text",
            " text",
            " integer",
            " text",
            " text",
            " integer",
            " text"
    };

    @Override
    public String[] getColumnDefaults() {
        // Null means this table supplies no default array, so no column here gets a default
        // fragment from this getter.
        return null;
    }

    @Override
    public String[] getColumnNames() {
        // The order of this array fixes which type in columnTypes applies to each column; both
        // arrays must change together.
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

}
