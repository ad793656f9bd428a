/*
 * Holds the paging state of the chat list. shownCount is how many of the newest messages go to the
 * adapter; it grows by PAGE_SIZE on each pull, or far enough to reach a message being jumped to.
 * lastCount is the message count at the previous refresh. Each refresh rereads the conversation
 * without its init messages, and scrolls down only when the list was near the bottom and the count
 * grew.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.chat.widget.ChatRecordListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the message list of the chat screen in step with its conversation: the newest messages
 * show first, a pull on the list shows older ones, a page at a time.
 */
class ChatMessageController implements ChatRecordListView.OnRefreshListener {
    static final int PAGE_SIZE = 20;

    private final ChattingActivity activity;
    private final ChatRecordListView listView;
    private final ChatMessageAdapter adapter;
    private int shownCount = PAGE_SIZE;
    /**
     * -1 until the first refresh, which makes that refresh count as both at the bottom and grown,
     * so the chat opens scrolled down.
     */
    private int lastCount = -1;

    ChatMessageController(ChattingActivity activity, ChatRecordListView listView, ChatMessageAdapter adapter) {
        this.activity = activity;
        this.listView = listView;
        this.adapter = adapter;
        listView.addHeader();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    private static List<EMMessage> shownMessages(EMConversation conversation) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        for (EMMessage message : conversation.getAllMessages()) {
            if (!InitMessages.isInitMessage(message)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** Shows the conversation's messages again; scrolls down when one came in while at the bottom. */
    void refresh(EMConversation conversation) {
        List<EMMessage> messages = shownMessages(conversation);
        // listView.getCount includes header rows. With 21 rows and the last visible at 19, the
        // list still counts as at the bottom, which allows one row to be out of view.
        boolean atBottom = lastCount < 0 || listView.getLastVisiblePosition() >= listView.getCount() - 2;
        boolean grew = messages.size() > lastCount;
        // Takes the newest shownCount messages: 35 messages with shownCount 20 start at index 15,
        // and 12 messages start at 0.
        int from = Math.max(0, messages.size() - shownCount);
        adapter.setMessages(messages.subList(from, messages.size()));
        lastCount = messages.size();
        if (atBottom && grew) {
            scrollToBottom();
        }
    }

    void refresh() {
        refresh(activity.conversation);
    }

    void refreshView() {
        adapter.notifyDataSetChanged();
    }

    void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    void scrollToBottom() {
        listView.setSelection(listView.getCount() - 1);
    }

    /** The first unread message when the unread ones fill more than a screen, else null. */
    String countUnread(String conversationId, int unreadCount) {
        List<EMMessage> messages = shownMessages(activity.conversation);
        // For example, 25 unread of 100 shown messages gives the message at index 75; 10 or fewer
        // unread, or more unread than are kept, give null.
        if (unreadCount <= 10 || unreadCount > messages.size()) {
            return null;
        }
        return messages.get(messages.size() - unreadCount).getMsgId();
    }

    /** Shows the message with that id, loading older pages as far as it. */
    void scrollToMessage(String msgId) {
        if (msgId == null) {
            return;
        }
        List<EMMessage> messages = shownMessages(activity.conversation);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                // Widens the page far enough to reach the message: a message found at index 30 of
                // 100 makes shownCount at least 70.
                shownCount = Math.max(shownCount, messages.size() - i);
                refresh();
                // adapter.indexOf counts only messages, so the list's header rows are added to get
                // the list position.
                listView.setSelection(adapter.indexOf(msgId) + listView.getHeaderViewsCount());
                return;
            }
        }
    }

    /** A pull on the list: one more page of older messages. */
    @Override
    public void onRefresh() {
        int before = adapter.getCount();
        shownCount += PAGE_SIZE;
        refresh();
        listView.onRefreshComplete();
        // Selects at the number of rows just added, so the earlier rows stay below; when there is
        // nothing older, before equals after and the selection goes to 0.
        listView.setSelection(adapter.getCount() - before);
    }
}
