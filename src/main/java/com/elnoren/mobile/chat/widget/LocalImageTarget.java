/*
 * Receives the Glide-decoded bitmap for one local path, then resizes and fills the message's image
 * view.
 */
package com.elnoren.mobile.chat.widget;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.ViewGroup;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows the decoded local image of an image message, sized to fit between the view's minimum and
 * maximum, unless the view has been rebound to another path meanwhile.
 */
class LocalImageTarget extends SimpleTarget<Bitmap> {
    final ImageMessageView view;
    final String path;

    LocalImageTarget(ImageMessageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // The view's tag is compared with this path. A different tag means the view now shows
        // another message, so this late bitmap is dropped; a null tag is accepted.
        if (bitmap == null || (view.getTag() != null && !path.equals(view.getTag()))) {
            return;
        }
        // The view takes the size scaleToFit returns for the bitmap's dimensions within minSize
        // and maxSize, and the size is set before the bitmap.
        Point size = view.scaleToFit(new Point(bitmap.getWidth(), bitmap.getHeight()), view.minSize, view.maxSize);
        ViewGroup.LayoutParams lp = view.imageView.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;
        view.imageView.setLayoutParams(lp);
        view.imageView.setImageBitmap(bitmap);
    }
}
