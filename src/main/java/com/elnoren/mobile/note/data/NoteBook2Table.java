/*
 * Describes note_book2, the table that NoteBookTable's upgrade copies notebook rows into. Its
 * column list and types are the same as note_book's, in the same order. The getters hand these
 * arrays to the TableDefinition base, and onUpgrade never changes the table.
 */
package com.elnoren.mobile.note.data;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;

public class NoteBook2Table extends TableDefinition {

	public static final String TABLE_NAME = "note_book2";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static final String ID = "id";
	public static final String LOCAL_ID = "local_id";
	public static final String P_CID = "p_cid";
	public static final String USER_ID = "user_id";// 用户ID
	public static final String NAME = "name";
	public static final String INTRODUCE = "introduce";
	public static final String VERSION_CODE = "version_code";
	public static final String EDIT_STATUS = "edit_status";
	public static final String OPEN = "open";
	public static final String FRIENDS_GROUPID = "friends_groupid";
	public static final String STICK = "stick";//置顶
	public static final String SORT = "sort";//排序
	public static final String CIRCLE_GROUPIDS = "circle_groupids";
	public static final String GROUP_INFOS = "group_infos";
	public static final String LEVEL = "level";
	public static final String CREATE_TIME = "create_time";
	public static final String UPDATE_TIME = "update_time";

	/**
	 * Both arrays hold 17 entries. Entry i of COLUMN_TYPES lines up with entry i here, so p_cid is
	 * text and level is integer.
	 */
	public static final String[] COLUMNS = new String[] {//17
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

	public static final String[] COLUMN_TYPES = new String[] {//17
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

	@Override
	public String[] getIndexes() {
		return null;
	}

	@Override
	public boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Returns false without touching the database, whatever the versions are.
		return false;
	}

}
