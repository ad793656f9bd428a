/*
 * Keeps the item given at construction, so a tap reports that item even if the holder has since
 * been rebound to another; ReplyClickListener instead reads the holder's current item.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Stops following the item's creator, through the host, which knows the follow state.
 */
class RemoveAttentionClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final DynamicDataInfo info;

    RemoveAttentionClickListener(DynamicViewHolder holder, DynamicDataInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so one set after binding still hears taps; with none,
        // the tap is dropped.
        if (holder.listener != null) {
            holder.listener.onDynamicFollowed(info);
        }
    }
}
