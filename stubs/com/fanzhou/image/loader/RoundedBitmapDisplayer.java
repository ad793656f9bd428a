// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

/** Shows a loaded image with rounded corners of the given radius in pixels. */
public class RoundedBitmapDisplayer extends ImageDisplayer {

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
