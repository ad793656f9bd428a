package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Knowledge;

/**
 * Deletes a chapter from a row's menu, or a chapter's cached videos.
 * <p>
 * On a chapter list row: needs the adapter's menu listener to be set; bindMenu attaches this only
 * in that case.
 * <p>
 * On a cached chapter row: asks for confirmation before deleting; the actual removal runs in
 * ConfirmDeleteListener.
 */
class DeleteClickListener implements View.OnClickListener {

    final ChapterListAdapter listAdapter;
    final CourseDownloadAdapter adapter;
    final Knowledge knowledge;
    final CourseDownloadAdapter.KnowledgeViewHolder holder;

    DeleteClickListener(ChapterListAdapter adapter, Knowledge knowledge) {
        this.listAdapter = adapter;
        this.adapter = null;
        this.knowledge = knowledge;
        this.holder = null;
    }

    DeleteClickListener(CourseDownloadAdapter adapter, Knowledge knowledge,CourseDownloadAdapter.KnowledgeViewHolder holder) {
        this.listAdapter = null;
        this.adapter = adapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (listAdapter != null) {
            listAdapter.menuListener.onDelete(knowledge);
            return;
        }
        // Cancel passes a null listener, so it only closes the dialog and nothing is deleted.
        ConfirmDialog d = new ConfirmDialog(adapter.context);
        d.setMessage("确定删除该缓存视频吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new ConfirmDeleteListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        d.show();
    }
}
