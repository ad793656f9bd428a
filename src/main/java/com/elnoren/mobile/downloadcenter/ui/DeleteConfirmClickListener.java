/*
 * Runs on the confirm button of the delete dialog. A cateId 1 task goes to the fragment's course
 * delete and any other task to its single-task delete. The list is then redrawn, and the empty
 * view is shown when no task is left.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.DialogInterface;
import android.view.View;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

/**
 * Deletes the confirmed task: a course with all its chapters, or one package with its files.
 */
class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final DownloadCenterFragment fragment;
    final DownloadTask task;

    DeleteConfirmClickListener(DownloadCenterFragment fragment, DownloadTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.getCateId() == 1) {
            fragment.deleteCourse(task);
        } else {
            fragment.deleteTask(task);
        }
        fragment.adapter.notifyDataSetChanged();
        // Checked after the deletes, so removing the last row shows the empty view.
        fragment.emptyView.setVisibility(fragment.tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
