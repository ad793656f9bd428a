/*
 * Reports a tap on the right header to the holder's listener as a group click for the item bound
 * last, and is ignored without a listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

class RightClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    RightClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onGroupClick(holder.dynamicData);
        }
    }
}
