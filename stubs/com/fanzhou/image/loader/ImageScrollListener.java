// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

/** Pauses image loading while a list scrolls or flings, as asked. */
public class ImageScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    public ImageScrollListener(ImageLoader2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(ImageLoader2.loader(), pauseOnScroll, pauseOnFling);
    }
}
