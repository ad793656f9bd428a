/*
 * Handles the negative button of the mobile-data dialog. Nothing is started or saved; the list is
 * only redrawn, so the row shows the task's current state again.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.DialogInterface;

/**
 * The user keeps the task from downloading over mobile data: the list shows it as it is.
 */
class RejectDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadCenterFragment fragment;

    RejectDownloadClickListener(DownloadCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.adapter.notifyDataSetChanged();
    }
}
