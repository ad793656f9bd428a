/*
 * Forwards a tap on an attachment grid cell to the owning fragment's listener, passing the name of
 * the item at the tapped position within that page's adapter.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;

class AttachItemClickListener implements AdapterView.OnItemClickListener {

    final AttachOperationFragment owner;
    final OperationItemAdapter adapter;

    AttachItemClickListener(AttachOperationFragment owner, OperationItemAdapter adapter) {

        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);
        // The listener is optional, so taps are ignored until setListener has been called on the
        // fragment.
        if (owner.listener != null) {
            owner.listener.onPageSelected(item.getName());
        }
    }
}
