/*
 * Opens and versions the local RemindDB database holding the reminder table. onCreate builds the
 * current schema directly, while onUpgrade brings an older file to version 5 by creating the table
 * or adding only the columns its version lacks. Both database getters lock on the class object, so
 * opens are serialized across all helper instances.
 */
package com.elnoren.reminder.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RemindDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "RemindDB";
    public static final String TABLE_NAME = "RemindTable";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the file's stored version on the
     * next open, so a schema change needs a matching branch there.
     */
    private static final int DB_VERSION = 5;

    public RemindDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Each RemindDao has its own helper, and the list, the message tab's counts and the alarms
     * open the store from several threads: the first opening (which creates the table) is made
     * one at a time, so a second helper finds the table made instead of making it again.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (RemindDbHelper.class) {
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Takes the same class lock as getReadableDatabase, so the two getters cannot open
        // concurrently from different helpers.
        synchronized (RemindDbHelper.class) {
            return super.getWritableDatabase();
        }
    }

    //第一次创建时回调的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建提醒表
        StringBuilder builder = new StringBuilder();
        // Built as a create followed by a separate alter, giving the same table the oldVersion < 2
        // upgrade branch produces, with redFlag as the last column.
        builder.append("create table RemindTable (");
        builder.append("remindId  INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("remindContent  text,");
        builder.append("createTime  INTEGER,");
        builder.append("happenTime  INTEGER,");
        builder.append("remindTime INTEGER,");
        // The table default for isRead is 1, but insert always writes the bean's value explicitly.
        builder.append("isRead INTEGER  default 1,");
        builder.append("noteJsonString  text)");
        String sql = builder.toString();
        db.execSQL(sql);
        builder = new StringBuilder();
        builder.append("alter table RemindTable add redFlag INTEGER  default 0");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // update 字段
        if (oldVersion < 2) {
            StringBuilder builder = new StringBuilder();
            // A version-1 file gets the whole table created here, then redFlag, matching onCreate.
            builder.append("create table RemindTable (remindId  INTEGER PRIMARY KEY AUTOINCREMENT,remindContent  text,createTime  INTEGER,happenTime  INTEGER,remindTime INTEGER,isRead INTEGER  default 1,noteJsonString text)");
            db.execSQL(builder.toString());
            builder = new StringBuilder();
            builder.append("alter table RemindTable add redFlag INTEGER  default 0");
            db.execSQL(builder.toString());
        } else if (oldVersion < 3) {
            StringBuilder builder = new StringBuilder();
            builder.append("alter table RemindTable add isRead INTEGER  default 1");
            db.execSQL(builder.toString());
            builder = new StringBuilder();
            builder.append("alter table RemindTable add noteJsonString text");
            db.execSQL(builder.toString());
            builder = new StringBuilder();
            builder.append("alter table RemindTable add redFlag INTEGER  default 0");
            db.execSQL(builder.toString());
        } else if (oldVersion < 4) {
            StringBuilder builder = new StringBuilder();
            builder.append("alter table RemindTable add noteJsonString text");
            db.execSQL(builder.toString());
            builder = new StringBuilder();
            builder.append("alter table RemindTable add redFlag INTEGER  default 0");
            db.execSQL(builder.toString());
        } else if (oldVersion < 5) {
            StringBuilder builder = new StringBuilder();
            builder.append("alter table RemindTable add redFlag INTEGER  default 0");
            db.execSQL(builder.toString());
        }
    }
}
