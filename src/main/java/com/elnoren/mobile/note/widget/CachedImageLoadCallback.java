/*
 * Receives the result of a remote avatar fetch started by NoteBodyView.loadAvatar. It shows the
 * bitmap in the given ImageView and saves it at the local path, where setData looks for it on
 * later binds.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoadCallback;
import com.fanzhou.util.ImageDisplayUtil;

class CachedImageLoadCallback extends ImageLoadCallback {
    final NoteBodyView outer;
    final ImageView imageView;
    final String avatarPath;

    CachedImageLoadCallback(NoteBodyView outer, ImageView imageView, String avatarPath) {
        this.outer = outer;
        this.imageView = imageView;
        this.avatarPath = avatarPath;
    }

    @Override public void onComplete(String imageUri, View view, Bitmap loadedImage) {

        // On a null bitmap nothing changes, so the placeholder image set by setData stays and no
        // local file is written.
        if (loadedImage != null) {
            imageView.setImageBitmap(loadedImage);
            ImageDisplayUtil.saveBitmap(loadedImage, avatarPath);
        }
    }

}
