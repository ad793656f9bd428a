/*
 * Routes taps on the notice editor's image grid: the cell one past the last selected image closes
 * the keyboard and attachment panel, and any other cell opens the album gallery.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;

import java.io.Serializable;

class AttachmentGridClickListener implements TopicGridView.OnGridItemClickListener {

    final CreateNoticeActivity activity;

    AttachmentGridClickListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        if (position == activity.selectedImages.size()) {
            activity.hideKeyboard();
            activity.hideAttachmentPanel();
        } else {
            intent.setClass(activity, AlbumGalleryActivity.class);
            // The whole list is passed as a Serializable extra, and position marks which image was
            // tapped.
            intent.putExtra("selectedBmp", (Serializable) activity.selectedImages);
            intent.putExtra("position", position);
            activity.startActivityForResult(intent, 65315);
        }
    }

}
