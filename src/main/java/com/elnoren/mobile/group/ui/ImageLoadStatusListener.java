/*
 * Image-loading listener for the photo preview fragment. It shows the fragment's loading bar while
 * a bitmap loads and hides it when loading completes. On failure it shows a toast whose message
 * depends on the error type, then hides the bar.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.image.loader.SimpleLoadingListener;

//bitmap加载状态监听
class ImageLoadStatusListener extends SimpleLoadingListener {
    final PhotoPreviewFragment owner;

    ImageLoadStatusListener(PhotoPreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStarted(String imageUri, View view) {
        owner.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(String imageUri, View view, LoadingException e) {
        String message = null;
        // If the fragment has no activity or is no longer added, this returns before the toast and
        // before hiding the bar, so the bar keeps its current visibility.
        if (owner.activity == null || !owner.isAdded()) {
            return;
        }
        // Each LoadingException type has its own short toast message.
        switch (e.getType()) {
            case IO_ERROR:
                message = "下载错误";
                break;
            case DECODING_ERROR:
                message = "图片无法显示";
                break;
            case NETWORK_DENIED:
                message = "网络有问题，无法下载";
                break;
            case OUT_OF_MEMORY:
                message = "图片显示失败";
                break;
            case UNKNOWN:
                message = "未知的错误";
                break;
        }

        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
        owner.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        owner.loadingBar.setVisibility(View.GONE);
    }
}
