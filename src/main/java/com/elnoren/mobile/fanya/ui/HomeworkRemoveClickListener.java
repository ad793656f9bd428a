/*
 * Forwards a tap on a homework row's remove button to the adapter's action listener, along with
 * that row's homework. With no listener set, the tap is ignored.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.fanya.HomeworkInfo;

class HomeworkRemoveClickListener implements View.OnClickListener {

    final HomeworkListAdapter.HomeworkViewHolder holder;
    final HomeworkInfo info;

    HomeworkRemoveClickListener(HomeworkListAdapter.HomeworkViewHolder holder, HomeworkInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.actionListener != null) {
            holder.adapter.actionListener.onHomeworkRemove(info);
        }
    }

}
