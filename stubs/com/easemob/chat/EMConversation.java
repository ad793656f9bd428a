// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages this user exchanged with one other user or in one group, oldest first, and how
 * many of them are still unread.
 */
public class EMConversation {
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    public EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public EMConversation(String userName) {
        this(userName, false);
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    /** Adds a message in time order; a message already held (same id) is not added twice. */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage held : messages) {
            if (held.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
            unreadMsgCount++;
        }
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getMessage(int position) {
        EMMessage message = messages.get(position);
        markRead(message);
        return message;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                markRead(message);
                return message;
            }
        }
        return null;
    }

    private void markRead(EMMessage message) {
        if (message.isUnread()) {
            message.setUnread(false);
            if (message.direct == EMMessage.Direct.RECEIVE && unreadMsgCount > 0) {
                unreadMsgCount--;
            }
        }
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    /**
     * This count equals getMsgCount because every message is in memory; in the SDK, getMsgCount
     * counts the messages loaded into memory and getAllMsgCount those in its database.
     */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** Marks every message read. */
    public synchronized void resetUnreadMsgCount() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        unreadMsgCount = 0;
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            EMMessage message = messages.get(i);
            if (message.getMsgId().equals(msgId)) {
                markRead(message);
                messages.remove(i);
                return;
            }
        }
    }

    public synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
