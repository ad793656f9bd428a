/*
 * Carries one mail between the IMAP layer, local storage and the screens. fromImapMessage fills it
 * from a server message and calls MailParser to add bodies and attachments; toMimeMessage turns a
 * mail being written into a MimeMessage for sending. Address lists, flags and attachments go
 * through a Parcel so the whole mail can be passed between components, and getAddressName gives
 * the display text for the address lists.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.mail.imap.MailParser;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A mail as the app keeps it (table mail_message): where it is (account, folder, IMAP uid), who
 * it is from and to, its subject, text and html, its flags and attachments. editStatus 1 marks a
 * mail moved to the trash here, 2 one deleted here, both still to be done on the server.
 */
public class MailMessage implements Parcelable {
    /**
     * Message-ID header of the mail, or its uid as text when the header is empty.
     */
    private String id;
    /**
     * IMAP uid within folderName; it identifies the mail only together with that folder.
     */
    private long uid;
    private String subject;
    private String contentTxt;
    private String contentHtml;
    /**
     * Address lists are never null after fromImapMessage, only empty; mails built by hand may
     * leave them null, which toMimeMessage allows.
     */
    private ArrayList<InternetAddress> listFrom;
    private ArrayList<InternetAddress> listTo;
    private ArrayList<InternetAddress> listCc;
    private ArrayList<InternetAddress> listBcc;
    private ArrayList<InternetAddress> listReplyTo;
    /**
     * Times are in milliseconds since the epoch.
     */
    private long sendTime;
    private long receiveTime;
    /**
     * Flags as read from the server, such as seen or answered.
     */
    private Flags flags;
    /**
     * Message sequence number, which unlike uid can shift when mails are expunged from the folder.
     */
    private int msgNum;
    private boolean expunged;
    private ArrayList<MailAttachment> listAttachMent;
    /**
     * fromImapMessage does not set modSeq; it is filled only through setModSeq.
     */
    private long modSeq;
    private String folderName;
    private String emailAccount;
    private int editStatus;
    /** The id of the mail this one answers. */
    private String replyId;

    public MailMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go at the
     * same place in both; address lists and Flags travel as Serializable, the attachments as a
     * typed list through MailAttachment's creator.
     */
    @SuppressWarnings("unchecked")
    protected MailMessage(Parcel in) {
        id = in.readString();
        uid = in.readLong();
        subject = in.readString();
        contentTxt = in.readString();
        contentHtml = in.readString();
        listFrom = (ArrayList<InternetAddress>) in.readSerializable();
        listTo = (ArrayList<InternetAddress>) in.readSerializable();
        listCc = (ArrayList<InternetAddress>) in.readSerializable();
        listBcc = (ArrayList<InternetAddress>) in.readSerializable();
        listReplyTo = (ArrayList<InternetAddress>) in.readSerializable();
        sendTime = in.readLong();
        receiveTime = in.readLong();
        flags = (Flags) in.readSerializable();
        msgNum = in.readInt();
        // expunged travels as an int, 1 for true.
        expunged = in.readInt() == 1;
        listAttachMent = in.createTypedArrayList(MailAttachment.CREATOR);
        modSeq = in.readLong();
        folderName = in.readString();
        emailAccount = in.readString();
        editStatus = in.readInt();
        replyId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int f) {
        dest.writeString(id);
        dest.writeLong(uid);
        dest.writeString(subject);
        dest.writeString(contentTxt);
        dest.writeString(contentHtml);
        dest.writeSerializable(listFrom);
        dest.writeSerializable(listTo);
        dest.writeSerializable(listCc);
        dest.writeSerializable(listBcc);
        dest.writeSerializable(listReplyTo);
        dest.writeLong(sendTime);
        dest.writeLong(receiveTime);
        dest.writeSerializable(flags);
        dest.writeInt(msgNum);
        dest.writeInt(expunged ? 1 : 0);
        dest.writeTypedList(listAttachMent);
        dest.writeLong(modSeq);
        dest.writeString(folderName);
        dest.writeString(emailAccount);
        dest.writeInt(editStatus);
        dest.writeString(replyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailMessage> CREATOR = new MailMessageCreator();

    /** A server mail as kept here, with its text, html and attachments read by MailParser. */
    public static MailMessage fromImapMessage(IMAPFolder folder, IMAPMessage message) throws MessagingException {
        MailMessage mail = new MailMessage();
        // The uid comes from the folder rather than the message, since IMAP uids are per folder.
        mail.uid = folder.getUID(message);
        String messageId = message.getMessageID();
        // Example: a mail with no Message-ID and uid 42 gets id "42".
        mail.id = TextUtils.isEmpty(messageId) ? String.valueOf(mail.uid) : messageId;
        mail.subject = message.getSubject();
        mail.listFrom = toList(message.getFrom());
        mail.listTo = toList(message.getRecipients(Message.RecipientType.TO));
        mail.listCc = toList(message.getRecipients(Message.RecipientType.CC));
        mail.listBcc = toList(message.getRecipients(Message.RecipientType.BCC));
        mail.listReplyTo = toList(message.getReplyTo());
        Date sent = message.getSentDate();
        Date received = message.getReceivedDate();
        // A missing received date becomes the current time, and a missing sent date then copies
        // the received time, so a mail with neither date has both set to the same current time.
        mail.receiveTime = received == null ? System.currentTimeMillis() : received.getTime();
        mail.sendTime = sent == null ? mail.receiveTime : sent.getTime();
        mail.flags = message.getFlags();
        mail.msgNum = message.getMessageNumber();
        mail.expunged = message.isExpunged();
        mail.folderName = folder.getFullName();
        // Parsing runs last and may fetch the parts from the server; it sets contentTxt,
        // contentHtml and the attachment list, and a MessagingException from it ends this method
        // with no mail returned.
        new MailParser(folder, message).parse(mail);
        return mail;
    }

    /**
     * Keeps only InternetAddress entries and drops any others; a null array gives an empty list,
     * never null.
     */
    private static ArrayList<InternetAddress> toList(Address[] addresses) {
        ArrayList<InternetAddress> list = new ArrayList<InternetAddress>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    list.add((InternetAddress) address);
                }
            }
        }
        return list;
    }

    /** The mail to send: from, to, cc, bcc, subject and text, answering replyId when set. */
    public MimeMessage toMimeMessage(Session session) throws MessagingException {
        // Only the first from address is used; with a null or empty listFrom no From is set here.
        MimeMessage mime = new MimeMessage(session);
        if (listFrom != null && !listFrom.isEmpty()) {
            mime.setFrom(listFrom.get(0));
        }
        // To is set even when the list is empty, while Cc and Bcc are set only when they hold
        // addresses.
        if (listTo != null) {
            mime.setRecipients(Message.RecipientType.TO, listTo.toArray(new InternetAddress[listTo.size()]));
        }
        if (listCc != null && !listCc.isEmpty()) {
            mime.setRecipients(Message.RecipientType.CC, listCc.toArray(new InternetAddress[listCc.size()]));
        }
        if (listBcc != null && !listBcc.isEmpty()) {
            mime.setRecipients(Message.RecipientType.BCC, listBcc.toArray(new InternetAddress[listBcc.size()]));
        }
        // replyId goes out as the In-Reply-To header, linking the reply to the answered mail.
        if (!TextUtils.isEmpty(replyId)) {
            mime.setHeader("In-Reply-To", replyId);
        }
        // A null subject or text becomes an empty string, both encoded as UTF-8.
        mime.setSubject(subject == null ? "" : subject, "UTF-8");
        mime.setText(contentTxt == null ? "" : contentTxt, "UTF-8");
        // A sendTime of 0 or less counts as unset, and the current time is used instead.
        mime.setSentDate(new Date(sendTime > 0 ? sendTime : System.currentTimeMillis()));
        return mime;
    }

    /** The name shown for an address: its personal name, else the address. */
    public static String getAddressName(InternetAddress address) {
        // A null address gives an empty string rather than failing.
        if (address == null) {
            return "";
        }
        return TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
    }

    /**
     * Joins the display names with commas and no spaces; example: one address with personal name
     * Ann followed by one without a name gives "Ann," then the second address. A null or empty
     * list gives an empty string.
     */
    public static String getAddressName(List<InternetAddress> addresses) {
        StringBuilder names = new StringBuilder();
        if (addresses != null) {
            for (InternetAddress address : addresses) {
                // The comma goes before every name but the first, so there is no leading or
                // trailing comma.
                names.append(names.length() == 0 ? "" : ",").append(getAddressName(address));
            }
        }
        return names.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public ArrayList<InternetAddress> getListFrom() {
        return listFrom;
    }

    public void setListFrom(ArrayList<InternetAddress> listFrom) {
        this.listFrom = listFrom;
    }

    public ArrayList<InternetAddress> getListTo() {
        return listTo;
    }

    public void setListTo(ArrayList<InternetAddress> listTo) {
        this.listTo = listTo;
    }

    public ArrayList<InternetAddress> getListCc() {
        return listCc;
    }

    public void setListCc(ArrayList<InternetAddress> listCc) {
        this.listCc = listCc;
    }

    public ArrayList<InternetAddress> getListBcc() {
        return listBcc;
    }

    public void setListBcc(ArrayList<InternetAddress> listBcc) {
        this.listBcc = listBcc;
    }

    public ArrayList<InternetAddress> getListReplyTo() {
        return listReplyTo;
    }

    public void setListReplyTo(ArrayList<InternetAddress> listReplyTo) {
        this.listReplyTo = listReplyTo;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Flags getFlags() {
        return flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public boolean isExpunged() {
        return expunged;
    }

    public void setExpunged(boolean expunged) {
        this.expunged = expunged;
    }

    /**
     * Filled by MailParser during fromImapMessage, an empty list when the mail has no attachments.
     */
    public ArrayList<MailAttachment> getListAttachMent() {
        return listAttachMent;
    }

    public void setListAttachMent(ArrayList<MailAttachment> listAttachMent) {
        this.listAttachMent = listAttachMent;
    }

    public long getModSeq() {
        return modSeq;
    }

    public void setModSeq(long modSeq) {
        this.modSeq = modSeq;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEmailAccount() {
        return emailAccount;
    }

    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
