/*
 * Reads the holder's item at tap time rather than at construction, so one listener serves the
 * holder across rebinds.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * A tap on the reply count asks the host to reply to the bound item.
 */
class ReplyClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    ReplyClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set.
        if (holder.listener != null) {
            holder.listener.onDynamicCommented(holder.dynamicData);
        }
    }
}
