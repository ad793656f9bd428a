/*
 * Runs the database lookup on its own thread, then posts show() to the activity's handler so views
 * are touched only on the main thread. show() stores the picture in the activity's latestPicture
 * and reveals the preview above the panel.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bumptech.glide.Glide;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.StringUtils;

import java.io.File;

/**
 * Looks for the newest picture on the device off the main thread and offers it above the attach
 * panel when it was taken in the last 15 minutes and has not been offered before.
 */
class RecentPictureThread extends Thread {
    /**
     * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long RECENT = 15 * 60 * 1000;
    final CreateTopicActivity activity;

    RecentPictureThread(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing draftDao or no picture ends the thread without posting anything.
        final ImageItem item = activity.draftDao == null ? null : activity.draftDao.getLatestImage();
        if (item == null) {
            return;
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                show(item);
            }
        });
    }

    void show(ImageItem item) {
        // Rechecked on the main thread, because the screen or the panel may have changed while the
        // lookup ran.
        if (activity.isFinishing() || activity.panelState != CreateTopicActivity.PANEL_STATE_OPEN) {
            return;
        }
        SharedPreferences prefs = activity.context.getSharedPreferences("recent_picture", Context.MODE_PRIVATE);
        // Example: a picture taken 10 minutes ago passes the age test (600000 < 900000) but is
        // still skipped unless its time is later than the stored last_picture_time, which defaults
        // to 0.
        if (System.currentTimeMillis() - item.getTokenTime() >= RECENT
                || item.getTokenTime() <= prefs.getLong("last_picture_time", 0)) {
            return;
        }
        activity.latestPicture = item;
        String path = item.getThumbnailPath();
        // Falls back to the full image when there is no thumbnail path or its file is gone.
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            path = item.getImagePath();
        }
        activity.newPictureView.setVisibility(View.VISIBLE);
        Glide.with(activity).load("file://" + path).into(activity.newPictureImage);
    }
}
