/*
 * On a tap, passes the item captured at construction to the host's onGroupClick, the same call the
 * notebook header makes with the holder's current item; ignored without a listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * A tap on the notebook or group name opens where the item was posted.
 */
class NotebookClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final DynamicDataInfo info;

    NotebookClickListener(DynamicViewHolder holder, DynamicDataInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onGroupClick(info);
        }
    }
}
