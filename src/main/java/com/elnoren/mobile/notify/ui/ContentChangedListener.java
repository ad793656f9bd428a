/*
 * Reacts to removals in the attachment panel by having the activity update its send button state.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.note.AttachmentPanel;

class ContentChangedListener implements AttachmentPanel.AttachmentRemoveListener {

    final CreateNoticeActivity activity;

    ContentChangedListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoved() {
        activity.updateSendButtonState();
    }

}
