/*
 * Turns a finished avatar image load into a crop request: it picks a square crop size from the
 * bitmap's dimensions and asks UserInfoEditFragment to crop the loaded URI with request code
 * 65284.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;

class AvatarLoadListener extends ImageLoadListener {
    final UserInfoEditFragment fragment;

    AvatarLoadListener(UserInfoEditFragment userInfoEditFragment) {
        this.fragment = userInfoEditFragment;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load with no bitmap starts no crop.
        if (loadedImage != null) {
            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();
            // crop size: 1024 for large images, else the shorter side but at least 180
            int i = 1024;
            if (width < 1024 || height < 1024) {
                // Examples: 800x600 gives 600; 120x90 gives 90, which is raised to 180; 2000x1500
                // keeps 1024.
                i = width > height ? height : width;
                if (i < 180) {
                    i = 180;
                }
            }
            // The bitmap is only measured, so it is recycled before the crop starts. The crop gets
            // the URI, not this bitmap.
            loadedImage.recycle();
            this.fragment.cropImage(imageUri, i, 65284);
        }
    }
}
