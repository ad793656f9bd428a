/*
 * Forwards a long press on the source line to the owner's onContentLongClickListener when one is
 * set. It returns true so the press counts as consumed.
 */
package com.elnoren.mobile.group;

import android.view.View;

class SourceLongClickListener implements View.OnLongClickListener {
    final AttachmentSubjectView owner;

    SourceLongClickListener(AttachmentSubjectView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.onContentLongClickListener != null) {
            owner.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
