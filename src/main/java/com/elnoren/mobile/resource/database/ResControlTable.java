/*
 * Defines the resControl table, which has nine columns whose names and SQL types line up index by
 * index in columnNames and columnTypes. available, needLogin and loginId are integer; cataId,
 * cataName, loginUrl, usableUrl, accountKey and otherConfig are text. ResControlRowMapper reads
 * rows back through these same name constants, so renaming a constant changes both the schema and
 * the mapping.
 */
package com.elnoren.mobile.resource.database;

import com.elnoren.core.dao.TableDefinition;

public class ResControlTable extends TableDefinition {

    // tableName
    public static final String tableName = "resControl";

    // cataId :String
    public static final String cataIdColumn = "cataId";

    // cataName :String
    public static final String cataNameColumn = "cataName";

    // available :Integer
    public static final String availableColumn = "available";

    // needLogin :Integer
    public static final String needLoginColumn = "needLogin";

    // loginId :Integer
    public static final String loginIdColumn = "loginId";

    // loginUrl :String
    public static final String loginUrlColumn = "loginUrl";

    // usableUrl :String
    public static final String usableUrlColumn = "usableUrl";

    // accountKey :String
    public static final String accountKeyColumn = "accountKey";

    // otherConfig :String
    public static final String otherConfigColumn = "otherConfig";

    // columnNames
    public static String[] columnNames = new String[]{
            cataIdColumn,
            cataNameColumn,
            availableColumn,
            needLoginColumn,
            loginIdColumn,
            loginUrlColumn,
            usableUrlColumn,
            accountKeyColumn,
            otherConfigColumn
    };

    // columnTypes
    public static final String[] columnTypes = new String[]{
            " text",
            " text",
            " integer",
            " integer",
            " integer",
            " text",
            " text",
            " text",
            " text"
    };

    @Override
    public String[] getColumnDefaults() {
        // No default array is supplied for this table.
        return null;
    }

    @Override
    public String[] getColumnNames() {
        // A column's position here must match its type's position in columnTypes; for example,
        // index 2 (available) pairs with " integer".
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
