/*
 * Forwards a click on the group avatar to the holder's listener as a group click for the item
 * bound most recently.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    AvatarClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onGroupClick(holder.dynamicData);
        }
    }
}
