package com.elnoren.mobile.user.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

/**
 * The accounts signed in on this device (database "user.db", table "user"): one row per uid with
 * the account as JSON, so a saved login comes back with its whole profile.
 */
public class UserDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    private static UserDao instance;

    private final Gson gson = new Gson();

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    private UserDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the account, or replaces the row of the same uid. */
    public synchronized void saveUser(UserInfo user) {
        if (user == null || user.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("name", user.getName());
        values.put("data", gson.toJson(user));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved account of that uid, or null. */
    public synchronized UserInfo getUser(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "data" }, "id = ?",
                new String[] { id }, null, null, null);
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), UserInfo.class) : null;
        } finally {
            cursor.close();
        }
    }
}
