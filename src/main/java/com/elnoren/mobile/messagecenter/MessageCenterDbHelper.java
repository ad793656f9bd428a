/*
 * SQLiteOpenHelper calls onCreate on the first open and onUpgrade when databaseVersion in
 * MessageCenterContract is raised. Every table has its own AUTOINCREMENT _ID, separate from the
 * server ids kept in the id, msgId and cateId columns. Column names come only from the contract
 * classes, so the beans and any queries must use the same constants.
 */
package com.elnoren.mobile.messagecenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.messagecenter.MessageCenterContract.MessageBodyColumns;
import com.elnoren.mobile.messagecenter.MessageCenterContract.MessageCategoryColumns;
import com.elnoren.mobile.messagecenter.MessageCenterContract.MessageProfileColumns;

/**
 * Opens the message centre's database and creates its three tables as the contract names them.
 */
public class MessageCenterDbHelper extends SQLiteOpenHelper {

    public MessageCenterDbHelper(Context context) {
        // A null CursorFactory selects the default cursors; raising the contract's version makes
        // the next open run onUpgrade.
        super(context, MessageCenterContract.databaseName, null, MessageCenterContract.databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The server's category id goes in idColumn, apart from the local _ID key.
        db.execSQL("CREATE TABLE " + MessageCategoryColumns.tableName + " ("
                + MessageCategoryColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MessageCategoryColumns.idColumn + " INTEGER, "
                + MessageCategoryColumns.nameColumn + " TEXT, "
                + MessageCategoryColumns.needLoginColumn + " INTEGER, "
                + MessageCategoryColumns.unitIdColumn + " TEXT)");
        // Times are INTEGER columns matching MessageProfile's long fields; invalid and unread are
        // INTEGER flags.
        db.execSQL("CREATE TABLE " + MessageProfileColumns.tableName + " ("
                + MessageProfileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MessageProfileColumns.idColumn + " TEXT, "
                + MessageProfileColumns.uidColumn + " TEXT, "
                + MessageProfileColumns.cataIdColumn + " INTEGER, "
                + MessageProfileColumns.typeIdColumn + " INTEGER, "
                + MessageProfileColumns.typeNameColumn + " TEXT, "
                + MessageProfileColumns.titleColumn + " TEXT, "
                + MessageProfileColumns.senderColumn + " TEXT, "
                + MessageProfileColumns.senderNameColumn + " TEXT, "
                + MessageProfileColumns.sendTimeColumn + " INTEGER, "
                + MessageProfileColumns.endTimeColumn + " INTEGER, "
                + MessageProfileColumns.updateTimeColumn + " INTEGER, "
                + MessageProfileColumns.descriptionColumn + " TEXT, "
                + MessageProfileColumns.bodyColumn + " TEXT, "
                + MessageProfileColumns.logoImgColumn + " TEXT, "
                + MessageProfileColumns.invalidColumn + " INTEGER, "
                + MessageProfileColumns.unreadColumn + " INTEGER)");
        // Bodies link to messages only through the msgId and cateId values; the schema declares no
        // foreign key.
        db.execSQL("CREATE TABLE " + MessageBodyColumns.tableName + " ("
                + MessageBodyColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MessageBodyColumns.cateIdColumn + " INTEGER, "
                + MessageBodyColumns.msgIdColumn + " TEXT, "
                + MessageBodyColumns.typeIdColumn + " INTEGER, "
                + MessageBodyColumns.bodyColumn + " TEXT)");
    }

    /** The stored messages are a cache of the server's: an older schema is dropped and made anew. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped whatever oldVersion is, so every upgrade loses all stored
        // categories, messages and bodies.
        db.execSQL("DROP TABLE IF EXISTS " + MessageCategoryColumns.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + MessageProfileColumns.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + MessageBodyColumns.tableName);
        // Recreates the tables with the new schema inside the transaction SQLiteOpenHelper holds
        // during onUpgrade.
        onCreate(db);
    }
}
