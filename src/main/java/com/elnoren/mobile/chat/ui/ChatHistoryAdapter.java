/*
 * List adapter for chat history: refresh copies the message list, sorts it by time with
 * MessageTimeComparator, wraps each message in a ChatMessageHolder and notifies the list. getView
 * binds each holder into a ChatRecordItemView and sets the single contact's name and picture on
 * it, so setContact has to come before rows with messages are drawn.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {
    /**
     * One minute in milliseconds; consecutive messages closer together than this get hasRead false
     * in buildItems.
     */
    private static final long MESSAGE_GAP_MS = 60 * 1000;
    private List<ChatMessageHolder> items;
    private List<EMMessage> messages;
    private ContactPersonInfo contact;

    /**
     * Time of the last message handled by buildItems. It is not reset between refreshes, so the
     * first message of a later build is compared with the last message of the previous build.
     */
    private long lastMsgTime = 0;

    public ChatHistoryAdapter(List<EMMessage> messages) {
        this.messages = messages;
    }

    public void setContact(ContactPersonInfo contact) {
        this.contact = contact;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            Context ctx = viewGroup.getContext();
            LayoutInflater mInflater = LayoutInflater.from(ctx);
            view = mInflater.inflate(R.layout.item_chat_his, null);
        }

        ChatRecordItemView container = (ChatRecordItemView) view;
        ChatMessageHolder holder = items.get(position);
        EMMessage msg = holder.message;

        container.bind(holder);

        if (msg != null) {
            container.setUserName(contact.getShowName());
            container.setPicUrl(contact.getPic());
        }

        return view;
    }

    public void refresh() {
        buildItems(messages);
        notifyDataSetChanged();
    }

    private void buildItems(List<EMMessage> messages) {
        List<ChatMessageHolder> items = new ArrayList<>();

        // Sorting a copy leaves the order of the caller's list untouched.
        final List<EMMessage> temp = new ArrayList<>(messages);
        sortMessages(temp);

        for (EMMessage msg : temp) {
            ChatMessageHolder holder = new ChatMessageHolder();
            holder.message = msg;
            // 与上一条消息间隔在一分钟内，或消息时间为0时为false
            if (lastMsgTime == 0 || lastMsgTime >= msg.getMsgTime() || msg.getMsgTime() - lastMsgTime > MESSAGE_GAP_MS) {
                if (msg.getMsgTime() == 0) {
                    holder.hasRead = false;
                } else {
                    holder.hasRead = true;
                }
            } else {
                holder.hasRead = false;
            }
            items.add(holder);
            lastMsgTime = msg.getMsgTime();
        }

        this.items = items;
    }

    private void sortMessages(List<EMMessage> messages){
        Collections.sort(messages, new MessageTimeComparator(this));
    }
}
