/*
 * Gesture listener for VersionUpgradActivity that maps a double tap to its copyDownloadUrl.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the about page copies the download address, as a long press on it does.
 */
class UpgradSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VersionUpgradActivity activity;
    final Context context;

    UpgradSimpleOnGestureListener(VersionUpgradActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.copyDownloadUrl();
        // Returning true tells the GestureDetector that the double tap was handled.
        return true;
    }
}
