/*
 * Click handler that passes its bound DynamicDataInfo to the adapter's dynamicListener.onReply and
 * ignores the clicked view.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

class DynamicShareClickListener implements View.OnClickListener {
    final DynamicDataInfo info;
    final GroupListAdapter adapter;

    DynamicShareClickListener(GroupListAdapter adapter, DynamicDataInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // dynamicListener is read from the adapter at click time, so it must already be set when
        // the click arrives.
        this.adapter.dynamicListener.onReply(this.info);
    }
}
