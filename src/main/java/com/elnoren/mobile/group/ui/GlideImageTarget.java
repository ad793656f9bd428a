package com.elnoren.mobile.group.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fanzhou.util.ImageDisplayUtil;

import java.io.File;

class GlideImageTarget extends com.bumptech.glide.request.b.j<File> {
    final TopicImageViewerFragment fragment;
    final String localPath;

    GlideImageTarget(TopicImageViewerFragment fragment, String localPath) {
        this.fragment = fragment;
        this.localPath = localPath;
    }

    @Override
    public void a(File resource, com.bumptech.glide.request.a.c<? super File> transition) {
        fragment.loadingBar.setVisibility(View.GONE);
        if (null != resource && resource.isFile() && resource.exists()) {
            ImageDisplayUtil.copyToCache(resource, new File(localPath));
            fragment.showImageFile(resource);
        }
    }

    @Override
    public void g() {
        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.showLoadFailed();
    }
}
