/*
 * Turns one note2 row into a Note for list screens, reading each column by its Note2Table name
 * through the BaseRowMapper getters. The attachment JSON is kept as a string and is not parsed.
 */
package com.elnoren.mobile.note.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.Note;

final class NoteRowMapper extends BaseRowMapper {

	@Override
	public Object mapRow(Cursor cursor) throws SQLiteException {
		return readNote(cursor);
	}
	
	public Note readNote(Cursor cursor) throws SQLiteException {
		Note note = new Note();
		note.setContent(getString(cursor, Note2Table.CONTENT));
		note.setTitle(getString(cursor, Note2Table.TITLE));
		note.setCreateTime(getLong(cursor, Note2Table.CREATE_TIME));
		note.setUpdateTime(getLong(cursor, Note2Table.UPDATE_TIME));
		note.setCid(getString(cursor, Note2Table.LOCAL_ID));
		note.setNotebookCid(getString(cursor, Note2Table.NOTEBOOK_LOCAL_ID));
		note.setVersion(getInt(cursor, Note2Table.VERSION_CODE));
		note.setEditStatus(getInt(cursor, Note2Table.EDIT_STATUS));
		note.setTop(getInt(cursor, Note2Table.STICK));
		note.setType(getInt(cursor, Note2Table.TYPE));
		// Sort is stored as text, and any exception from the parse leaves it at 0, so "1.5" gives
		// 1.5 and "abc" gives 0.
		double sort = 0;
		try {
			sort = Double.parseDouble(getString(cursor, Note2Table.SORT));
		} catch (Exception e) {
		}
		note.setSort(sort);
		String attachments = getString(cursor, Note2Table.ATTACHMENT);
		// The literal text "null" becomes a null attachment string. Anything else, including the
		// empty string, is kept as it is.
		if (!"null".equals(attachments)) {
			note.setAttachments(attachments);
		} else {
			note.setAttachments(null);
		}
		return note;
	}

}
