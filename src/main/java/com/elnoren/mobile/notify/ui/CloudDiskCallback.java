/*
 * Passes the two choices of the cloud disk picker on to the activity: the cloud disk choice calls
 * openCloudEdit and the forward choice calls openForwardWeb.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

class CloudDiskCallback implements CloudDiskPicker.CloudDiskListener {

    final CreateNoticeActivity activity;

    CloudDiskCallback(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloudDiskClick() {
        activity.openCloudEdit();// 云盘
    }

    @Override
    public void onForwardClick() {
        activity.openForwardWeb();
    }

}
