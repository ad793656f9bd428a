/*
 * Turns the conversation's EMMessage list into ChatMessageHolder rows and binds each one to a
 * ChatRecordItemView. setMessages rebuilds the whole list, deciding for each message whether its
 * time shows and whether this user sent it. When a row cannot bind itself, getView fills in the
 * avatar and name from the logged-in user, the activity's personInfo or its contact manager.
 * indexOf gives a message's adapter position, which ChatMessageController turns into a list
 * position.
 */
package com.elnoren.mobile.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chat screen, one row each, with the time shown above a message that comes
 * more than a minute after the one before it. Senders unknown to the contacts are looked up.
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * The gap of 60000 ms that a message must exceed for its time to show.
     */
    private static final long MESSAGE_GAP_MS = 60 * 1000;

    private final ChattingActivity activity;
    private List<ChatMessageHolder> items = new ArrayList<ChatMessageHolder>();

    ChatMessageAdapter(ChattingActivity activity) {
        this.activity = activity;
    }

    void setMessages(List<EMMessage> messages) {
        List<ChatMessageHolder> holders = new ArrayList<ChatMessageHolder>();
        long lastTime = 0;
        for (EMMessage message : messages) {
            ChatMessageHolder holder = new ChatMessageHolder();
            holder.message = message;
            // hasRead carries the show-time flag. With a previous message at 1000000 and this one
            // at 1050000, the gap of 50000 is not over 60000, so the flag is false. While lastTime
            // is still 0, the first message shows its time whenever its time is above 60000.
            holder.hasRead = message.getMsgTime() > 0 && message.getMsgTime() - lastTime > MESSAGE_GAP_MS;
            holder.hasSent = message.direct == EMMessage.Direct.SEND;
            holders.add(holder);
            // The gap is measured from the previous message, whether or not its time showed, so
            // messages 50 s apart show no time after the first one.
            lastTime = message.getMsgTime();
        }
        items = holders;
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the message with that id, or -1 when it is not in the shown page; the
     * list's header rows are not counted.
     */
    int indexOf(String msgId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).message.getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatMessageHolder getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_his, parent, false);
        }
        ChatRecordItemView itemView = (ChatRecordItemView) view;
        ChatMessageHolder holder = items.get(position);
        if (!itemView.bind(holder)) {
            EMMessage message = holder.message;
            if (message.direct == EMMessage.Direct.SEND) {
                UserInfo user = LoginManager.getInstance(activity).getCurrentUser();
                itemView.setPicUrl(user.getAvatarUrl());
            } else {
                ContactPersonInfo sender = activity.isGroupChat
                        ? activity.contactManager.getContactPersonInfo(message.getFrom()) : activity.personInfo;
                // A sender not yet known is looked up through the at-mention manager and is shown
                // by raw id, with no avatar, in the meantime.
                if (sender == null) {
                    activity.atMentionManager.requestMention(message.getFrom());
                    itemView.setPicUrl(null);
                    itemView.setUserName(message.getFrom());
                } else {
                    itemView.setPicUrl(sender.getPic());
                    if (activity.isGroupChat) {
                        itemView.setUserName(sender.getShowName());
                    }
                }
            }
        }
        return view;
    }
}
