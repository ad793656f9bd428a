/*
 * Turns a grid tap in the operation panel into an action. It looks up the tapped AttachItem in
 * that page's own adapter, so the position is relative to the page, then passes the item's title
 * string resource id to the fragment's listener if one is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;

class OperationItemClickListener implements AdapterView.OnItemClickListener {
    final MissionOperationFragment fragment;
    final OperationItemAdapter adapter;

    OperationItemClickListener(MissionOperationFragment fragment, OperationItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);

        if (fragment.listener != null) {
            fragment.listener.onItemSelected(item.getTitleResId());
        }
    }
}
