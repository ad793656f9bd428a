/*
 * Forwards a long press on a notebook card to the view's onContentLongClickListener.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteBookLongClickListener implements View.OnLongClickListener {
    final NoteBookAttachmentView attachmentView;

    NoteBookLongClickListener(NoteBookAttachmentView attachmentView) {
        this.attachmentView = attachmentView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.attachmentView.onContentLongClickListener != null) {
            this.attachmentView.onContentLongClickListener.onContentLongClick();
        }

        // Returning true consumes the press even when no listener is set, so no click follows the
        // long press.
        return true;
    }
}
