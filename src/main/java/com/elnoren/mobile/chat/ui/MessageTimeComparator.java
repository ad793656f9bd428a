/*
 * Comparator that orders messages by ascending getMsgTime; ChatHistoryAdapter uses it to sort a
 * copy of its messages.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

/**
 * 消息时间比较器
 */
class MessageTimeComparator implements Comparator {
    final ChatHistoryAdapter adapter;

    MessageTimeComparator(ChatHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMessageTime((EMMessage) lhs, (EMMessage) rhs);
    }

    public int compareMessageTime(EMMessage message1, EMMessage message2){
        // Comparing the long times directly avoids the overflow that subtracting them into an int
        // could cause. Equal times return 0, so the stable sort keeps their order.
        if(message1.getMsgTime() == message2.getMsgTime()){
            return 0;
        }else if(message1.getMsgTime() < message2.getMsgTime()){
            return -1;
        }else{
            return 1;
        }
    }
}
