/*
 * After an image finishes loading, saves the bitmap to the given file path and tells the
 * subscription adapter that its data changed, so its rows are bound again.
 */
package com.elnoren.mobile.resource.home;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleImageLoadListener;
import com.fanzhou.util.ImageDisplayUtil;

class SaveBitmapListener extends SimpleImageLoadListener {
    final SubscriptionAdapter adapter;
    final String filePath;

    SaveBitmapListener(SubscriptionAdapter subscriptionAdapter, String filePath) {
        this.adapter = subscriptionAdapter;
        this.filePath = filePath;
    }

    /**
     * Only completion is handled here; every other load event keeps SimpleImageLoadListener's
     * behaviour.
     */
    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        ImageDisplayUtil.saveBitmap(loadedImage, this.filePath);
        adapter.notifyDataSetChanged();
    }
}
