/*
 * Turns a finished image load into a size hint for the publishing activity: it reads the bitmap's
 * dimensions, recycles the bitmap and reports the URI with the computed length. A load that
 * delivers no bitmap reports nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadingListenerAdapter;

class PublishImageLoadListener extends ImageLoadingListenerAdapter {

    final PublishResourceActivity activity;

    PublishImageLoadListener(PublishResourceActivity act) {
        activity = act;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        int maxLen = 1024;
        if (bitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // If either side is under 1024, the shorter side is used, with a floor of 180. For
            // example, 800x1200 gives 800, 100x150 gives 180, and 2000x1500 keeps 1024.
            if ((imageWidth < maxLen) || (imageHeight < maxLen)) {
                maxLen = imageWidth > imageHeight ? imageHeight : imageWidth;
                if (maxLen < 180) {
                    maxLen = 180;
                }
            }
            bitmap.recycle();
            activity.onImageLoaded(imageUri, maxLen, 65442);
        }
    }

}
