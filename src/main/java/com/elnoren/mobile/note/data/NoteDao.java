/*
 * Stores notes for the signed-in user in the note2 table and tracks each note's sync state in
 * edit_status. Local saves go through saveNote, which updates an existing cid or inserts a new
 * note with status 3, or keeps 5. Server data goes through saveNoteRemote, which writes status 0
 * and the version. Deletion either removes the row or sets status 2, and the sync, notebook and
 * unassigned queries leave out statuses 2 and 5. Most writes take the instance lock, and full-row
 * writes build their values in buildContentValues, which reads the user id from LoginManager at
 * write time.
 */
package com.elnoren.mobile.note.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;
import com.fanzhou.common.JsonHelper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NoteDao extends SqliteDbHelper {

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static NoteDao instance;
    private Context context;
    private NoteSorter noteStore;

    /**
     * listMapper keeps the attachment JSON as a string. detailMapper, used by getNoteByCid, also
     * parses it into attachment objects.
     */
    public static final RowMapper<Note> listMapper = new NoteRowMapper();
    public static final RowMapper<Note> detailMapper = new NoteWithAttachmentMapper();

    private NoteDao(Context context) {
        super(context);
        this.context = context;
        noteStore = new NoteSorter(context);
    }

    /**
     * The first call keeps the application context of its argument. Later calls ignore their
     * argument and return the same instance.
     */
    public synchronized static NoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void reset() {

    }

    /**
     * A null user id is queried as the empty string, which is also what buildContentValues stores
     * when no user id is known, so notes saved then are found. Every edit status is returned,
     * including deleted notes and drafts, newest update first.
     */
    public List<Note> getAllNotes() {
        String uid = LoginManager.getInstance(context).getUserId();
        Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                null, Note2Table.USER_ID + " =?",
                new String[]{uid == null ? "" : uid},
                null, null, Note2Table.UPDATE_TIME + " desc");
        return query(cursor, listMapper);
    }

    /**
     * Returns the current user's notes except those marked deleted (2) and drafts (5), newest
     * update first.
     */
    public List<Note> getSyncableNotes() {
        Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                null, Note2Table.USER_ID + " =? and " +
                        Note2Table.EDIT_STATUS + " != ? and " + Note2Table.EDIT_STATUS + " != ?",
                new String[]{LoginManager.getInstance(context).getUserId(), "2", "5"},
                null, null, Note2Table.UPDATE_TIME + " desc");
        return query(cursor, listMapper);
    }

    public List<Note> getUnassignedNotes() {// notes without a notebook, excluding edit status 2 and 5
        Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                null, "(" + Note2Table.NOTEBOOK_LOCAL_ID + " is null or " + Note2Table.NOTEBOOK_LOCAL_ID + "='' )" + "and " + Note2Table.EDIT_STATUS + " != ? and " + Note2Table.EDIT_STATUS + " != ? and " + Note2Table.USER_ID + " =?",
                new String[]{"2", "5", LoginManager.getInstance(context).getUserId()},
                null, null, Note2Table.UPDATE_TIME + " desc");
        List<Note> notes = query(cursor, listMapper);
        // Collections.sort is stable, so notes that Note's ordering ranks as equal keep the
        // newest-first order from the query.
        Collections.sort(notes);
        return notes;
    }

    /**
     * A null or empty cid delegates to getUnassignedNotes. Otherwise the query matches the
     * notebook cid and excludes statuses 2 and 5 without filtering on user id, and the result is
     * then sorted by Note's ordering.
     */
    public List<Note> getNotesByNotebook(String notebookCid) {
        List<Note> notes;
        if (TextUtils.isEmpty(notebookCid)) {
            notes = getUnassignedNotes();
        } else {
            Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                    null, Note2Table.NOTEBOOK_LOCAL_ID + " =? " + " and " +
                            Note2Table.EDIT_STATUS + " != ? and " + Note2Table.EDIT_STATUS + " != ?",
                    new String[]{notebookCid, "2", "5"},
                    null, null, Note2Table.UPDATE_TIME + " desc");
            notes = query(cursor, listMapper);
            Collections.sort(notes);
        }
        return notes;
    }

    /**
     * Matches edit_status only, for all users. The flag is passed as its decimal text, so 3
     * becomes "3".
     */
    public List<Note> getNotesByStatus(int flag) {
        Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                null, Note2Table.EDIT_STATUS + " = ?",
                new String[]{flag + ""},
                null, null, Note2Table.UPDATE_TIME + " desc");
        List<Note> notes = query(cursor, listMapper);
        Collections.sort(notes);
        return notes;
    }

    /**
     * LIKE with %query% matches titles that contain the text anywhere, and a % or _ inside the
     * text also acts as a wildcard.
     */
    public List<Note> searchNotes(String query) {
        Cursor cursor = dbHelper.getReadableDatabase().query(Note2Table.TABLE_NAME,
                null, Note2Table.TITLE + " like ? and " + Note2Table.USER_ID + " =?",
                new String[]{"%" + query + "%", LoginManager.getInstance(context).getUserId()},
                null, null, Note2Table.UPDATE_TIME + " desc");
        return query(cursor, listMapper);
    }

    /** The notebooks whose name holds the text (NoteBookDao.searchNoteBooks). */
    public List<NoteBook> searchNoteBooks(String query) {
        return NoteBookDao.getInstance(context).searchNoteBooks(query);
    }

    /**
     * Matches both the cid and the current user, treating a null user id as the empty string. It
     * reads the row through detailMapper, so the returned note carries parsed attachments.
     */
    public Note getNoteByCid(String cid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String uid = LoginManager.getInstance(context).getUserId();
        if (uid == null) {
            uid = "";
        }
        Cursor cursor = db.query(getTableName(),
                null, getCidWhereClause() + "and " + Note2Table.USER_ID + " =?",
                new String[]{cid, uid},
                null, null, null);
        return get(cursor, detailMapper);
    }

    /**
     * Sets status 2 on the passed note and writes only the edit_status column, so the row and its
     * content stay in note2.
     */
    public boolean markAsDeleted(Note note) {
        note.setEditStatus(2);
        return updateEditStatus(note);
    }

    /**
     * Removes the row with this cid whatever its user, and returns true when at least one row was
     * removed.
     */
    public boolean deleteNote(Note note) {
        synchronized (this) {
            int result = dbHelper.getReadableDatabase().delete(Note2Table.TABLE_NAME,
                    getCidWhereClause(), new String[]{note.getCid()});
            return result > 0;
        }
    }

    /**
     * Deletes a note the user gave up: a note the server never had (a draft, status 5, or a new
     * note, status 3) is removed at once; any other is marked deleted (status 2) so that the next
     * sync deletes it on the server too.
     */
    public boolean delete(Note note) {
        if (note.getEditStatus() == 5 || note.getEditStatus() == 3) {
            return deleteNote(note);
        }
        return markAsDeleted(note);
    }

    /**
     * Empties note2 for every user and returns true regardless of how many rows existed.
     */
    public boolean deleteAll() {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(Note2Table.TABLE_NAME, null, null);
            return true;
        }
    }

    /**
     * Returns false when no note with this cid exists for the current user. The passed note is
     * changed in place. Example: a stored draft (status 5) saved again with status 0 and otherwise
     * equal passes the check, gets status 1 and a fresh update time, and is written.
     */
    public boolean updateNote(Note note, boolean isLocal) {
        synchronized (this) {
            Note oldNote = getNoteByCid(note.getCid());
            // update only when the stored note changed, or a status-5 note gets another status
            if (oldNote == null || !(note.getEditStatus() != 5 && oldNote.getEditStatus() == 5) && note.equals(oldNote)) {
                return false;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Status 0 becomes 1 for a local edit or 4 for a remote one. Any other status, such as
            // 3 for a note the server never had, is kept.
            if (0 == note.getEditStatus()) {
                if (isLocal) {
                    note.setEditStatus(1);
                } else {
                    note.setEditStatus(4);
                }
            }
            note.setUpdateTime(System.currentTimeMillis());
            // Content, title and attachment are written only when isLocal is true. version_code is
            // never written here, because isRemote is false.
            int result = db.update(Note2Table.TABLE_NAME,
                    buildContentValues(note, false, isLocal),
                    getCidWhereClause(), new String[]{note.getCid()});
            return result > 0;
        }
    }

    /**
     * Used for notes that come from the server. It forces status 0 and writes every column,
     * including version_code and the server's attachment string. It keeps the update time the note
     * already carries.
     */
    private boolean updateToLocal(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            note.setEditStatus(0);
            int result = db.update(Note2Table.TABLE_NAME,
                    toContentValues(note, true),
                    getCidWhereClause(), new String[]{note.getCid()});
            return result > 0;
        }
    }

    public boolean updateEditStatus(Note note) {
        synchronized (this) {
            int result = dbHelper.getWritableDatabase().update(Note2Table.TABLE_NAME,
                    buildStatusValues(note),
                    getCidWhereClause(), new String[]{note.getCid()});
            return result > 0;
        }
    }

   //本地插入
    private boolean insertNote(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(note.getCid())) {
                String cid = UUID.randomUUID().toString();
                note.setCid(cid);
            }
            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            note.setUpdateTime(System.currentTimeMillis());
            if (note.getEditStatus() != 5) {
                note.setEditStatus(3);
            }
            long result = db.insert(Note2Table.TABLE_NAME, null,
                    toContentValues(note, false));
            return result > 0;
        }
    }

    /**
     * Unlike insertNote, it keeps the cid and update time from the server note, sets status 0, and
     * stores version_code.
     */
    private boolean insertSynced(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            note.setEditStatus(0);
            long result = db.insert(Note2Table.TABLE_NAME, null,
                    toContentValues(note, true));
            return result > 0;
        }
    }

/**
 * Example: a note with an empty cid is never found by existsByCid, so it goes to insertNote and
 * receives a UUID there. A cid stored under another user is found here but not by getNoteByCid, so
 * updateNote returns false.
 */
public boolean saveNote(Note note) {
    if (existsByCid(note.getCid())) {
        return updateNote(note, true);
    } else {
        return insertNote(note);
    }
}

    //同步
    public boolean saveNoteRemote(Note note) {
        if (LoginManager.getInstance(context).isLoggedOut()) {
            return false;
        }
        if (existsByCid(note.getCid())) {
            return updateToLocal(note);
        } else {
            return insertSynced(note);
        }
    }

    /**
     * 本地Id 修改为服务器用户Id；
     */
    public void migrateUserId() {
        final String userId = LoginManager.getInstance(context).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows saved while no user id was known carry the empty string, and they are
            // reassigned to the current user. Nothing runs when the current id is null or empty.
            db.execSQL("update note2 set user_id=? where user_id=?", new String[]{userId, ""});
        }
    }

    private ContentValues toContentValues(Note note, boolean isRemote) {
        return buildContentValues(note, isRemote, true);
    }

    private ContentValues buildContentValues(Note note, boolean isRemote, boolean withContent) {
        ContentValues values = new ContentValues();
        values.put(Note2Table.NOTEBOOK_LOCAL_ID, note.getNotebookCid());
        if (withContent) {
            values.put(Note2Table.CONTENT, note.getContent());
            values.put(Note2Table.TITLE, note.getTitle());
            // Remote writes keep the server's attachment string when it is non-empty. Otherwise
            // the attachment object is serialized with JsonHelper, and a null result is stored as
            // the empty string.
            if (isRemote && !TextUtils.isEmpty(note.getAttachments())) {
                values.put(Note2Table.ATTACHMENT, note.getAttachments());
            } else {
                String at = JsonHelper.getInstance().toJson(note.getAttachment());
                values.put(Note2Table.ATTACHMENT, at == null ? "" : at);
            }
        }
        values.put(Note2Table.LOCAL_ID, note.getCid());
        values.put(Note2Table.EDIT_STATUS, note.getEditStatus());
        values.put(Note2Table.STICK, note.getTop());
        values.put(Note2Table.TYPE, note.getType());
        // The user id comes from the current login, not from the note.
        String userId = LoginManager.getInstance(context).getUserId();
        values.put(Note2Table.USER_ID, userId == null ? "" : userId);
        values.put(Note2Table.CREATE_TIME, note.getCreateTime());
        values.put(Note2Table.UPDATE_TIME, note.getUpdateTime());
        // Sort is stored as text, so 2.5 becomes "2.5", matching the text column that the mappers
        // parse with Double.parseDouble.
        values.put(Note2Table.SORT, String.valueOf(note.getSort()));
        if (isRemote) {
            values.put(Note2Table.VERSION_CODE, note.getVersion());
        }
        return values;
    }

    //只更新状态
    private ContentValues buildStatusValues(Note note) {
        ContentValues values = new ContentValues();
        values.put(Note2Table.EDIT_STATUS, note.getEditStatus());
        return values;
    }

    /**
     * A null or empty cid returns false without running a query, and the match ignores user id.
     */
    public boolean existsByCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(
                getTableName(),
                null,
                getCidWhereClause(),
                new String[]{cid},
                null,
                null,
                null);
        return exist(cursor);
    }

    private String getTableName() {
        return Note2Table.TABLE_NAME;
    }

    private String getCidWhereClause() {
        return Note2Table.LOCAL_ID + " = ?";
    }
}
