/*
 * Image-load callback that shows a downloaded avatar on its view and writes the bitmap to the
 * given local path; a null bitmap does nothing at all.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoadCallback;
import com.fanzhou.util.ImageDisplayUtil;

class AvatarSaveListener extends ImageLoadCallback {
    final GroupMemberGridAdapter adapter;
    final String picUrl;
    final ImageView view;
    final String localPath;
    AvatarSaveListener(GroupMemberGridAdapter adapter, String picUrl, ImageView view, String localPath) {
        this.adapter = adapter;
        this.picUrl = picUrl;
        this.view = view;
        this.localPath = localPath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // The onComplete parameter view shadows the field, so this.view is the target given at
            // construction; the tag check stops a recycled view from showing a stale picture, yet
            // the bitmap is saved either way.
            if (("" + picUrl).equals(this.view.getTag())) {
                this.view.setImageBitmap(loadedImage);
            }
            ImageDisplayUtil.saveBitmap(loadedImage, localPath);
        }
    }
}
