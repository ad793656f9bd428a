/*
 * Image-load listener for the live chat list that, when a load completes, may write the bitmap to
 * the file path given at construction, depending on the saveEnabled flag.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.ImageDisplayUtil;

class ImageSaveCallback extends ImageLoadListener {
    final ChatLiveListFragment callbackTarget;
    final boolean saveEnabled;
    final String savePath;

    ImageSaveCallback(ChatLiveListFragment chatLiveListFragment, boolean saveEnabled, String savePath) {
        this.callbackTarget = chatLiveListFragment;
        this.saveEnabled = saveEnabled;
        this.savePath = savePath;
    }
    @Override
    public void onComplete(String string, View view, Bitmap bitmap) {
        // A null bitmap is never written.
        if (bitmap != null && !this.saveEnabled) {
            ImageDisplayUtil.saveBitmap(bitmap, this.savePath);
        }
    }
}
