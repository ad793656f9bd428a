/*
 * Stores MailMessage rows in the mail_message SQLite table and reads them back through
 * MailMessageMapper. Rows are matched two ways. save, update2, delete, exists and findByFolderUid
 * use account, folder and server uid. saveWithId, findByFolderId and updateById use the message
 * id. Both save methods first probe for a row, then update it or insert one, which gives callers
 * an upsert. The list queries return a reduced column set, with content_txt cut to 80 characters
 * and the newest send_time first.
 */
package com.elnoren.mobile.mail.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.util.SerializeUtils;
import com.elnoren.mobile.mail.bean.MailMessage;

import java.util.List;

public class MailMessageDao extends SqliteDbHelper {
    /**
     * A single mapper instance is shared by every find and list query here. exists reads its
     * cursor directly instead.
     */
    public static final RowMapper<MailMessage> MAPPER = new MailMessageMapper();

    public MailMessageDao(Context context) {
        super(context);
    }

    /**
     * This is an upsert on account, folder and uid. exists and update2 use the same three keys, so
     * a row that exists reports is the row that gets rewritten. For example, saving uid 42 in
     * INBOX twice inserts once and then updates.
     */
    public boolean save(MailMessage entity) {
        return exists(entity.getEmailAccount(), entity.getFolderName(), entity.getUid()) ? update2(entity) : insert2(entity);
    }

    public boolean insert2(MailMessage entity) {
        boolean inserted = true;
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any value of 0 or less
        // counts as failure.
        if (dbHelper.getWritableDatabase().insert(MailMessageTable.TABLE_NAME, null, toContentValues(entity)) <= 0) {
            inserted = false;
        }
        return inserted;
    }

    public boolean update2(MailMessage entity) {
        // Uses the entity's own folder. The two-argument form lets a caller target a row still
        // filed under another folder name.
        return update2(entity, entity.getFolderName());
    }

    /** Updates the row of the given folder, which a mail moved to another folder still names. */
    public boolean update2(MailMessage entity, String folder) {
        boolean updated = true;
        // This update matches by uid, account and folder, the same keys that exists() checks.
        if (dbHelper.getWritableDatabase().update(MailMessageTable.TABLE_NAME, toContentValues(entity), "uid=? and email_account=? and folder_name=?", new String[]{entity.getUid() + "", entity.getEmailAccount(), folder}) <= 0) {
            updated = false;
        }
        return updated;
    }

    /**
     * The folder is not part of the match, so rows with this id in any folder of the account are
     * overwritten. false means no row matched.
     */
    public boolean updateById(MailMessage entity) {
        boolean updated = true;
        if (dbHelper.getWritableDatabase().update(MailMessageTable.TABLE_NAME, toContentValues(entity), "id=?  and email_account=?", new String[]{entity.getId(), entity.getEmailAccount()}) <= 0) {
            updated = false;
        }
        return updated;
    }

    public boolean saveWithId(MailMessage entity) {
        boolean saved;
        // A message with a null or empty id cannot be matched by id, so nothing is written.
        if (TextUtils.isEmpty(entity.getId())) {
            return false;
        }
        // The probe includes the folder but updateById does not. With no row in this folder, a new
        // row is inserted even if the id already exists in another folder of the account.
        if (findByFolderId(entity.getEmailAccount(), entity.getFolderName(), entity.getId()) == null) {
            saved = insert2(entity);
        } else {
            saved = updateById(entity);
        }
        return saved;
    }

    public boolean delete(MailMessage entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        toContentValues(entity);
        // db.delete returns the number of rows removed. Zero means no row matched the folder, uid
        // and account, and false is returned.
        if (db.delete(MailMessageTable.TABLE_NAME, "folder_name=? and uid=? and email_account=?", new String[]{entity.getFolderName(), entity.getUid() + "", entity.getEmailAccount()}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * The folder is not filtered, so this returns rows with this uid in every folder of the
     * account.
     */
    public List<MailMessage> findByUid(String account, long uid) {
        return query(dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, null, "uid=? and email_account=?", new String[]{uid + "", account}, null, null, null), MAPPER);
    }

    public MailMessage findByFolderUid(String account, String folder, long uid) {
        return get(dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, null, "folder_name=? and uid=? and email_account=?", new String[]{folder, uid + "", account}, null, null, null), MAPPER);
    }

    /**
     * msgId + "" turns a null id into the text "null", which is then searched for as an id.
     */
    public MailMessage findByFolderId(String account, String folder, String msgId) {
        return get(dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, null, "folder_name=? and id=? and email_account=?", new String[]{folder, msgId + "", account}, null, null, null), MAPPER);
    }

    public List<MailMessage> listMessages(String account, String folder) {
        // Rows with edit_status 2 are left out. The explicit is-null test keeps rows whose
        // edit_status is NULL, because in SQL NULL!=2 is not true. content_html is not selected,
        // and content_txt holds only its first 80 characters.
        return query(dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, new String[]{"id", "subject", "substr(content_txt,1,80) as content_txt", "list_from", "list_to", "list_cc", MailMessageTable.LIST_BCC, "list_replyto", "send_time", "receive_time", "flags", MailMessageTable.MSG_NUM, MailMessageTable.EXPUNGED, "list_attachment", "mod_seq", "uid", "folder_name", "email_account", MailMessageTable.EDIT_STATUS}, "folder_name=? and email_account=? and (edit_status is null or edit_status!=2)", new String[]{folder, account}, null, null, "send_time desc"), MAPPER);
    }

    public List<MailMessage> listEditingMessages(String account, String folder) {
        // Uses the same columns and ordering as listMessages, but keeps only edit_status 3. Rows
        // with a NULL edit_status never match.
        return query(dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, new String[]{"id", "subject", "substr(content_txt,1,80) as content_txt", "list_from", "list_to", "list_cc", MailMessageTable.LIST_BCC, "list_replyto", "send_time", "receive_time", "flags", MailMessageTable.MSG_NUM, MailMessageTable.EXPUNGED, "list_attachment", "mod_seq", "uid", "folder_name", "email_account", MailMessageTable.EDIT_STATUS}, "folder_name=? and email_account=? and edit_status=3", new String[]{folder, account}, null, null, "send_time desc"), MAPPER);
    }

    public boolean exists(String account, String folder, long uid) {
        // Only the uid column is fetched, because the call only needs to know whether a row is
        // present.
        Cursor c = dbHelper.getReadableDatabase().query(MailMessageTable.TABLE_NAME, new String[]{"uid"}, "email_account=? and folder_name=? and uid=?", new String[]{account, folder, uid + ""}, null, null, null);
        try {
            // moveToNext is true when at least one row matched. The finally block closes the
            // cursor on both return and exception.
            return c.moveToNext();
        } finally {
            c.close();
        }
    }

    /**
     * Fills every table column from the entity, including content_html, which the list queries
     * skip. Flags, address lists and attachments are serialized into the blob columns that
     * MailMessageTable declares. Insert and both updates use these values, so an update rewrites
     * every column, id and uid included.
     */
    private ContentValues toContentValues(MailMessage entity) {
        ContentValues cv = new ContentValues();
        cv.put("id", entity.getId());
        cv.put("uid", Long.valueOf(entity.getUid()));
        cv.put("folder_name", entity.getFolderName());
        cv.put("email_account", entity.getEmailAccount());
        cv.put("subject", entity.getSubject());
        cv.put("content_txt", entity.getContentTxt());
        cv.put("content_html", entity.getContentHtml());
        cv.put("send_time", Long.valueOf(entity.getSendTime()));
        cv.put("receive_time", Long.valueOf(entity.getReceiveTime()));
        cv.put(MailMessageTable.MSG_NUM, Integer.valueOf(entity.getMsgNum()));
        cv.put(MailMessageTable.MOD_SEQ, Long.valueOf(entity.getModSeq()));
        // expunged is stored as 1 or 0. MailMessageMapper reads only 1 as true.
        cv.put(MailMessageTable.EXPUNGED, Integer.valueOf(entity.isExpunged() ? 1 : 0));
        cv.put(MailMessageTable.FLAGS, SerializeUtils.serialize(entity.getFlags()));
        cv.put(MailMessageTable.LIST_BCC, SerializeUtils.serialize(entity.getListBcc()));
        cv.put(MailMessageTable.LIST_CC, SerializeUtils.serialize(entity.getListCc()));
        cv.put("list_from", SerializeUtils.serialize(entity.getListFrom()));
        cv.put("list_to", SerializeUtils.serialize(entity.getListTo()));
        cv.put(MailMessageTable.LIST_REPLYTO, SerializeUtils.serialize(entity.getListReplyTo()));
        cv.put("list_attachment", SerializeUtils.serialize(entity.getListAttachMent()));
        cv.put(MailMessageTable.EDIT_STATUS, Integer.valueOf(entity.getEditStatus()));
        return cv;
    }
}
