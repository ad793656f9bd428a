/*
 * Reads the activity's captureFile and captureFileName, so it must run after the photo has been
 * written. When the file is missing, nothing happens.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupDao;

/** A photo just taken is recorded among the pictures and handed to the media scanner. */
class CapturedImageRunnable implements Runnable {
    final CreateTopicActivity activity;

    CapturedImageRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.captureFile != null && activity.captureFile.exists()) {
            try {
                // The photo is recorded through GroupDao first and then announced with the
                // media-scan broadcast. Any failure is only logged.
                GroupDao.getInstance().saveMediaFile(activity, activity.captureFileName,
                        activity.captureFile.getAbsolutePath());
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(activity.captureFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
