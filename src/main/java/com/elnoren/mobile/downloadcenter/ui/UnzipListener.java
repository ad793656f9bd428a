/*
 * Extraction callbacks drive a wait dialog the caller built and, at the end, hand the package id
 * and title back to the fragment. Each step that touches the fragment first checks isAdded,
 * because extraction can end after the fragment has left its activity. The dialog is dismissed in
 * both end cases either way.
 */
package com.elnoren.mobile.downloadcenter.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.ZipExtractor;

import java.io.File;

/**
 * Shows the unzip of a course package in the waiting dialog; when it is done the images are put
 * in place and the course opens, and when it fails the user may try again.
 */
class UnzipListener implements ZipExtractor.UnzipListener {
    final DownloadCenterFragment fragment;
    final ConfirmDialog dialog;
    final String id;
    final String title;
    final String path;

    UnzipListener(DownloadCenterFragment fragment, ConfirmDialog dialog, String id, String title, String path) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.id = id;
        this.title = title;
        this.path = path;
    }

    @Override
    public void onStart() {
        if (fragment.isAdded()) {
            dialog.show();
        }
    }

    @Override
    public void onProgress(int percent) {
        // The message is replaced on every progress call; for example, 42 shows the text ending in
        // 42%.
        dialog.setMessage("专题包正在解压 " + percent + "%");
    }

    @Override
    public void onSuccess(File[] files) {
        dialog.dismiss();
        if (fragment.isAdded()) {
            // Images are processed before the course opens, both with the same package id.
            fragment.processImages(id);
            fragment.openOfflineCourse(id, title);
        }
    }

    @Override
    public void onFailure() {
        dialog.dismiss();
        if (fragment.isAdded()) {
            // The retry dialog gets the folder that holds the package, the parent of path, plus
            // the id and title to retry with.
            fragment.showUnzipFailDialog(new File(path).getParent(), id, title);
        }
    }
}
