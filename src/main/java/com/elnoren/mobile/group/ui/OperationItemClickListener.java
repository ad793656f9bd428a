package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;

/**
 * Maps a grid tap on one attach-menu page to its AttachItem and reports that item's name resource
 * to the menu's listener.
 */
class OperationItemClickListener implements AdapterView.OnItemClickListener {

    final AttachMenuFragment pager;
    final OperationItemAdapter adapter;

    OperationItemClickListener(AttachMenuFragment pager, OperationItemAdapter adapter) {
        this.pager = pager;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is within this page's adapter, which holds only that page's slice of items.
        AttachItem item = adapter.getItem(position);
        // With no listener set, the tap is ignored.
        if (pager.listener != null) {
            pager.listener.onPageSelected(item.getNameRes());
        }
    }
}
