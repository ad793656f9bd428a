/*
 * When run, stores the activity's photoFileName and photo path through GroupDao, then broadcasts
 * ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI. Both fields are read at run time, so the
 * activity must set them before this runs.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupDao;

/**
 * Records the homework's new photo and asks the media scanner to index it; nothing happens when
 * the camera wrote no file.
 */
class MediaScanRunnable implements Runnable {

    final CreateHomeWorkActivity activity;

    MediaScanRunnable(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.photoFile != null && activity.photoFile.exists()) {
            try {
                // If saving throws, the broadcast is skipped. Any exception from either step is
                // printed and then dropped.
                GroupDao.getInstance().saveImage(activity, activity.photoFileName, activity.photoFile.getAbsolutePath());
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(activity.photoFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
