/*
 * Downloads one attachment of a stored message on a background thread over IMAP. It logs in with
 * the manager's current account, opens the folder named on the message, walks the folder to find
 * the server message whose UID equals the stored UID, and hands that message with its folder to
 * MailParser. The result goes out as AttachmentProgressEvent: status 1 with the file length after
 * the download, status 3 with zero bytes when any exception is thrown, including when the manager
 * has no account.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;

import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.event.AttachmentProgressEvent;
import com.elnoren.mobile.mail.imap.MailParser;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.greenrobot.eventbus.EventBus;

class AttachmentDownloadTask extends AsyncTask {
    final MailManager manager;
    final Properties properties;
    final MailMessage message;
    final MailAttachment attachment;

    AttachmentDownloadTask(MailManager manager, Properties properties, MailMessage message, MailAttachment attachment) {
        this.manager = manager;
        this.properties = properties;
        this.message = message;
        this.attachment = attachment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask passes an Object array; MailManager starts this task with a Void
        // array, so the cast holds.
        return downloadInBackground((Void[]) params);
    }
    protected Void downloadInBackground(Void... args) {
        try {
            Session session = Session.getInstance(properties);
            Store store = session.getStore("imap");
            store.connect(manager.account.getAccount(), manager.account.getPwd());
            Folder folder = store.getFolder(message.getFolderName());

            folder.open(Folder.READ_WRITE);
            Message[] messages = folder.getMessages();

            if (folder instanceof IMAPFolder) {
                IMAPFolder imapFolder = (IMAPFolder) folder;
                Message curMessage = null;
                // The scan starts at the newest message and stops at the first UID match, so a
                // recent message is found after few UID lookups.
                for (int index = messages.length - 1; index >= 0; index--) {
                    Message message2 = messages[index];
                    if (message2 instanceof IMAPMessage) {
                        long uid = imapFolder.getUID(message2);
                        if (uid == message.getUid()) {
                            curMessage = message2;
                            break;
                        }
                    }
                }
                // curMessage is still null here when no message in the folder has the stored UID.
                MailParser processor = new MailParser(imapFolder, (IMAPMessage)curMessage);
                processor.downloadAttachment(attachment);
                EventBus.getDefault().post(
                        new AttachmentProgressEvent(attachment, 1,
                                attachment.getFileLength()));
            }
            // close(false) closes the folder without expunging messages flagged deleted.
            folder.close(false);
            store.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Status 3 with zero bytes tells subscribers the download failed.
            EventBus.getDefault().post(
                    new AttachmentProgressEvent(attachment, 3, 0L));
        }
        return null;
    }

}
