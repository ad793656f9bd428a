/*
 * Singleton over SqliteDbHelper that lists the tables named app_info_ followed by an id in the
 * database behind dbHelper. It returns only the part after the prefix, in the order sqlite_master
 * yields them.
 */
package com.elnoren.mobile.rss.db;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.common.SqliteDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the catalogues whose subscribed apps are stored (the app_info_CATAID tables of the app
 * database, see AppInfoDao), so that a lookup can go through each of them.
 */
public class RssDbManager extends SqliteDbHelper {

    private static final String APP_TABLE_PREFIX = "app_info_";
    private static RssDbManager instance;

    /**
     * Lazily creates one instance per process from the application context, so it holds no
     * activity.
     */
    public static synchronized RssDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new RssDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private RssDbManager(Context context) {
        super(context);
    }

    /** The catalogue ids of the stored app tables, each one AppInfoDao.getInstance takes. */
    public List<String> getDbNames() {
        List<String> names = new ArrayList<String>();
        // The prefix plus % is passed as a bound argument, so every table whose name starts with
        // the prefix is listed. With no such table the list is empty.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select name from sqlite_master where type = 'table' and name like ?",
                new String[]{APP_TABLE_PREFIX + "%"});
        try {
            while (cursor.moveToNext()) {
                // Example: table app_info_42 yields "42", since the nine-character prefix is cut
                // off.
                names.add(cursor.getString(0).substring(APP_TABLE_PREFIX.length()));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
