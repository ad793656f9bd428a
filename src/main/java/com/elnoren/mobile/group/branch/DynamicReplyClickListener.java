/*
 * On click, passes the feed item fixed at construction to the adapter's dynamicListener through
 * onReport. dynamicListener must be set before any click, or the click throws
 * NullPointerException.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Click on the reply button of a feed item: opens the topic to reply to it.
 */
class DynamicReplyClickListener implements View.OnClickListener {
    final DynamicDataInfo info;
    final GroupListAdapter adapter;

    DynamicReplyClickListener(GroupListAdapter adapter, DynamicDataInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        this.adapter.dynamicListener.onReport(this.info);
    }
}
