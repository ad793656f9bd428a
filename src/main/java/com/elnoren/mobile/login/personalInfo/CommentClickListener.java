/*
 * Reads holder.dynamicData at tap time, so after the holder is rebound the tap opens the item now
 * shown; without a host listener the tap is ignored.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * A tap on the last reply opens the bound item, where the replies are.
 */
class CommentClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    CommentClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onDynamicSelected(holder.dynamicData);
        }
    }
}
