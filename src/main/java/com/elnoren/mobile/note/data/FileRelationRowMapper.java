/*
 * Turns one file_relation cursor row into a FileRelation, reading url and local_path directly and
 * filling the crc field from the object_id column; mapRow only delegates to toFileRelation.
 */
package com.elnoren.mobile.note.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.bean.FileRelation;

final class FileRelationRowMapper extends BaseRowMapper {
    FileRelationRowMapper() {
    }

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toFileRelation(cursor);
    }

    public FileRelation toFileRelation(Cursor cursor) throws SQLiteException {
        FileRelation fr = new FileRelation();
        fr.setUrl(getString(cursor, "url"));
        fr.setLocalPath(getString(cursor, "local_path"));
        fr.setCrc(getString(cursor, "object_id"));
        return fr;
    }
}
