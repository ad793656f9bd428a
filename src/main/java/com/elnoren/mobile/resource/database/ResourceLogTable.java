/*
 * Defines tb_resource_log, which has eight columns: user_id, cataid, resource_key and
 * resource_json are text, and update_time, top_sign, order_number and record_count are integer. It
 * is the only table shown whose getColumnDefaults returns its defaults array, and that array gives
 * the integer columns " DEFAULT 0" fragments. The three arrays are matched by index. The name
 * constants further down repeat the literals in columnNames, so both must change together.
 */
package com.elnoren.mobile.resource.database;

import com.elnoren.core.dao.TableDefinition;

public class ResourceLogTable extends TableDefinition {
    public static final String[] columnNames = new String[]{
            "user_id",
            "cataid",
            "resource_key",
            "resource_json",
            "update_time",
            "top_sign",
            "order_number",
            "record_count"
    };

    public static final String[] columnTypes = new String[]{
            " text",
            " text",
            " text",
            " text",
            " integer",
            " integer",
            " integer",
            " integer"
    };

    /**
     * The text columns carry only a space, which adds no default; each integer column gets "
     * DEFAULT 0".
     */
    public static final String[] columnDefaults = new String[]{
            " ",
            " ",
            " ",
            " ",
            " DEFAULT 0",
            " DEFAULT 0",
            " DEFAULT 0",
            " DEFAULT 0"
    };

    public static final String tableName = "tb_resource_log";
    public static final String userIdColumn = "user_id";
    public static final String cataIdColumn = "cataid";
    public static final String resourceKeyColumn = "resource_key";
    public static final String resourceJsonColumn = "resource_json";
    public static final String updateTimeColumn = "update_time";
    public static final String topSignColumn = "top_sign";
    public static final String orderNumberColumn = "order_number";
    public static final String recordCountColumn = "record_count";

    @Override
    public String getTableName() {
        return tableName;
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
    public String[] getColumnDefaults() {
        // Returning the array here is what makes the " DEFAULT 0" fragments reach the table
        // definition.
        return columnDefaults;
    }
}
