/*
 * Opens AlbumGalleryActivity on a tapped image of CreateTopicActivity's chosen list. It passes the
 * whole list and the tapped index, and waits for a result under REQUEST_PICK_PICTURE_REPLACE,
 * which the activity handles.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;
import com.fanzhou.common.ImageItem;

import java.util.ArrayList;

/** A tap on a chosen image opens the gallery of the chosen images at it; its result replaces the choice. */
class ImageItemClickListener implements TopicGridView.OnGridItemClickListener {
    final CreateTopicActivity activity;

    ImageItemClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, AlbumGalleryActivity.class);
        // A new ArrayList copies the selection into a Serializable extra, so the gallery receives
        // the images as they were at the tap.
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>(activity.selectedImages));
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, CreateTopicActivity.REQUEST_PICK_PICTURE_REPLACE);
    }
}
