/*
 * Describes the download-assist table for TableDefinition: its name, four text columns in a fixed
 * order and no indexes. The same public column-name constants are what BookDownloadAssistDao uses
 * to build its selections and ContentValues.
 */
package com.elnoren.mobile.downloadassist2;

import com.elnoren.core.dao.TableDefinition;

public class BookDownloadAssistTable extends TableDefinition {

	public static String tableName = "bookDownloadAssist";

	public static String dxNumberColumn = "dxNumber";

	public static String unitIdColumn = "unitId";
	
	public static String ssidColumn = "ssid";
	
	/**
	 * The extra field is stored under the column name "d"; code should refer to it only through
	 * extraColumn.
	 */
	public static String extraColumn = "d";

	public static final String[] columns = { dxNumberColumn, unitIdColumn, ssidColumn, extraColumn };

	/**
	 * Entries match columns by position, so both arrays must keep the same length and order.
	 */
	public static final String[] columnTypes = { " text", " text", " text", " text" };

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String[] getColumnTypes() {
		return columnTypes;
	}

	@Override
	public String[] getIndexes() {
		return null;
	}

}
