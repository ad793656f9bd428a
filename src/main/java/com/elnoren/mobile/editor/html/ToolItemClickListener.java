/*
 * Turns a tap in one tool grid into a call to the ToolGridFragment's listener with the tapped
 * item's title resource. position is relative to this page's adapter, so it indexes only that
 * page's slice; with no listener set the tap does nothing.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;

class ToolItemClickListener implements AdapterView.OnItemClickListener {
    final OperationItemAdapter adapter;
    final ToolGridFragment fragment;

    ToolItemClickListener(ToolGridFragment fragment, OperationItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AttachItem attachItem = adapter.getItem(position);
        if (fragment.listener != null) {
            fragment.listener.onPageSelected(attachItem.getTitleRes());
        }
    }
}
