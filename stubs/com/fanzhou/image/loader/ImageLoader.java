// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

/** The image loader under its other name (see ImageLoader2). */
public class ImageLoader extends ImageLoader2 {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
}
