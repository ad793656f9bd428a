// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hears one image load, on the main thread; every step does nothing until overridden. The other
 * listener types of this package are this one under other names.
 */
public class SimpleLoadingListener implements ImageLoadingListener {

    public void onStarted(String imageUri, View view) {
    }

    public void onFailed(String imageUri, View view, LoadingException e) {
    }

    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onCancelled(String imageUri, View view) {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        onStarted(imageUri, view);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onFailed(imageUri, view, new LoadingException(failReason));
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        onCancelled(imageUri, view);
    }
}
