/*
 * Handles clicks in the attach menu grid. It looks up the clicked AttachItem in the adapter by
 * position and passes that item's type to the owning fragment's listener.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;

class ConversationItemClickListener2 implements AdapterView.OnItemClickListener {
    final OperationItemAdapter adapter;
    final AttachMenuFragment owner;

    ConversationItemClickListener2(AttachMenuFragment owner, OperationItemAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);
        // The listener is optional, so with none set a click does nothing.
        if (owner.listener != null) {
            owner.listener.onPageSelected(item.getType());
        }
    }
}
