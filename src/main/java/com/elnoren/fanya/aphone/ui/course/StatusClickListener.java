/*
 * Sends a status-icon click to the adapter's action listener with the row's node; the listener is
 * read at click time, and while none is set the click does nothing.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Knowledge;

class StatusClickListener implements View.OnClickListener {

    final ChapterListAdapter adapter;
    final Knowledge knowledge;

    StatusClickListener(ChapterListAdapter adapter, Knowledge knowledge) {
        this.adapter = adapter;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onStatusClick(knowledge);
        }
    }
}
