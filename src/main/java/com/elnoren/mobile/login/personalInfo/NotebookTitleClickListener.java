/*
 * Passes the holder's current dynamicData to onGroupClick at tap time, so it follows rebinding of
 * the row; ignored while the holder has no listener.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * A tap on the notebook header of a tagged note opens the notebook.
 */
class NotebookTitleClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;

    NotebookTitleClickListener(DynamicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onGroupClick(holder.dynamicData);
        }
    }
}
