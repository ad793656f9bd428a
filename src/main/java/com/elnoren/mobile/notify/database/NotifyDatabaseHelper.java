/*
 * Opens the notify history SQLite database and creates its single table the first time the
 * database is created. The name and version come from NotifyHistoryContract unless a caller passes
 * its own.
 */
package com.elnoren.mobile.notify.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotifyDatabaseHelper extends SQLiteOpenHelper {
    
    private static final String TAG = NotifyDatabaseHelper.class.getSimpleName();
    
    public NotifyDatabaseHelper(Context context)
    {
        super(context, NotifyHistoryContract.DATABASE_NAME, null, NotifyHistoryContract.DATABASE_VERSION);
    }

    public NotifyDatabaseHelper(Context context, String name, int version)
    {
        super(context, name, null, version);
    }

    public NotifyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

    }

    /**
     * _ID is an autoincrement key. Nothing in the schema makes the triple of user id, target id
     * and target type unique, so keeping one row per triple is left to the DAO's save method.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + NotifyHistoryContract.Columns.TABLE_NAME + " (" + 
                        NotifyHistoryContract.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
                        NotifyHistoryContract.Columns.USER_ID + " TEXT, " + 
                        NotifyHistoryContract.Columns.TARGET_TYPE + " INTEGER, " + 
                        NotifyHistoryContract.Columns.ID + " TEXT, " + 
                        NotifyHistoryContract.Columns.JSON + " TEXT, " + 
                        NotifyHistoryContract.Columns.UPDATE_TIME + " INTEGER " + ");"
        );
    }

    /**
     * Does nothing, so raising the version leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
}
