/*
 * Reports a tap on the praise area to the holder's listener as a like of the item bound last, and
 * is ignored without a listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

class PraiseClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    PraiseClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null)
            holder.listener.onDynamicLiked(holder.dynamicData);
    }
}
