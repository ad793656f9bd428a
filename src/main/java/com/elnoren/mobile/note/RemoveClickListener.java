/*
 * Click handler for an attachment view's delete icon: it removes the entry from the panel,
 * rebuilds the panel's views, then notifies the optional listener.
 */
package com.elnoren.mobile.note;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
    final AttachmentPanel outer;
    final AttachmentPanel.AttachmentItem entry;
    final AttachmentPanel.AttachmentRemoveListener listener;

    RemoveClickListener(AttachmentPanel panel, AttachmentPanel.AttachmentItem entry, AttachmentPanel.AttachmentRemoveListener listener) {
        this.outer = panel;
        this.entry = entry;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Removal comes before refresh, so the rebuilt views no longer include this entry.
        outer.items.remove(entry);
        outer.refresh();
        if (listener != null) {
            listener.onRemoved();
        }
    }
}
