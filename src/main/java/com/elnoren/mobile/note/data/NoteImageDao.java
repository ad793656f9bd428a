/*
 * Keeps image records for notes in the note_imgs table, keyed by the id column, which holds the
 * bean's code. Callers get one shared instance through getInstance. Reads map rows through
 * NoteImageRowMapper. saveImage chooses between update and insert by checking existsById first,
 * and insertImages adds a batch in one transaction.
 */
package com.elnoren.mobile.note.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.note.NoteImage;

import java.util.List;

public class NoteImageDao extends SqliteDbHelper {
    private static NoteImageDao instance;
    public static final RowMapper<NoteImage> rowMapper = new NoteImageRowMapper();

    private NoteImageDao(Context context) {
        super(context);
    }

    /**
     * The synchronized modifier and the inner block both lock NoteImageDao.class, so only one
     * instance is built, holding the application context.
     */
    public static synchronized NoteImageDao getInstance(Context context) {
        NoteImageDao noteImageDao;
        synchronized (NoteImageDao.class) {
            if (instance == null) {
                instance = new NoteImageDao(context.getApplicationContext());
            }
            noteImageDao = instance;
        }
        return noteImageDao;
    }

    public List<NoteImage> listAllNoteImages() {
        return query(dbHelper.getReadableDb().query("note_imgs", null, null, null, null, null, null), rowMapper);
    }

    public NoteImage findById(String id) {
        return get(dbHelper.getReadableDb().query("note_imgs", null, getIdWhereClause(), new String[]{id}, null, null, null), rowMapper);
    }

    public NoteImage findByLocalPath(String path) {
        return get(dbHelper.getReadableDb().query("note_imgs", null, "local_path =?", new String[]{path}, null, null, null), rowMapper);
    }

    /**
     * Returns true only when at least one row with that id was removed.
     */
    public boolean deleteById(String id) {
        return dbHelper.getReadableDb().delete("note_imgs", getIdWhereClause(), new String[]{id}) > 0;
    }

    /**
     * Clears the table and returns true regardless of how many rows existed.
     */
    public boolean deleteAllNoteImages() {
        dbHelper.getWritableDb().delete("note_imgs", null, null);
        return true;
    }

    public boolean updateImage(NoteImage noteImage) {
        return dbHelper.getWritableDb().update("note_imgs", toContentValues(noteImage), getIdWhereClause(), new String[]{noteImage.getCode()}) > 0;
    }

    public boolean insertImage(NoteImage noteImage) {
        // insert returns -1 on failure, so false means no row was added.
        return dbHelper.getWritableDb().insert("note_imgs", null, toContentValues(noteImage)) > 0;
    }

    /**
     * Stops at the first failed insert; the transaction is then not marked successful, so
     * endTransaction discards the rows already inserted in this batch. An empty list returns true.
     */
    public boolean insertImages(List<NoteImage> noteImages) {
        boolean success = true;
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        for (NoteImage noteImage : noteImages) {
            if (db.insert("note_imgs", null, toContentValues(noteImage)) <= 0) {
                success = false;
                break;
            }
        }
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return success;
    }

    public boolean saveImage(NoteImage noteImage) {
        // Uses updateImage when a row with this code already exists, otherwise insertImage; the
        // check and the write are not in one transaction.
        return existsById(noteImage.getCode() + "") ? updateImage(noteImage) : insertImage(noteImage);
    }

    private ContentValues toContentValues(NoteImage noteImage) {
        ContentValues values = new ContentValues();
        values.put("id", noteImage.getCode());
        values.put("img_url", noteImage.getImgUrl());
        values.put("litimg", noteImage.getLitimg());
        values.put("width", Integer.valueOf(noteImage.getWidth()));
        values.put("height", Integer.valueOf(noteImage.getHeight()));
        values.put("lit_width", Integer.valueOf(noteImage.getLitWidth()));
        values.put("lit_height", Integer.valueOf(noteImage.getLitHeight()));
        values.put("local_path", noteImage.getLocalPath());
        return values;
    }

    public boolean existsById(String id) {
        // An empty id returns false without querying.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return exist(dbHelper.getReadableDb().query(getTableName(), null, getIdWhereClause(), new String[]{id}, null, null, null));
    }

    private String getTableName() {
        return "note_imgs";
    }

    private String getIdWhereClause() {
        return "id = ?";
    }
}
