/*
 * Receives the file Glide downloads for TopicImageViewerFragment and drives its loading bar. A
 * download is cached and displayed; a failure shows the retry error view.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fanzhou.util.ImageDisplayUtil;

import java.io.File;

class GlideImageTarget extends SimpleTarget<File> {
    final TopicImageViewerFragment fragment;
    final String localPath;

    GlideImageTarget(TopicImageViewerFragment fragment, String localPath) {
        this.fragment = fragment;
        this.localPath = localPath;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
        fragment.loadingBar.setVisibility(View.GONE);
        // Only an existing regular file is copied to localPath, so the fragment's next loadImage
        // finds it there and skips the download; any other result just hides the bar.
        if (null != resource && resource.isFile() && resource.exists()) {
            ImageDisplayUtil.copyToCache(resource, new File(localPath));
            fragment.showImageFile(resource);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.showLoadFailed();
    }
}
