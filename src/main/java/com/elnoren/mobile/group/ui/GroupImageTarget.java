/*
 * Glide target that takes the group profile's QR image through one load. While loading it shows a
 * default picture and a spinner. On success it puts the bitmap in place and saves it to the given
 * path. When the load fails, or delivers no bitmap, it shows the reload text and makes the image
 * tappable so the profile view's loadQrImage runs again.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.io.File;

class GroupImageTarget extends SimpleTarget<Bitmap> {
    final GroupProfileView owner;
    final String path;
    GroupImageTarget(GroupProfileView view, String path) {
        this.owner = view;
        this.path = path;
    }
    @Override
    public void onLoadStarted(Drawable placeholder) {
        owner.qrImage.setImageResource(R.drawable.ic_default_image);
        owner.loadingBar.setVisibility(View.VISIBLE);
        // Clears any retry listener left by an earlier failure, so taps during this load do
        // nothing.
        owner.qrImage.setOnClickListener(null);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        owner.loadingBar.setVisibility(View.GONE);
        // A null bitmap is handled like a failure, except that no saved file is deleted.
        if (bitmap == null) {
            owner.reloadQrText.setVisibility(View.VISIBLE);
            owner.qrImage.setOnClickListener(new EmptyImageRetryListener(this));
        } else {
            owner.qrImage.setImageBitmap(bitmap);
            // 保存群二维码
            ImageDisplayUtil.saveBitmap(bitmap, path);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        owner.loadingBar.setVisibility(View.GONE);
        owner.reloadQrText.setVisibility(View.VISIBLE);
        owner.qrImage.setOnClickListener(new FailedImageRetryListener(this));
        // Deletes the file at the path, if one exists, so no saved copy remains after a failed
        // load; an empty path skips this.
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists())
                file.delete();
        }
    }
}
