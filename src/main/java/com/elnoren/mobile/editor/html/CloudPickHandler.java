/*
 * Relays cloud disk picker events to the owning HtmlEditorFragment, calling openCloudDiskForEdit
 * when picking starts and openCloudDiskFromWeb when it ends.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

class CloudPickHandler implements CloudDiskPicker.CloudDiskListener {

    final HtmlEditorFragment owner;

    CloudPickHandler(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCloudPickStart() {
        owner.openCloudDiskForEdit();
    }

    @Override
    public void onCloudPickEnd() {
        owner.openCloudDiskFromWeb();
    }
}
