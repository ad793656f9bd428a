/*
 * Click handler for one dynamic item that forwards its bound DynamicDataInfo, together with the
 * holder's arrow icon, to the adapter's dynamicListener.onItemMenu.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

class DynamicActionClickListener implements View.OnClickListener {
    final DynamicDataInfo info;
    final GroupListAdapter.DynamicViewHolder mHolder;
    final GroupListAdapter adapter;

    DynamicActionClickListener(GroupListAdapter adapter, DynamicDataInfo info, GroupListAdapter.DynamicViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.mHolder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The holder's arrowIcon is passed instead of the clicked view v; dynamicListener is read
        // on each click, so it must be set before the first click.
        this.adapter.dynamicListener.onItemMenu(this.info, this.mHolder.arrowIcon);
    }
}
