/*
 * Passes the two cloud disk picker buttons straight to CreateTopicActivity, holding no state
 * besides the activity it was built with.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

/** The cloud disk choice of the topic editor: pick files from the disk, or forward them. */
class NoticeReplyAdapter implements CloudDiskPicker.CloudDiskListener {
    final CreateTopicActivity activity;

    NoticeReplyAdapter(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public void onCloudDiskClick() {
        activity.openCloudDisk();
    }

    public void onForwardClick() {
        activity.openCloudForward();
    }
}
