/*
 * Adapts a content long-click callback from ViewAttachment into a standard View long-click,
 * passing the message view's attachmentView to the wrapped listener as the clicked view.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.group.ViewAttachment;

class AttachmentLongClickListener implements ViewAttachment.OnContentLongClickListener {
    final AttachmentMessageView view;
    final View.OnLongClickListener listener;

    AttachmentLongClickListener(AttachmentMessageView view, View.OnLongClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onContentLongClick() {
        listener.onLongClick(view.attachmentView);
    }
}
