/*
 * Converts one note_imgs row into a NoteImage, filling code from the id column and copying the
 * image URL, the litimg value, both sets of width and height, and the local path; mapRow only
 * delegates to toNoteImage.
 */
package com.elnoren.mobile.note.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.NoteImage;

final class NoteImageRowMapper extends BaseRowMapper {
    NoteImageRowMapper() {
    }

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toNoteImage(cursor);
    }

    public NoteImage toNoteImage(Cursor cursor) throws SQLiteException {
        NoteImage nb = new NoteImage();
        nb.setCode(getString(cursor, "id"));
        nb.setImgUrl(getString(cursor, "img_url"));
        nb.setLitimg(getString(cursor, "litimg"));
        nb.setWidth(getInt(cursor, "width"));
        nb.setHeight(getInt(cursor, "height"));
        nb.setLitWidth(getInt(cursor, "lit_width"));
        nb.setLitHeight(getInt(cursor, "lit_height"));
        nb.setLocalPath(getString(cursor, "local_path"));
        return nb;
    }
}
