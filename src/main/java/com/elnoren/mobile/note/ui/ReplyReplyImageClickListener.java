/*
 * On tap, opens the image viewer on the images of the reply nested in the item, looked up when
 * tapped and starting at the first image.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.ReplyMe;

class ReplyReplyImageClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final ReplyMe replyMe;

    ReplyReplyImageClickListener(ReplyAdapter adapter, ReplyMe replyMe) {
        this.adapter = adapter;
        this.replyMe = replyMe;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(replyMe.getReply().getImg_data(), 0);
    }
}
