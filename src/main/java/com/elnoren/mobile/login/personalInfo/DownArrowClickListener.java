/*
 * Hands the host the item shown at tap time and the arrow view itself, to place the menu at;
 * ignored without a host listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * The down arrow asks the host for the item's menu, placed at the arrow.
 */
class DownArrowClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    DownArrowClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onDynamicViewClick(holder.dynamicData, v);
        }
    }
}
