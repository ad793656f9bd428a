/*
 * Process-wide singleton that runs one account's mail work against fixed SMTP and IMAP hosts: SMTP
 * on port 587 for login checks and sending, IMAP on port 143 with required STARTTLS for syncs and
 * attachments. Each public action builds its JavaMail properties and queues an AsyncTask from this
 * package; sends and login checks share a single-thread executor, while syncs, downloads and read
 * marking use a three-thread pool. The tasks read the package-private account, mailDao, listener
 * and stopRequested fields directly. Read and delete edits are written to the local database first
 * and reach the server through the next folder sync. Methods that dereference account need
 * setAccount called first.
 */
package com.elnoren.mobile.mail.task;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.db.MailMessageDao;
import com.elnoren.mobile.mail.event.LoadingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 负责获取邮件列表,发送,接收邮件附件任务
 *
 */
public class MailManager extends ContextHolder {

    private static final int MAX_LOAD_COUNT = 100;

    private static MailManager instance;

    /**
     * Holds the application context, not the caller's, so the singleton does not keep an activity
     * alive.
     */
    public static MailManager getInstance(Context context) {
        if (instance == null) {
            instance = new MailManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shared with FolderSyncTask so that one folder sync at a time talks to the server.
     */
    public static final Object LOCK = new Object();

    MailMessageDao            mailDao;

    /**
     * Up to three syncs, downloads and mark-read tasks can run at once; folder syncs still take
     * turns on LOCK.
     */
    private Executor          fetchExecutor   = Executors.newFixedThreadPool(3);

    /**
     * Static single thread: login checks and sends run one after another in the order they were
     * queued.
     */
    private static Executor   sendExecutor    = Executors.newSingleThreadExecutor();

    MailAccountInfo           account;

    /**
     * Unread count for the mail conversation; clearUnreadCount sets it to 0.
     */
    ConversationInfo          conversation    = new ConversationInfo();
    public CheckListener      listener;
    /**
     * Set by syncFolder to stop a running FolderSyncTask at its next message; the task that
     * follows clears it once it holds LOCK.
     */
    boolean                   stopRequested   = false;

    /**
     * Receives the checkSmtpLogin result on the main thread: onSuccess gets the manager's account,
     * onError the MessagingException.
     */
    public interface CheckListener {
        void onSuccess(MailAccountInfo account);

        void onError(Exception e);
    }

    private MailManager(Context context) {
        super(context);
        mailDao = new MailMessageDao(context);
    }

    public void setAccount(MailAccountInfo account) {
        this.account = account;
    }

    /**
     * 添加帐号验证确保登录信息正确，此验证仅作为验证用
     */
    public void checkSmtpLogin() {
        // Needs a non-null account from setAccount.
        final String account = this.account.getAccount();
        final String password = this.account.getPwd();
        final Properties properties = new Properties();
        properties.put("mail.smtp.ssl.trust", "smtp.exmail.qq.com");
        properties.put("mail.smtp.user", account);
        properties.put("mail.smtp.password", password);
        properties.put("mail.smtp.port", "587");
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        // STARTTLS is required, so the login fails instead of going on over an unencrypted
        // connection.
        properties.put("mail.smtp.starttls.required", "true");

        // Queued on the single-thread send executor, so a check queued after a send waits for that
        // send to finish.
        new ConnectionCheckTask(this, properties, account, password).executeOnExecutor(sendExecutor, new String[0]);
    }

    /**
     * 发送新邮件
     */
    public void sendMail(MailMessage message) {
        String account = this.account.getAccount();
        String password = this.account.getPwd();
        Properties properties = new Properties();
        properties.put("mail.smtp.ssl.trust", "smtp.exmail.qq.com");
        properties.put("mail.smtp.user", account);
        properties.put("mail.smtp.password", password);
        properties.put("mail.smtp.port", "587");
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        properties.put("mail.smtp.starttls.required", "true");

        // SendMailTask stores the message as a draft before sending and reports the outcome as a
        // MessageActionEvent.
        new SendMailTask(this, message, account, properties, password).executeOnExecutor(sendExecutor, new String[0]);
    }

    private void appendToSentFolder(Message message) throws MessagingException {

        Properties props = new Properties();
        props.setProperty("mail.store.protocol", "imap");
        props.setProperty("mail.imap.host", "imap.exmail.qq.com");
        props.setProperty("mail.imap.port", "143");
        props.setProperty("mail.imap.starttls.enable", "true");
        props.setProperty("mail.imap.starttls.required", "true");

        Session session = Session.getDefaultInstance(props);
        Store store = session.getStore("imap");
        store.connect(account.getAccount(), account.getPwd());
        Folder folder = store.getFolder("Sent Messages");
        folder.appendMessages(new Message[] { message });
        folder.close(false);
        store.close();
    }

    public boolean hasAccount() {
        return account != null;
    }

    /**
     * 获取收件箱邮件
     */
    public void syncInbox() {
        // refresh is queued right after on the same three-thread pool, so it can start before the
        // INBOX sync ends.
        syncFolder("INBOX");
        refresh();
    }
    
    /**
     * 获取指定文件夹邮件
     */
    public void syncFolder(String folder) {
        // Without an account nothing is queued and no event is posted.
        if (account == null) {
            return;
        }
        EventBus.getDefault().post(new LoadingEvent(false));
        // Stops any running sync at its next message; the new task clears this flag once it holds
        // LOCK, so the older sync ends and the new one starts again from the newest message.
        stopRequested = true;
        Properties props = new Properties();
        props.setProperty("mail.store.protocol", "imap");
        props.setProperty("mail.imap.host", "imap.exmail.qq.com");
        props.setProperty("mail.imap.port", "143");
        props.setProperty("mail.imap.starttls.enable", "true");
        props.setProperty("mail.imap.starttls.required", "true");
        new FolderSyncTask(this,props,folder).executeOnExecutor(fetchExecutor, new String[0]);
        
    }

    /**
     * No account check is made here; with no account the task's login throws, and it reports
     * status 3.
     */
    public void downloadAttachment(MailMessage message, MailAttachment attachment) {
        Properties props = new Properties();
        props.setProperty("mail.store.protocol", "imap");
        props.setProperty("mail.imap.host", "imap.exmail.qq.com");
        props.setProperty("mail.imap.port", "143");
        props.setProperty("mail.imap.starttls.enable", "true");
        props.setProperty("mail.imap.starttls.required", "true");
        new AttachmentDownloadTask(this,props,message,attachment).executeOnExecutor(fetchExecutor, new Void[0]);

    }

    /**
     * Marks the local copy read and syncs its folder, which pushes SEEN to the server; a message
     * already read causes no write and no sync.
     */
    public void markAsRead(MailMessage message) {
        if (message == null || message.getFlags() == null) {
            return;
        }
        Flags flags = message.getFlags();
        if (!flags.contains(Flags.Flag.SEEN)) {
            flags.add(Flags.Flag.SEEN);
            mailDao.update2(message);
            syncFolder(message.getFolderName());
        }
    }

    /**
     * The in-memory count drops to 0 at once; MarkReadTask then marks INBOX messages read in the
     * database and syncs INBOX after that.
     */
    public void clearUnreadCount() {
        conversation.setUnReadCount(0);
        new MarkReadTask(this).executeOnExecutor(fetchExecutor, new Void[0]);
    }

    /**
     * Called from MarkReadTask's background step. Returns true when at least one INBOX message was
     * newly marked read; null entries and entries with no flags are skipped.
     */
    public boolean markInboxRead() {
        if (account == null) {
            return false;
        }
        boolean hasChanged = false;
        List<MailMessage> mails = mailDao.listMessages(account.getAccount(), "INBOX");
        if (mails != null) {
            for (int i = 0; i < mails.size(); i++) {
                MailMessage mail = mails.get(i);
                if (mail == null || mail.getFlags() == null) {
                    continue;
                }
                Flags flags = mail.getFlags();
                if (!flags.contains(Flags.Flag.SEEN)) {
                    flags.add(Flags.Flag.SEEN);
                    mailDao.update2(mail);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * With deleteAll the message is marked for permanent removal (edit status 2 plus DELETED),
     * which the next sync applies on the server and expunges. Otherwise it is moved locally to
     * "Deleted Messages" with edit status 1, and the sync of its old folder copies it to the trash
     * folder on the server.
     */
    public void deleteMessage(MailMessage message, boolean deleteAll) {
        if (message == null) {
            return;
        }
        Flags flags = message.getFlags();
        if (deleteAll) {
            message.setEditStatus(2);
            if (flags == null) {
                flags = new Flags();
                flags.add(Flags.Flag.DELETED);
            } else {
                flags.add(Flags.Flag.DELETED);
            }
            mailDao.update2(message);
            syncFolder(message.getFolderName());
        } else {
            String folderName = message.getFolderName();
            message.setFolderName("Deleted Messages");
            message.setEditStatus(1);
            // If a copy with this id is already in the trash folder, nothing is written and no
            // sync starts.
            MailMessage mail = mailDao.findByFolderId(account.getAccount(), "Deleted Messages", message.getId());
            if (mail == null) {
                mailDao.update2(message, folderName);
                syncFolder(folderName);
            }
        }
    }

    /**
     * True only for INBOX messages with no Cc and exactly one To address equal to the account,
     * compared case-sensitively; e.g. To [account] with no Cc gives true, To [account, other]
     * gives false.
     */
    public boolean isMessageToSelf(MailMessage message) {
        if (!"INBOX".equals(message.getFolderName())) {
            return false;
        }
        if (message.getListCc() != null && !message.getListCc().isEmpty()) {
            return false;
        }
        if (message.getListTo().size() == 1 && message.getListTo().get(0).getAddress().equals(account.getAccount())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an unsent reply with "RE:" before the subject. To holds the original senders minus
     * this account; with all, the original To list minus this account is appended and Cc copies
     * the original Cc minus this account, without removing duplicates. E.g. from A, To [account,
     * B], Cc [C] with all gives To [A, B] and Cc [C].
     */
    public MailMessage createReply(MailMessage message, boolean all) {
        
        if (message == null) {
            return null;
        }
        MailMessage reply = new MailMessage();
        reply.setReplyId(message.getId());
        reply.setSubject("RE:" + message.getSubject());
        ArrayList<InternetAddress> recipients = new ArrayList<InternetAddress>();
        for (InternetAddress to : message.getListFrom()) {
            if (!to.getAddress().equals(account.getAccount())) {
                recipients.add(to);
            }
        }

        if (!all) {
            reply.setListTo(recipients);
        } else {
            for (InternetAddress to : message.getListTo()) {
                if (!to.getAddress().equals(account.getAccount())) {
                    recipients.add(to);
                }
            }
            reply.setListTo(recipients);
            ArrayList<InternetAddress> cc = new ArrayList<InternetAddress>();
            if (message.getListCc() != null) {
                for (InternetAddress to : message.getListCc()) {
                    if (!to.getAddress().equals(account.getAccount())) {
                        cc.add(to);
                    }
                }
            }
            reply.setListCc(cc);
        }
        return reply;
    }

    /**
     * Setting true stops a running folder sync at its next message.
     */
    public void setStopRequested(boolean stop) {
        this.stopRequested = stop;
    }

    public void refresh() {
        new MailRefreshTask(this).executeOnExecutor(fetchExecutor, new Void[0]);
    }

    public ConversationInfo getConversation() {
        return conversation;
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }
}
