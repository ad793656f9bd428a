/*
 * Forwards a long press on a web-page card to the content long-click listener when one is set. It
 * returns true, which consumes the press so no click fires.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class WebPageLongClickListener implements View.OnLongClickListener {
    final WebPageAttachmentView view;

    WebPageLongClickListener(WebPageAttachmentView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.view.onContentLongClickListener != null) {
            this.view.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
