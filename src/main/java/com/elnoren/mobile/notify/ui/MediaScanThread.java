/*
 * Runs off the UI thread to record a captured photo: if the photo file exists, it is saved through
 * GroupDao and then announced to the media scanner with ACTION_MEDIA_SCANNER_SCAN_FILE; any
 * exception is printed and swallowed.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupDao;

class MediaScanThread extends Thread {

    final CreateNoticeActivity activity;

    MediaScanThread(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.photoFile.exists()) {
            try {
                GroupDao.getInstance().saveImage(activity, activity.photoFileName, activity.photoFile.getAbsolutePath());
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(activity.photoFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
