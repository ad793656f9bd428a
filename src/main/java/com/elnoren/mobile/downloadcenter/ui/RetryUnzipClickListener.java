/*
 * Holds the zip path, id and title of a course whose unzip failed and, when the dialog button is
 * pressed, passes them unchanged to the fragment's unzipCourse.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.DialogInterface;

/**
 * Unzips the course package again after a failed unzip.
 */
class RetryUnzipClickListener implements DialogInterface.OnClickListener {
    final DownloadCenterFragment fragment;
    final String zipPath;
    final String id;
    final String title;

    RetryUnzipClickListener(DownloadCenterFragment fragment, String zipPath, String id, String title) {
        this.fragment = fragment;
        this.zipPath = zipPath;
        this.id = id;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.unzipCourse(zipPath, id, title);
    }
}
