/*
 * On click, passes the feed item fixed at construction to the adapter's dynamicListener through
 * onDelete. dynamicListener must be set before any click, or the click throws
 * NullPointerException.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Click on the praise button of a feed item: praises (or unpraises) the topic.
 */
class DynamicPraiseClickListener implements View.OnClickListener {
    final DynamicDataInfo info;
    final GroupListAdapter adapter;

    DynamicPraiseClickListener(GroupListAdapter adapter, DynamicDataInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        this.adapter.dynamicListener.onDelete(this.info);
    }
}
