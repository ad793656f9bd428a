// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.graphics.Bitmap;

/** Scaling and saving bitmaps. */
public class BitmapUtil {

    /** The bitmap scaled, keeping its aspect, so that its height is the given one. */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        if (bitmap == null || height <= 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled, keeping its aspect, so that its width is the given one. */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleByHeight(Bitmap bitmap, int height) {
        return scaleToHeight(bitmap, height);
    }

    public static Bitmap scaleByWidth(Bitmap bitmap, int width) {
        return scaleToWidth(bitmap, width);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return ImageDisplayUtil.saveBitmap(bitmap, path, format, quality);
    }
}
