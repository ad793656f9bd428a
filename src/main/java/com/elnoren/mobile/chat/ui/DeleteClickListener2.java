/*
 * Click handler for a message row's delete button that passes its MessageItem to the adapter's
 * listener; when no listener is set, the click is ignored.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.MessageItem;

/**
 * 删除按钮点击
 */
class DeleteClickListener2 implements View.OnClickListener {
    final MessageListAdapter.ViewHolder holder;
    final MessageItem message;

    DeleteClickListener2(MessageListAdapter.ViewHolder holder, MessageItem message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onDeleteClick(message);
        }
    }
}
