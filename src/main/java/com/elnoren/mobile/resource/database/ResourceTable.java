/*
 * Declares the resource table that ResourceDao reads and writes. Its thirteen columns are named in
 * columnNames and typed at the same index in columnTypes: nine row columns, then four integer
 * count columns. The count columns are written only by updateSubFlowerData. getColumnDefaults
 * returns null, so the "integer default -1" type string is the only default the table declares. A
 * row inserted without a folderId therefore gets -1, the value listRootResources and listByTopSign
 * select.
 */
package com.elnoren.mobile.resource.database;

import com.elnoren.core.dao.TableDefinition;

public class ResourceTable extends TableDefinition {
    //表资源
    public static final String tableName = "resource";

    // cataid :String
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

    //folderId:所属文件夹
    public static final String folderIdColumn = "folderId";

    //子项目个数
    public static final String subCountColumn = "subCount";

    //点赞数
    public static final String praiseCountColumn = "praiseCount";

    //评论数
    public static final String reviewCountColumn = "reviewCount";

    //阅读数
    public static final String readCountColumn = "readCount";

    // columnNames
    public static String[] columnNames = new String[]{
            cataIdColumn, // 0
            cataNameColumn,// 1
            keyColumn,// 2
            topSignColumn,// 3
            ownerColumn,// 4
            unitIdColumn,// 5
            resOrderColumn,// 6
            contentColumn,// 7
            folderIdColumn,// 8
            subCountColumn, // 9
            praiseCountColumn, // 10
            reviewCountColumn,// 11
            readCountColumn// 12
    };

    // columnTypes
    public static final String[] columnTypes = new String[]{
            " text",// (0)
            " text",// (1)
            " text",// (2)
            " integer",// (3)
            " text",// (4)
            " text",// (5)
            " integer",// (6)
            " text",// (7)
            " integer default -1",// (8)
            " integer",
            " integer",
            " integer",
            " integer",
    };

    @Override
    public String[] getColumnDefaults() {
        // No default array: folderId's default lives inside its type string instead.
        return null;
    }

    @Override
    public String[] getColumnNames() {
        // Each name's index fixes its type; for example, index 8 (folderId) pairs with " integer
        // default -1".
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
