/*
 * On tap, opens the image viewer on the item's own attached images, read from the item when tapped
 * and starting at the first image.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.ReplyMe;

class ReplyImageClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final ReplyMe replyMe;

    ReplyImageClickListener(ReplyAdapter adapter, ReplyMe replyMe) {
        this.adapter = adapter;
        this.replyMe = replyMe;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(replyMe.getImg_data(), 0);
    }
}
