/*
 * Opens the resource behind a folder card, using the intent that ResourceSelectorFragment builds
 * for it.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;

class ResourceClickListener implements View.OnClickListener {
    final AttResource resource;
    final NoteBookAttachmentView attachmentView;

    ResourceClickListener(NoteBookAttachmentView attachmentView, AttResource resource) {
        this.attachmentView = attachmentView;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ResourceSelectorFragment.createAttResourceIntent(this.attachmentView.getContext(), this.resource);
        // When no intent is built, the tap does nothing.
        if (intent != null) {
            this.attachmentView.getContext().startActivity(intent);
        }

    }
}
