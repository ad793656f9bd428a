package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Knowledge;

/**
 * Needs the adapter's menu listener to be set; bindMenu attaches this only in that case.
 */
class DeleteClickListener implements View.OnClickListener {

    final ChapterListAdapter adapter;
    final Knowledge knowledge;

    DeleteClickListener(ChapterListAdapter adapter, Knowledge knowledge) {
        this.adapter = adapter;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        adapter.menuListener.onDelete(knowledge);
    }
}
