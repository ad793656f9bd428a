// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

/** Shows an image from a URL in a view (see ImageDisplayUtil). */
public class ImageUtil {

    public static void loadImage(Context context, ImageView view, String url, int defaultRes) {
        ImageDisplayUtil.displayImage(context, view, url, defaultRes);
    }
}
