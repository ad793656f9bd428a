/*
 * Handles the image picker popup on the report screen. The primary action opens the camera and the
 * secondary one opens the album, each followed by scheduleScroll; cancel does nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.widget.ImagePickerPopup;

class ReportMenuCallback implements ImagePickerPopup.Listener {
    final GroupReportActivity activity;

    ReportMenuCallback(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        activity.openCamera();
        activity.scheduleScroll();
    }

    @Override
    public void onSecondaryAction() {
        activity.openAlbum();
        activity.scheduleScroll();
    }

    @Override
    public void onCancelAction() {
    }
}
