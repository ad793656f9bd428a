/*
 * Holds the list of conversations a send goes to and starts background tasks that deliver
 * attachments, message bodies or both to each of them through MessageSender. The set methods
 * replace the list with a single conversation, while addGroupId and addConversations append to it,
 * so one send can fan out to several targets. Each send method snapshots the list and hands it to
 * a task on a shared two-thread pool, and the task reports a result code to the TaskCallback.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConversationManager extends ContextHolder {

    public static final int TYPE_GROUP = 2;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NO_PERMISSION = 6;

    /**
     * Static, so at most two send tasks run at once across every instance.
     */
    private static Executor EXECUTOR = Executors.newFixedThreadPool(2);

    private ConversationListManager conversationFactory;
    private MessageSender messageSender;
    private List<ConversationInfo> conversations;

    public ConversationManager(Context context) {
        super(context);

        messageSender = new MessageSender(context);
        conversationFactory = new ConversationListManager(context);

        conversations = new ArrayList<>();
    }

    public void setConversation(ConversationInfo info) {
        conversations.clear();
        conversations.add(info);
    }

    public void setGroup(EMGroup group) {
        ConversationInfo info = new ConversationInfo();
        // Starts from an empty exclusion set; the avatars and title come from
        // ConversationListManager.
        info.setListPic(conversationFactory.getGroupAvatars(group, new HashSet<String>()));
        info.setTitle(conversationFactory.getGroupTitle(group));
        info.setId(group.getGroupId());
        info.setType(TYPE_GROUP);

        conversations.clear();
        conversations.add(info);
    }

    /**
     * Appends a bare group entry with only id and type, unlike setGroup, which replaces the list
     * and fills in title and avatars.
     */
    public void addGroupId(String id) {
        ConversationInfo info = new ConversationInfo();
        info.setId(id);
        info.setType(TYPE_GROUP);

        conversations.add(info);
    }

    public void addConversations(List<ConversationInfo> conversations) {
        this.conversations.addAll(conversations);
    }

    public void setContact(ContactPersonInfo contact) {
        ConversationInfo info = conversationFactory.buildContactConversation(contact);

        conversations.clear();
        conversations.add(info);
    }

    public ConversationInfo getConversation() {
        // The first target, or null when nothing has been set.
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    public boolean sendAttachment(Attachment attachment, ConversationInfo conversation) {
        // Types 2 and 11 are both sent as group messages; any other type goes as a one-to-one
        // message.
        boolean isGroup = conversation.getType() == 2 || conversation.getType() == 11;
        return messageSender.sendAttachment(conversation.getId(), isGroup, attachment);
    }

    public boolean sendMessage(EMMessage message, ConversationInfo conversation) {
        boolean isGroup = conversation.getType() == 2 || conversation.getType() == 11;
        return messageSender.sendMessage(conversation.getId(), isGroup, message);
    }

    public boolean sendMessages(List<ChatMessageBody> messages, TaskCallback cb) {
        boolean success = false;
        if (messages != null && !messages.isEmpty()) {
            // A copy, so changes to the target list after this call do not affect the running
            // task.
            List<ConversationInfo> list = new ArrayList<>(this.conversations);
            SendMessagesTask task = new SendMessagesTask(this, list, messages, cb);
            task.executeOnExecutor(EXECUTOR);
            // True only means the task was started; the delivery outcome arrives as a code on cb.
            success = true;
        }
        return success;
    }

    public boolean sendAttachments(List<Attachment> attachments, TaskCallback cb) {
        boolean success = false;
        if (attachments != null && !attachments.isEmpty()) {
            List<ConversationInfo> list = new ArrayList<>(this.conversations);
            SendAttachmentsTask task = new SendAttachmentsTask(this, list, attachments, cb);
            task.executeOnExecutor(EXECUTOR);
            success = true;
        }
        return success;
    }

    public boolean sendAttachmentsAndMessages(List<Attachment> attachments, List<ChatMessageBody> messages, TaskCallback cb) {
        boolean success = false;
        // Only attachments decide whether anything is sent: with no attachments this returns false
        // even when messages are given, and messages may be null.
        if (attachments != null && !attachments.isEmpty()) {
            List<ConversationInfo> list = new ArrayList<>(this.conversations);
            SendAttachmentsAndMessagesTask task = new SendAttachmentsAndMessagesTask(this, list, attachments, messages, cb);
            task.executeOnExecutor(EXECUTOR);
            success = true;
        }
        return success;
    }

}
