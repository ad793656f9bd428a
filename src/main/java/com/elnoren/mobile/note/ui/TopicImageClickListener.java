/*
 * On tap, opens the image viewer on the topic's content images, fetched from the item when tapped
 * and starting at the first; used by type 4 rows.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.ReplyMe;

class TopicImageClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final ReplyMe replyMe;

    TopicImageClickListener(ReplyAdapter adapter, ReplyMe replyMe) {
        this.adapter = adapter;
        this.replyMe = replyMe;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(replyMe.getTopic().getContent_imgs(), 0);
    }
}
