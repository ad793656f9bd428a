/*
 * Loads the image at a URL string into an ImageView with a single Glide request built from the
 * given context.
 */
package com.elnoren.reminder.d;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoader2 {

    /**
     * 通过Url加载图片
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

}
