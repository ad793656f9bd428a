package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Knowledge;

/**
 * Asks for confirmation before deleting; the actual removal runs in ConfirmDeleteListener.
 */
class DeleteClickListener implements View.OnClickListener {
    final CourseDownloadAdapter adapter;
    final Knowledge knowledge;
    final CourseDownloadAdapter.KnowledgeViewHolder holder;

    DeleteClickListener(CourseDownloadAdapter adapter, Knowledge knowledge,CourseDownloadAdapter.KnowledgeViewHolder holder) {
        this.adapter = adapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Cancel passes a null listener, so it only closes the dialog and nothing is deleted.
        ConfirmDialog d = new ConfirmDialog(adapter.context);
        d.setMessage("确定删除该缓存视频吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new ConfirmDeleteListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, null);
        d.show();
    }


}
