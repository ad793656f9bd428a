/*
 * Stores and looks up rows of the file_relation table, where each row links a url, a local_path
 * and an object_id. Callers get one shared instance through getInstance. Lookups go through the
 * inherited dbHelper: they either read a single column directly or hand the cursor to get with the
 * shared FileRelationRowMapper. Every write builds its column values in toContentValues.
 */
package com.elnoren.mobile.note.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.note.bean.FileRelation;

public class FileRelationDao extends SqliteDbHelper {
    /**
     * Created lazily on first use and guarded by the class lock in getInstance.
     */
    private static FileRelationDao instance;
    public static final RowMapper<FileRelation> rowMapper = new FileRelationRowMapper();

    private FileRelationDao(Context context) {
        super(context);
    }

    /**
     * The synchronized modifier and the inner block both lock FileRelationDao.class, so only one
     * instance is ever built, and it keeps the application context rather than the caller's
     * context.
     */
    public static synchronized FileRelationDao getInstance(Context context) {
        FileRelationDao fileRelationDao;
        synchronized (FileRelationDao.class) {
            if (instance == null) {
                instance = new FileRelationDao(context.getApplicationContext());
            }
            fileRelationDao = instance;
        }
        return fileRelationDao;
    }

    /**
     * Returns local_path of the first row whose url matches, or null when none does; the finally
     * block closes the cursor on both paths.
     */
    public String findLocalPathByUrl(String url) {
        Cursor cursor = dbHelper.getReadableDb().query("file_relation", new String[]{"local_path"}, "url=?", new String[]{url}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public FileRelation findByLocalPath(String localPath) {
        return get(dbHelper.getReadableDb().query("file_relation", null, "local_path=?", new String[]{localPath}, null, null, null), rowMapper);
    }

    public FileRelation findByObjectId(String objectId) {
        return get(dbHelper.getReadableDb().query("file_relation", null, "object_id=?", new String[]{objectId}, null, null, null), rowMapper);
    }

    public boolean deleteByLocalPath(String localPath) {
        return dbHelper.getWritableDb().delete("file_relation", "local_path=?", new String[]{localPath}) > 0;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so the result is true only
     * when a row was added.
     */
    public boolean insertRelation(FileRelation fr) {
        return dbHelper.getWritableDb().insert("file_relation", null, toContentValues(fr)) > 0;
    }

    public boolean updateByLocalPath(FileRelation fr) {
        return dbHelper.getWritableDb().update("file_relation", toContentValues(fr), "local_path=?", new String[]{fr.getLocalPath()}) > 0;
    }

    /**
     * Matches object_id against getCrc, the same field that toContentValues writes into the
     * object_id column.
     */
    public boolean updateByObjectId(FileRelation fr) {
        return dbHelper.getWritableDb().update("file_relation", toContentValues(fr), "object_id=?", new String[]{fr.getCrc()}) > 0;
    }

    /**
     * The bean's crc field is stored in object_id, and FileRelationRowMapper reads it back from
     * that same column.
     */
    private ContentValues toContentValues(FileRelation fr) {
        ContentValues values = new ContentValues();
        values.put("url", fr.getUrl());
        values.put("local_path", fr.getLocalPath());
        values.put("object_id", fr.getCrc());
        return values;
    }
}
