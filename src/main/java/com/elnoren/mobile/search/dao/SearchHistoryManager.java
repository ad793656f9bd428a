/*
 * Keeps one SQLiteOpenHelper for the whole app, over a single table in which each row is a keyword
 * with its search type, count and last search time. The search screen first looks a row up with
 * find, then calls update or insert. The history list reads a type's rows through getHistories.
 * Each database call is synchronized on the one shared instance, and the "History" method names
 * only pass on to the short ones.
 */
package com.elnoren.mobile.search.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the searched keywords in SQLite, per search type, newest first.
 */
public class SearchHistoryManager extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";
    private static SearchHistoryManager instance;

    public static synchronized SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, so the shared instance does
            // not keep a screen alive.
            instance = new SearchHistoryManager(context.getApplicationContext());
        }
        return instance;
    }

    private SearchHistoryManager(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is assigned by SQLite and the other columns match the keys written by values and
        // read by read.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
                + " type INTEGER, count INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The keywords searched under this type, the most recent first. */
    public synchronized List<SearchHistory> getHistories(int type) {
        List<SearchHistory> list = new ArrayList<>();
        // Orders rows by time descending, so the keyword searched most recently comes first, e.g.
        // times 300, 200, 100.
        Cursor c = getReadableDatabase().query(TABLE, null, "type = ?", new String[]{String.valueOf(type)},
                null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<SearchHistory> getHistoryList(int type) {
        return getHistories(type);
    }

    /** The entry of this keyword under this type, or null. */
    public synchronized SearchHistory find(int type, String keyword) {
        Cursor c = getReadableDatabase().query(TABLE, null, "type = ? AND keyword = ?",
                new String[]{String.valueOf(type), keyword}, null, null, null);
        try {
            // Returns only the first matching row; with no match it returns null and the caller
            // inserts a new row.
            return c.moveToNext() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void insert(SearchHistory history) {
        // Copies the new row id back into the entry; SQLiteDatabase.insert gives -1 when the row
        // is not written.
        history.setId(getWritableDatabase().insert(TABLE, null, values(history)));
    }

    public void insertHistory(SearchHistory history) {
        insert(history);
    }

    /** Stores the count and time of the entry of this keyword and type. */
    public synchronized void update(SearchHistory history) {
        // Matches on type and keyword, not on id, so the entry needs no id to be set; every row
        // with that pair receives the new values.
        getWritableDatabase().update(TABLE, values(history), "type = ? AND keyword = ?",
                new String[]{String.valueOf(history.getType()), history.getKeyword()});
    }

    public void updateHistory(SearchHistory history) {
        update(history);
    }

    private static ContentValues values(SearchHistory history) {
        // Leaves out id, so an insert lets the database assign it and an update never changes it.
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("type", history.getType());
        values.put("count", history.getCount());
        values.put("time", history.getTime());
        return values;
    }

    private static SearchHistory read(Cursor c) {
        SearchHistory history = new SearchHistory();
        // Looks columns up by name, so the result does not depend on the column order of the
        // table.
        history.setId(c.getLong(c.getColumnIndex("id")));
        history.setKeyword(c.getString(c.getColumnIndex("keyword")));
        history.setType(c.getInt(c.getColumnIndex("type")));
        history.setCount(c.getInt(c.getColumnIndex("count")));
        history.setTime(c.getLong(c.getColumnIndex("time")));
        return history;
    }
}
