/*
 * Describes the SQLite table that stores contact person records: its name, two parallel arrays
 * holding 24 column names and their SQL types, no indexes, and an upgrade rule. When onUpgrade
 * rebuilds the table, it passes this same definition to TableUtils to create it again.
 */
package com.elnoren.mobile.contacts.database;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;

public class ContactPersonTable extends TableDefinition {
    public static final String TABLE_NAME="ContactPersonInfo";
    public static final String ID_COLUMN="id";
    public static final String UID_COLUMN="uid";
    public static final String PUID_COLUMN="puid";
    public static final String FID_COLUMN="fid";
    public static final String DXFID_COLUMN="dxfid";
    public static final String PPFID_COLUMN="ppfid";
    public static final String NAME_COLUMN="name";
    public static final String NICK_COLUMN="nick";
    public static final String CATA_COLUMN="cata";
    public static final String PHONE_COLUMN="phone";
    public static final String EMAIL_COLUMN="email";
    public static final String FULL_PINYIN_COLUMN="fullpinyin";
    public static final String SIMPLE_PINYIN_COLUMN="simplepinyin";
    public static final String DEPT_COLUMN="dept";
    public static final String RIGHTS_COLUMN="rights";
    public static final String PIC_COLUMN="pic";
    public static final String TYPE_COLUMN="type";
    public static final String SEX_COLUMN="sex";
    public static final String STATUS_COLUMN="status";
    public static final String SCHOOL_NAME_COLUMN="schoolname";
    public static final String TOP_SIGN_COLUMN="topsign";
    public static final String INSERT_TIME_COLUMN="insertTime";
    public static final String ATTENTION_TIME_COLUMN = "attentionTime";
    public static final String ALIAS_COLUMN = "alias";
    /**
     * These names line up by index with COLUMN_TYPES, and both arrays hold 24 entries, so entry i
     * in one array describes entry i in the other. For example, index 8 (cata) and index 16 (type)
     * are integer, while index 13 (dept) is text. A new column must go into both arrays at the
     * same position.
     */
    public static final String[] COLUMN_NAMES={
            ID_COLUMN,UID_COLUMN,PUID_COLUMN,FID_COLUMN,DXFID_COLUMN,PPFID_COLUMN,
            NAME_COLUMN,NICK_COLUMN,CATA_COLUMN,PHONE_COLUMN,EMAIL_COLUMN,
            FULL_PINYIN_COLUMN,SIMPLE_PINYIN_COLUMN,DEPT_COLUMN,
            RIGHTS_COLUMN,PIC_COLUMN,TYPE_COLUMN,SEX_COLUMN,STATUS_COLUMN,
            SCHOOL_NAME_COLUMN,TOP_SIGN_COLUMN,INSERT_TIME_COLUMN,ATTENTION_TIME_COLUMN,ALIAS_COLUMN};
    public static final String[] COLUMN_TYPES={
            " integer"," text"," text"," text",
            " text"," text"," text"," text"," integer",
            " text"," text"," text"," text",
            " text"," text"," text"," integer"," integer",
            " integer"," text"," integer"," integer"," integer"," text"
    };
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    /**
     * No indexes are declared for this table.
     */
    @Override
    public String[] getIndexes() {
        return null;
    }

    /**
     * Returns true only when the table was rebuilt. With oldVersion 29 the table is dropped,
     * losing every stored row, and then recreated empty. With 30 or later it is left untouched and
     * false is returned.
     */
    @Override
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables older than version 30 are dropped and recreated
        if(oldVersion<30) {
            TableUtils.dropTable(db,getTableName());
            // This comes after the drop, so the table name is free for the new table built from
            // this definition.
            TableUtils.createTable(db,this,getTableName());
            return true;
        }
        return false;
    }
}
