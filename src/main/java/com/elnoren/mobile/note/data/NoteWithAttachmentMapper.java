/*
 * Turns one note2 row into a Note with its attachments parsed, for single-note reads such as
 * NoteDao.getNoteByCid. The column reads are the same as NoteRowMapper's, plus a call to
 * Attachment.getAttachmentsFromJson.
 */
package com.elnoren.mobile.note.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;

final class NoteWithAttachmentMapper extends BaseRowMapper {

	@Override
	public Object mapRow(Cursor cursor) throws SQLiteException {
		return readNoteWithAttachment(cursor);
	}
	
	public Note readNoteWithAttachment(Cursor cursor) throws SQLiteException {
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
		// Any exception from parsing the text sort value leaves it at 0, so "2" gives 2.0 and
		// "abc" gives 0.
		double sort = 0;
		try {
			sort = Double.parseDouble(getString(cursor, Note2Table.SORT));
		} catch (Exception e) {
		}
		note.setSort(sort);
		String attachments = getString(cursor, Note2Table.ATTACHMENT);
		// Unlike NoteRowMapper, the literal "null" does not clear the string; setAttachments is
		// simply skipped.
		if (!"null".equals(attachments)) {
			note.setAttachments(attachments);
		}
		// Parsing runs only for non-empty JSON other than "null", so an empty column leaves the
		// attachment object unset.
		if (!TextUtils.isEmpty(attachments) && !"null".equals(attachments)) {
			note.setAttachment(Attachment.getAttachmentsFromJson(attachments));
		}
		return note;
	}

}
