// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.graphics.Bitmap;

/** Scaling bitmaps (see BitmapUtil). */
public class BitmapUtils {

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        return BitmapUtil.scaleToHeight(bitmap, height);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return BitmapUtil.scaleToWidth(bitmap, width);
    }
}
