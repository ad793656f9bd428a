/*
 * Passes the cloud disk picker's start and finish events on to the reply editor's matching
 * handlers.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

class CloudDiskPickListener implements CloudDiskPicker.CloudDiskListener {
    final TopicReplyEditorActivity activity;

    CloudDiskPickListener(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.onCloudDiskStart();
    }

    @Override
    public void onFinish() {
        activity.onCloudDiskFinish();
    }
}
