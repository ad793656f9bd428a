/*
 * Opens the image viewer on a list of images captured when the row was bound, always starting at
 * the first image.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import java.util.List;

class ImageListClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final List images;

    ImageListClickListener(ReplyAdapter adapter, List images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(images, 0);
    }
}
