/*
 * Removes from disk what one task left behind: the zip at its folder and file name, and the folder
 * named by its id under the chapter path, which is handed to Base64Utils.deleteFile.
 */
package com.elnoren.mobile.downloadcenter.ui;

import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.util.Base64Utils;

import java.io.File;

/**
 * Deletes what a removed task left on disk: its downloaded zip and its unpacked chapter folder.
 */
class DeleteLocalFilesRunnable implements Runnable {
    final DownloadCenterFragment fragment;
    final DownloadTask task;

    DeleteLocalFilesRunnable(DownloadCenterFragment fragment, DownloadTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        File zip = new File(task.getFilePath(), task.getFileName());
        if (zip.exists()) {
            // The result of the delete is ignored; a file that cannot be deleted stays.
            zip.delete();
        }
        // CHAPTER_PATH ends with a separator, so appending id 42 names subscript/resource/42 under
        // the app root.
        File chapter = new File(DownloadPaths.CHAPTER_PATH + task.getId());
        if (chapter.exists()) {
            Base64Utils.deleteFile(chapter);
        }
    }
}
