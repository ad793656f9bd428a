/*
 * Tracks one subject's zip extraction: the fragment's unzipping flag stays set and the dialog
 * stays shown while it runs, and both are cleared on completion or failure. Success scans that
 * catalog's images directory before opening the local subject; failure shows the fragment's
 * unzip-failed prompt with owner, catalog id and key.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.ZipExtractor;

import java.io.File;

class FileTransferCallback implements ZipExtractor.UnzipListener {
    final MyAndFriendsSubDataFragment fragment;
    final ConfirmDialog dialog;
    final String cataid;
    final String key;
    final String owner;

    FileTransferCallback(MyAndFriendsSubDataFragment fragment, ConfirmDialog dialog, String cataid, String key, String owner) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.cataid = cataid;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public void onStart() {
        fragment.unzipping = true;
        dialog.show();
    }

    @Override
    public void onComplete(File[] files) {
        fragment.unzipping = false;
        fragment.scanImagesDir(cataid);
        fragment.openLocalSubject(cataid, key);
        dialog.dismiss();
    }

    @Override
    public void onProgress(int progress) {}

    @Override
    public void onFailure() {
        fragment.unzipping = false;
        fragment.showUnzipFailed(owner, cataid, key);
        dialog.dismiss();
    }
}
