/*
 * Forwards long presses on the notice preview to the owner's content long-click listener. It
 * always returns true, consuming the event even when no listener is set.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class NoticeLongClickListener implements View.OnLongClickListener {
    final NoticeAttachmentView owner;

    NoticeLongClickListener(NoticeAttachmentView owner) {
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
