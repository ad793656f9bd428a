/*
 * Handles the positive button of the mobile-data dialog for one task: it sets the task's flag, has
 * the manager store the task in place of the kept one with its id, then asks the fragment to start
 * it.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

/**
 * The user allows the task to download over mobile data: the task remembers it and starts.
 */
class AllowDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadCenterFragment fragment;
    final DownloadTask task;

    AllowDownloadClickListener(DownloadCenterFragment fragment, DownloadTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.setAllowDownOnNoWifi(true);
        // Stored first, so the flag is saved with the task before startDownload runs.
        fragment.downloadManager.updateTask(task);
        fragment.startDownload(task);
    }
}
