/*
 * Turns one mail_message cursor row into a MailMessage. Scalar columns are read directly. The blob
 * columns written by MailMessageDao are deserialized back into a Flags object and ArrayLists.
 * mapRow is the RowMapper entry point and only delegates to toMailMessage.
 */
package com.elnoren.mobile.mail.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.util.SerializeUtils;
import com.elnoren.mobile.mail.bean.MailMessage;

import java.util.ArrayList;

import javax.mail.Flags;

final class MailMessageMapper extends BaseRowMapper {
    MailMessageMapper() {
    }

    @Override
    public Object mapRow(Cursor c) throws SQLiteException {
        return toMailMessage(c);
    }

    public MailMessage toMailMessage(Cursor c) throws SQLiteException {
        MailMessage msg = new MailMessage();
        msg.setId(getString(c, "id"));
        msg.setUid(getLong(c, "uid"));
        msg.setSubject(getString(c, "subject"));
        // For rows from listMessages or listEditingMessages, this holds only the first 80
        // characters of the stored text.
        msg.setContentTxt(getString(c, "content_txt"));
        msg.setContentHtml(getString(c, "content_html"));
        msg.setSendTime(getLong(c, "send_time"));
        msg.setReceiveTime(getLong(c, "receive_time"));
        msg.setMsgNum(getInt(c, MailMessageTable.MSG_NUM));
        msg.setModSeq(getLong(c, MailMessageTable.MOD_SEQ));
        // Any stored value other than 1, including 0, reads as not expunged.
        msg.setExpunged(getInt(c, MailMessageTable.EXPUNGED) == 1);
        msg.setFolderName(getString(c, "folder_name"));
        msg.setEmailAccount(getString(c, "email_account"));
        msg.setEditStatus(getInt(c, MailMessageTable.EDIT_STATUS));
        // Each blob must be deserialized by the same SerializeUtils that wrote it. A cast throws
        // ClassCastException if a stored object has a different type.
        msg.setFlags((Flags) SerializeUtils.deserialize(getBlob(c, MailMessageTable.FLAGS)));
        msg.setListBcc((ArrayList) SerializeUtils.deserialize(getBlob(c, MailMessageTable.LIST_BCC)));
        msg.setListCc((ArrayList) SerializeUtils.deserialize(getBlob(c, MailMessageTable.LIST_CC)));
        msg.setListFrom((ArrayList) SerializeUtils.deserialize(getBlob(c, "list_from")));
        msg.setListTo((ArrayList) SerializeUtils.deserialize(getBlob(c, "list_to")));
        msg.setListReplyTo((ArrayList) SerializeUtils.deserialize(getBlob(c, MailMessageTable.LIST_REPLYTO)));
        msg.setListAttachMent((ArrayList) SerializeUtils.deserialize(getBlob(c, "list_attachment")));
        return msg;
    }
}
