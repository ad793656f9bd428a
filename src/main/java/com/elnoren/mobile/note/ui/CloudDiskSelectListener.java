package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

/**
 * The cloud disk menu of the editor: pick files of the cloud disk, or upload files through the
 * web page.
 */
class CloudDiskSelectListener implements CloudDiskPicker.CloudDiskListener {
    final NoteEditFragment owner;

    CloudDiskSelectListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCloudDiskClick() {
        owner.openCloudDiskPicker();
    }

    @Override
    public void onForwardClick() {
        owner.openCloudFileSelector();
    }
}
