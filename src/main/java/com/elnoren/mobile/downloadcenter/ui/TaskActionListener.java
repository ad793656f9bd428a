/*
 * Every row callback is passed straight to the fragment it was built with, with no checks or state
 * here, so opening, the delete question and the start or pause choice are all decided in the
 * fragment.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.view.View;

import com.elnoren.mobile.downloadcenter.DownloadTaskAdapter;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;

/**
 * Routes the row actions of the download list to the fragment: open, delete after asking, and
 * the state button (start, pause).
 */
class TaskActionListener implements DownloadTaskAdapter.OnTaskActionListener {
    final DownloadCenterFragment fragment;

    TaskActionListener(DownloadCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen(DownloadTask task) {
        fragment.openTask(task);
    }

    @Override
    public void onDelete(DownloadTask task) {
        fragment.confirmDelete(task);
    }

    @Override
    public void onStateClick(View view, DownloadState state, DownloadTask task) {
        // The tapped view and the row's current state go on unchanged, so the fragment picks
        // between start and pause.
        fragment.handleStateClick(view, state, task);
    }
}
