/*
 * Declares the mail_message schema: the table name, the column names, and a matching list of SQL
 * column types. getColumns and getColumnTypes each list 20 entries that pair up by position, so
 * adding, removing or reordering a column means editing both arrays. Text holds the ids, subject,
 * bodies, folder and account. Blob holds serialized flags, address lists and attachments. Integer
 * holds times, counters, uid and edit status.
 */
package com.elnoren.mobile.mail.db;

import com.elnoren.core.dao.TableDefinition;

public class MailMessageTable extends TableDefinition {
    public static final String CONTENT_HTML = "content_html";
    public static final String CONTENT_TXT = "content_txt";
    public static final String EDIT_STATUS = "edit_status";
    public static final String EMAIL_ACCOUNT = "email_account";
    /**
     * MailMessageDao stores this as 1 or 0.
     */
    public static final String EXPUNGED = "expunged";
    public static final String FLAGS = "flags";
    public static final String FOLDER_NAME = "folder_name";
    public static final String ID = "id";
    public static final String LIST_ATTACHMENT = "list_attachment";
    public static final String LIST_BCC = "list_bcc";
    public static final String LIST_CC = "list_cc";
    public static final String LIST_FROM = "list_from";
    public static final String LIST_REPLYTO = "list_replyto";
    public static final String LIST_TO = "list_to";
    public static final String MOD_SEQ = "mod_seq";
    public static final String MSG_NUM = "msg_num";
    public static final String RECEIVE_TIME = "receive_time";
    public static final String SEND_TIME = "send_time";
    public static final String SUBJECT = "subject";
    /**
     * Every query in MailMessageDao uses this table name.
     */
    public static final String TABLE_NAME = "mail_message";
    public static final String UID = "uid";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"id", SUBJECT, CONTENT_TXT, CONTENT_HTML, LIST_FROM, LIST_TO, LIST_CC, LIST_BCC, LIST_REPLYTO, SEND_TIME, RECEIVE_TIME, FLAGS, MSG_NUM, EXPUNGED, LIST_ATTACHMENT, MOD_SEQ, "uid", FOLDER_NAME, EMAIL_ACCOUNT, EDIT_STATUS};
    }

    @Override
    public String[] getColumnTypes() {
        // Entry i is the type of column i in getColumns. For example, entry 11 is flags, stored as
        // blob, and entry 16 is uid, stored as integer.
        return new String[]{" text", " text", " text", " text", " blob", " blob", " blob", " blob", " blob", " integer", " integer", " blob", " integer", " integer", " blob", " integer", " integer", " text", " text", " integer"};
    }

    @Override
    public String[] getIndexes() {
        return null;
    }
}
