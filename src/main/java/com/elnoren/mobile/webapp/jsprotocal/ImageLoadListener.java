package com.elnoren.mobile.webapp.jsprotocal;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.LoadListenerAdapter;

/**
 * Measures an album image picked in single-image mode and starts a square crop sized to it, using
 * the original URI.
 */
class ImageLoadListener extends LoadListenerAdapter {
    final ChooseImageHandler owner;

    ImageLoadListener(ChooseImageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // crop size: at most 1024, at least 180
            int cropSize = 1024;
            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();
            // If both sides are at least 1024, the crop edge stays 1024. Otherwise it is the
            // shorter side, but not below 180: 800×1200 gives 800 and 150×2000 gives 180. The
            // literal 65363 equals REQUEST_CROP.
            if (width < 1024 || height < 1024) {
                cropSize = width > height ? height : width;
                if (cropSize < 180) cropSize = 180;
            }
            loadedImage.recycle();
            owner.startCrop(imageUri, cropSize, 65363);
        }
    }
}
