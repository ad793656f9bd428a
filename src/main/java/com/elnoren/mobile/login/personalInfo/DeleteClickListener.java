package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * A tap on delete asks the host to delete the bound item (shown only for the user's own items).
 */
class DeleteClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    DeleteClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onDynamicDeleted(holder.dynamicData);
        }
    }
}
