/*
 * Manages the SQLite table that stores bookmarks: it creates the table, rebuilds it on upgrade
 * from versions below 4, and maps Bookmark objects to and from rows. The typed methods share
 * fillValues and readBookmark for the column mapping. They match rows by the text id column, not
 * the autoincrement key. The raw methods at the end take caller-built clauses and leave the
 * database open; queryBookmarks also leaves its cursor in the caller's hands.
 */
package com.elnoren.mobile.bookmark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.bookmark.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    public static final String ID = "id";
    public static final String COURSE_ID = "courseId";
    public static final String CHAPTER_ID = "chapterId";
    public static final String COURSE_NAME = "courseName";
    public static final String CHAPTER_NAME = "chapterName";
    public static final String CREATE_TIME = "createTime";
    public static final String CONTENT = "content";
    public static final String USER_PID = "userPid";
    public static final String PATH = "path";
    public static final String TYPE = "type";
    public static final String COURSE_URL = "courseUrl";
    public static final String JSON_INFO = "jsoninfo";          //存储字符串格式 {"author" : ..., "cover" : ...}

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing databases with the old
     * version number.
     */
    public static final int DB_VERSION = 4;
    private static final String DB_NAME = "resbookmark.db";
    /**
     * Autoincrement key kept by SQLite; lookups here use the separate id text column instead.
     */
    private static final String PRIMARY_KEY_COLUMN = "_id";
    public static final String TABLE_NAME = "bookmark";

    public BookmarkDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql().toString());
    }

    private String buildCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE_NAME).append("(");
        sb.append(PRIMARY_KEY_COLUMN).append(" integer primary key autoincrement, ");
        sb.append(ID).append(" text,");
        sb.append(COURSE_ID).append(" text,");
        sb.append(CHAPTER_ID).append(" text,");
        sb.append(COURSE_NAME).append(" text,");
        sb.append(CHAPTER_NAME).append(" text,");
        // The declared type Long contains no recognised keyword, so SQLite gives this column
        // NUMERIC affinity; long values written here are still stored as integers.
        sb.append(CREATE_TIME).append(" Long,");
        sb.append(CONTENT).append(" text,");
        sb.append(PATH).append(" text,");
        sb.append(USER_PID).append(" text,");
        sb.append(COURSE_URL).append(" text,");
        sb.append(JSON_INFO).append(" text,");
        sb.append(TYPE).append(" integer)");
        return sb.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            migrateTable(db);
        }
    }

    /**
     * 重建bookmark表并拷贝旧表数据
     *
     * @param db
     */
    private void migrateTable(SQLiteDatabase db) {
        // Copies only the columns that existed before version 4. Jsoninfo is absent, so migrated
        // rows start with NULL there. _id is also absent, so copied rows receive fresh
        // autoincrement keys.
        String oldColumns = new StringBuilder()
                .append(ID).append(",")
                .append(COURSE_ID).append(",")
                .append(CHAPTER_ID).append(",")
                .append(COURSE_NAME).append(",")
                .append(CHAPTER_NAME).append(",")
                .append(CREATE_TIME).append(",")
                .append(CONTENT).append(",")
                .append(USER_PID).append(",")
                .append(PATH).append(",")
                .append(TYPE).append(",")
                .append(COURSE_URL)
                .toString();
        String newColumns = oldColumns;
        String copySql = "INSERT INTO " + TABLE_NAME + "(" + newColumns + ") SELECT " +
                oldColumns + " FROM " + TABLE_NAME + "_temp";
        // Rename, create, copy and drop share one transaction. An SQLException is logged and skips
        // setTransactionSuccessful, so endTransaction rolls all four statements back.
        db.beginTransaction();
        try {
            // Renaming first frees the table name, so the new schema with the jsoninfo column can
            // be created under it.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME + "_temp");
            db.execSQL(buildCreateTableSql());
            db.execSQL(copySql);
            db.execSQL("DROP TABLE " + TABLE_NAME + "_temp");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public int insertBookmark(Bookmark bookmark) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        fillValues(bookmark, values);
        // insert returns the new row's _id, or -1 on failure, narrowed here to int.
        int id = (int) db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }

    public int deleteBookmark(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches the text id column; every row with that id is removed and the count returned.
        int row = db.delete(TABLE_NAME, ID + "=?", new String[]{id});
        db.close();
        return row;
    }

    public int updateBookmark(Bookmark bookmark) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        fillValues(bookmark, values);
        // Appending an empty string turns the id into its string form for the where argument.
        // Every column, id included, is overwritten from the bookmark.
        int row = db.update(TABLE_NAME, values, ID + "=?", new String[]{bookmark.getId() + ""});
        db.close();
        return row;
    }

    public Bookmark queryBookmark(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, ID + "=?", new
                String[]{id}, null, null, null);
        // Only the first matching row is read; null is returned when no row has that id.
        Bookmark bookmark = new Bookmark();
        if (cursor.moveToNext()) {
            readBookmark(cursor, bookmark);
            cursor.close();
            db.close();
            return bookmark;
        }
        cursor.close();
        return null;
    }

    public Bookmark getBookmark(String id) {
        return queryBookmark(id);
    }

    public List<Bookmark> queryAllBookmarks() {
        SQLiteDatabase db = getReadableDatabase();
        // No selection or order is given, so every row comes back in SQLite's unspecified order.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        List<Bookmark> bookmarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            Bookmark bookmark = new Bookmark();
            readBookmark(cursor, bookmark);
            bookmarks.add(bookmark);
        }
        cursor.close();
        db.close();
        return bookmarks;
    }

    /**
     * Writes every column except _id. It pairs with readBookmark, so adding a column means
     * changing both methods and buildCreateTableSql.
     */
    private void fillValues(Bookmark bookmark, ContentValues values) {
        values.put(ID, bookmark.getId());
        values.put(CHAPTER_ID, bookmark.getChapterId());
        values.put(CHAPTER_NAME, bookmark.getChapterName());
        values.put(CONTENT, bookmark.getContent());
        values.put(COURSE_ID, bookmark.getCourseId());
        values.put(COURSE_NAME, bookmark.getCourseName());
        values.put(CREATE_TIME, bookmark.getInsertTime());
        values.put(USER_PID, bookmark.getPuid());
        values.put(PATH, bookmark.getChapterUrl());
        values.put(TYPE, bookmark.getType());
        values.put(COURSE_URL, bookmark.getSpecialUrl());
        values.put(JSON_INFO, bookmark.getJsonInfo());
    }

    /**
     * Reads by column name, so the cursor must include all twelve named columns, as the null
     * projections in the query methods here do.
     */
    private void readBookmark(Cursor cursor, Bookmark bookmark) {
        bookmark.setId(cursor.getString(cursor.getColumnIndex(ID)));
        bookmark.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
        bookmark.setChapterId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
        bookmark.setChapterName(cursor.getString(cursor.getColumnIndex(CHAPTER_NAME)));
        bookmark.setInsertTime(cursor.getLong(cursor.getColumnIndex(CREATE_TIME)));
        bookmark.setCourseId(cursor.getString(cursor.getColumnIndex(COURSE_ID)));
        bookmark.setCourseName(cursor.getString(cursor.getColumnIndex(COURSE_NAME)));
        bookmark.setPuid(cursor.getString(cursor.getColumnIndex(USER_PID)));
        bookmark.setChapterUrl(cursor.getString(cursor.getColumnIndex(PATH)));
        bookmark.setSpecialUrl(cursor.getString(cursor.getColumnIndex(COURSE_URL)));
        bookmark.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        bookmark.setJsonInfo(cursor.getString(cursor.getColumnIndex(JSON_INFO)));
    }

    /**
     * The returned cursor stays open and the caller must close it.
     */
    public Cursor queryBookmarks(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * Returns the new _id cast to int, or -1 if the insert fails; the database is left open.
     */
    public int insertValues(ContentValues values) {
        SQLiteDatabase db = getReadableDatabase();
        return (int) db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns the number of rows deleted; a null selection removes every row.
     */
    public int deleteWhere(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Returns how many rows matched the selection and were updated.
     */
    public int updateWhere(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.update(TABLE_NAME, values, selection, selectionArgs);
    }
}
