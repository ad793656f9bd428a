/*
 * Tracks one archive extraction for ResourceOpener. Start marks the opener busy and shows the
 * progress dialog. Success copies images out of the archive and opens the extracted item locally.
 * Failure reports the unzip failure with the new path, old path and name. Both end paths clear
 * busy before dismissing the dialog, and progress updates are not acted on.
 */
package com.elnoren.mobile.resource;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.ZipExtractor;

import java.io.File;

class FileOperationCallback implements ZipExtractor.UnzipListener {
    final ResourceOpener owner;
    final ConfirmDialog dialog;
    final String path;
    final String name;
    final String newPath;

    FileOperationCallback(ResourceOpener owner, ConfirmDialog dialog, String path, String name, String newPath) {

        this.owner = owner;
        this.dialog = dialog;
        this.path = path;
        this.name = name;
        this.newPath = newPath;
    }

    @Override
    public void onStart() {

        owner.busy = true;
        dialog.show();
    }

    @Override
    public void onProgress(int status) {
    }

    @Override
    public void onSuccess(File[] files) {

        owner.busy = false;
        owner.copyImageFromArchive(path);
        owner.openSubscriptLocal(path, name);
        dialog.dismiss();
    }

    @Override
    public void onFailure() {

        owner.busy = false;
        owner.showUnzipFailed(newPath, path, name);
        dialog.dismiss();
    }
}
