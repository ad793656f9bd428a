/*
 * Relays the cloud disk picker's chosen and cancelled events to the editor activity's handlers. No
 * data is passed, so the host must get the chosen files itself.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

class CloudDiskCallback implements CloudDiskPicker.CloudDiskListener {
    final ForwardEditorActivity host;

    CloudDiskCallback(ForwardEditorActivity host) {
        this.host = host;
    }

    @Override
    public void onCloudFilesChosen() {
        host.handleCloudChosen();
    }

    @Override
    public void onCloudFilesCancelled() {
        host.handleCloudCancelled();
    }
}
