// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/** The size, in pixels, that a loaded image is decoded for. */
public class ImageDisplaySize {

    private final int width;
    private final int height;

    public ImageDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    ImageSize toImageSize() {
        return new ImageSize(Math.max(1, width), Math.max(1, height));
    }
}
