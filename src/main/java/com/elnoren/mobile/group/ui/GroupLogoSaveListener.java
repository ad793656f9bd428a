/*
 * Once the image loader delivers the group logo, writes it to the given file at quality 70,
 * deleting any existing file first. Afterwards it reloads the data when logoMode is 1, or the
 * whole page otherwise.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleLoadingListener;

import java.io.File;

class GroupLogoSaveListener extends SimpleLoadingListener {

    final CreateGroupSuccessActivity activity;
    final File file;

    GroupLogoSaveListener(CreateGroupSuccessActivity activity,
                          File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {

        Bitmap bitmap = loadedImage;
        // A null bitmap means the load gave no image, so nothing is written or reloaded.
        if (bitmap != null) {
            if (file.exists()) {
                file.delete();
            }

            activity.saveBitmap(bitmap, file, 70);

            // The bitmap stays in the image cache, so it is not recycled here.

            if (activity.logoMode == 1) {
                activity.reloadData();
            } else {
                activity.reloadPage();
            }
        }

    }
}
