/*
 * Turns a tap on an attachment tool in the grid into a call on the chat input listener, passing on
 * the title of the adapter item at the tapped position.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;

/**
 * A tapped attachment tool hands its title's string id to the editor, which opens that tool.
 */
class OperationItemClickListener implements AdapterView.OnItemClickListener {

    final ChatInputListener2 listener;
    final OperationItemAdapter adapter;

    OperationItemClickListener(ChatInputListener2 listener, OperationItemAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);
        // A null item or a null listener turns the tap into a no-op.
        if (item != null && listener != null) {
            listener.onPageSelected(item.getTitle());
        }
    }
}
