/*
 * Glide target that puts a loaded bitmap into the holder's image view and gives the view a border
 * background.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elnoren.mobile.jiaxingshilib.R;

class NoteImageTarget extends SimpleTarget<Bitmap> {
    final NoteImageView holder;

    NoteImageTarget(NoteImageView holder) {
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap bitmap,
                  GlideAnimation<? super Bitmap> animation) {
        // Skips the update when the view is null or the bitmap is null or recycled, leaving the
        // previous image and background as they were.
        if (null != holder.imageView && null != bitmap && !bitmap.isRecycled()) {
            holder.imageView.setImageBitmap(bitmap);
            holder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
        }
    }
}
