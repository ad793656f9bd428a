/*
 * Brings new messages of one IMAP folder into the local database and pushes local read and delete
 * changes back to the server. Work runs under MailManager.LOCK, so folder syncs take turns even on
 * the three-thread fetch pool; MailManager.syncFolder sets stopRequested before queuing a task,
 * which makes a running sync stop at its next message, and each task clears the flag once it holds
 * the lock. Messages are visited newest first, with at most 100 new ones stored per run. Progress
 * goes out as LoadingEvent, ChatListRefreshEvent for INBOX, and ErrorEvent on failure.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.event.ErrorEvent;
import com.elnoren.mobile.mail.event.LoadingEvent;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import org.greenrobot.eventbus.EventBus;

class FolderSyncTask extends AsyncTask<String, List<MailMessage>, Object> {

    final MailManager manager;
    final Properties properties;
    final String folderName;

    FolderSyncTask(MailManager manager, Properties properties, String folderName) {
        this.manager = manager;
        this.properties = properties;
        this.folderName = folderName;
    }

    protected Object syncMessages(String... args) {

        // Without an account there is nothing to log in with; the task returns null and posts no
        // event.
        if (manager.account == null) {
            return null;
        }
        MessagingException error = null;
        synchronized (MailManager.LOCK) {

            EventBus.getDefault().post(new LoadingEvent(false));
            // Cleared only after taking the lock: a stop request made while this task waited was
            // aimed at the sync ahead of it, not at this one.
            manager.stopRequested = false;
            try {
                Session session = Session.getInstance(properties);
                Store store = session.getStore("imap");
                // Checked again because setAccount may have replaced the account while this task
                // waited for the lock.
                if (manager.account != null) {
                    store.connect(manager.account.getAccount(), manager.account.getPwd());

                    Folder folder = store.getFolder(folderName);
                    folder.open(Folder.READ_WRITE);
                    Message[] messages = folder.getMessages();

                    if (folder instanceof IMAPFolder) {
                        IMAPFolder imapFolder = (IMAPFolder) folder;
                        int index = 0;
                        int count = 0;
                        // 逆向同步
                        for (index = messages.length - 1; index >= 0; index--) {
                            // Checked once per message, so a newer syncFolder call ends this loop
                            // before the next message; messages already stored stay stored.
                            if (manager.stopRequested) {
                                break;
                            }
                            if (manager.account != null) {
                                String account = manager.account.getAccount();
                                // An empty account name ends the sync at once, without the final
                                // LoadingEvent(true) or chat list refresh.
                                if (TextUtils.isEmpty(account)) {
                                    return null;
                                }
                                Message message = messages[index];
                                if (message instanceof IMAPMessage) {
                                    long uid = imapFolder.getUID(message);
                                    // Messages are matched to the local database by account,
                                    // folder and IMAP UID; a message found locally is not
                                    // downloaded again, only its flags are reconciled.
                                    MailMessage dbMessage = manager.mailDao.findByFolderUid(account, folderName,
                                            uid);
                                    if (dbMessage != null) {
                                        Flags flags = message.getFlags();
                                        Flags flags2 = dbMessage.getFlags();
                                        // A read mark set locally but missing on the server is
                                        // pushed to the server.
                                        if (!flags.contains(Flags.Flag.SEEN) && flags2.contains(Flags.Flag.SEEN)) {
                                            message.setFlag(Flags.Flag.SEEN, true);
                                        } else if (flags.contains(Flags.Flag.SEEN)
                                                && !flags2.contains(Flags.Flag.SEEN)) {
                                        }
                                        // A local DELETED flag, set by MailManager.deleteMessage
                                        // with deleteAll, is applied on the server and expunged
                                        // for this one message.
                                        if (flags2.contains(Flags.Flag.DELETED)) {
                                            message.setFlag(Flags.Flag.DELETED, true);
                                            ((IMAPFolder) folder).expunge(new Message[] { message });
                                        }
                                        // Messages already stored do not count toward the
                                        // 100-message limit.
                                        continue;
                                    }
                                    // In other folders, a UID whose local copy sits in "Deleted
                                    // Messages" with edit status 1 was moved to trash by
                                    // MailManager.deleteMessage; the move is replayed on the
                                    // server by copying the message to that folder, flagging it
                                    // deleted here and expunging it.
                                    if (!"Deleted Messages".equals(folderName)) {
                                        MailMessage deletedMessage = manager.mailDao.findByFolderUid(account,
                                                "Deleted Messages", uid);
                                        if (deletedMessage != null
                                                && deletedMessage.getEditStatus() == 1) {
                                            Folder deletedFolder = store.getFolder("Deleted Messages");
                                            Message[] msgs = new Message[] { message };
                                            folder.copyMessages(msgs, deletedFolder);
                                            folder.setFlags(msgs, new Flags(Flags.Flag.DELETED), true);
                                            ((IMAPFolder) folder).expunge(msgs);
                                            continue;
                                        }
                                    }
                                }
                                // Only messages with no local copy reach this point; they are
                                // converted, tagged with the current account and inserted.
                                MailMessage messageItem = MailMessage.fromImapMessage(imapFolder, (IMAPMessage) message);
                                if (messageItem != null) {
                                    messageItem.setEmailAccount(account);
                                    manager.mailDao.insert2(messageItem);
                                    count++;
                                    // Every fifth stored message sends an interim
                                    // LoadingEvent(false) and, for INBOX, a chat list refresh;
                                    // e.g. the 5th, 10th and 15th new messages trigger it. Index 0
                                    // is skipped because the final events follow right after the
                                    // loop.
                                    if ((count % 5) == 0 && index > 0) {
                                        EventBus.getDefault().post(new LoadingEvent(false));
                                        if ("INBOX".equals(folderName)) {
                                            EventBus.getDefault().post(new ChatListRefreshEvent());
                                        }
                                    }
                                    // At 100 new messages the loop stops; older messages wait for
                                    // a later sync.
                                    if (count >= 100) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted after the loop however it ended: finished, stopped or at the limit.
                    EventBus.getDefault().post(new LoadingEvent(true));
                    if ("INBOX".equals(folderName)) {
                        EventBus.getDefault().post(new ChatListRefreshEvent());
                    }
                    // close(false) does not expunge; removals on the server come only from the
                    // explicit expunge calls above.
                    folder.close(false);
                    store.close();

                }
            } catch (MessagingException e) {
                // Only MessagingException is caught; it is returned and also posted as an
                // ErrorEvent for subscribers.
                error = e;
                e.printStackTrace();
                EventBus.getDefault().post(new ErrorEvent(e));
            }
        }
        return error;
    }

    @Override
    protected Object doInBackground(String... params) {
        return syncMessages(params);
    }

}
