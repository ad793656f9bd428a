/*
 * Picks the crop output size from a loaded logo's dimensions and starts the crop with that size.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleLoadingListener;

class ImageSizeLoadListener extends SimpleLoadingListener {

    final CreateNewGroupActivity activity;
    
    ImageSizeLoadListener(CreateNewGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        Bitmap logoBitmap = loadedImage;
        if (logoBitmap != null) {
            int width = logoBitmap.getWidth();
            int height = logoBitmap.getHeight();

            // The size stays 1024 when both sides reach it; otherwise it is the shorter side,
            // raised to at least 180. For example, 2000x1500 gives 1024, 800x600 gives 600,
            // 2000x500 gives 500 and 150x400 gives 180.
            int size = 1024;

            if (width < size || height < size) {
                size = width > height ? height : width;
                if (size < 180) {
                    size = 180;
                }
            }
            int outputX = size;
            // The bitmap was needed only for its size; it is left to the image cache that holds it.

            activity.startCropImage(imageUri, outputX, 65332);
        }
    }
}
