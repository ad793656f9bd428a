/*
 * On a tap, asks the host listener to follow through the same onDynamicFollowed call used for a
 * creator, with the item captured at construction; ignored without a listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Follows the group of the topic, through the host.
 */
class GroupAttentionClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final DynamicDataInfo info;

    GroupAttentionClickListener(DynamicViewHolder holder, DynamicDataInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onDynamicFollowed(info);
        }
    }
}
