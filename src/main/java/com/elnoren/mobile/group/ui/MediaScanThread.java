/*
 * Background thread run after a camera capture. If the captured file exists, it records the file
 * through GroupDao and then asks the media scanner to index it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupDao;

class MediaScanThread extends Thread {
    final AlbumFragment task;

    MediaScanThread(AlbumFragment task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A missing file means nothing was captured, so neither step runs.
        if (task.cameraFile.exists()) {
            try {
                GroupDao.getInstance().saveMediaFile(this.task.activity, this.task.cameraFileName, this.task.cameraFile.getAbsolutePath());
                this.task.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.task.cameraFile)));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
