/*
 * Click listener that sends a fixed attachment list and one position to the adapter's image
 * viewer, so each attachment view gets its own instance.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import java.util.ArrayList;

// 附件点击显示
class AttachmentClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final ArrayList attachments;
    /**
     * Position in attachments that the viewer opens first.
     */
    final int index;

    AttachmentClickListener(TopicReplyAdapter adapter, ArrayList attachments, int index) {
        this.adapter = adapter;
        this.attachments = attachments;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(attachments, index);
    }
}
