/*
 * Completes an avatar load that NoteBodyView.setData starts from a local file. A decoded bitmap
 * goes straight onto the avatar view. A null result falls back to fetching the remote URL.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadCallback;

class AvatarLoadCallback extends ImageLoadCallback {
    final NoteBodyView outer;
    final String avatarUrl;
    final String avatarPath;

    AvatarLoadCallback(NoteBodyView outer, String avatarUrl, String avatarPath) {
        this.outer = outer;
        this.avatarUrl = avatarUrl;
        this.avatarPath = avatarPath;
    }

    @Override public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap means the local file could not be used, so loadAvatar fetches avatarUrl
        // and writes the result over avatarPath when it succeeds.
        if (loadedImage != null) {
            outer.avatarView.setImageBitmap(loadedImage);
        } else {
            outer.loadAvatar(outer.avatarView, avatarUrl,
                             avatarPath);
        }
    }
}
