/*
 * Connects the cloud disk picker's two choices to the activity: opening the cloud disk calls
 * openCloudDiskPicker, and opening a PC file calls openPcFilePicker.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

class CloudDiskActionListener implements CloudDiskPicker.CloudDiskListener {

    final ChattingActivity activity;

    CloudDiskActionListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenCloudDisk() {
        activity.openCloudDiskPicker();
    }

    @Override
    public void onOpenPcFile() {
        activity.openPcFilePicker();
    }
}
