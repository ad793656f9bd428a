/*
 * On a click, opens the adapter's image viewer at the fixed position within the image list
 * captured when the row was bound.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {
    final GroupTopicAdapter adapter;
    final int position;
    final ArrayList images;

    ImageClickListener(GroupTopicAdapter adapter, int position, ArrayList images) {
        this.adapter = adapter;
        this.position = position;
        this.images = images;
    }

    @Override
    public void onClick(View v) {
        adapter.openImageViewer(position, images);
    }
}
