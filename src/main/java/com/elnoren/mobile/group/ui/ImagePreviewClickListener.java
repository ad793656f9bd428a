package com.elnoren.mobile.group.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Click handler bound to one image that opens the adapter's image viewer on the captured list at
 * the captured position.
 */
class ImagePreviewClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    /**
     * This raw list is passed unchanged to openImageViewer.
     */
    final ArrayList images;
    final int position;

    ImagePreviewClickListener(TopicReplyAdapter adapter, ArrayList images, int position) {
        this.adapter = adapter;
        this.images = images;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(images, position);
    }
}
