// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** How an image is loaded and shown: placeholders, caching, decoding, display. */
public class DisplayOptions {

    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class DisplayOptionsBuilder {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public DisplayOptionsBuilder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public DisplayOptionsBuilder setCacheInMemory(boolean cache) {
            return cacheInMemory(cache);
        }

        public DisplayOptionsBuilder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisc(boolean cache) {
            return cacheOnDisk(cache);
        }

        public DisplayOptionsBuilder setCacheOnDisk(boolean cache) {
            return cacheOnDisk(cache);
        }

        public DisplayOptionsBuilder decodingOptions(BitmapFactory.Options options) {
            builder.decodingOptions(options);
            return this;
        }

        public DisplayOptionsBuilder setDecodingOptions(BitmapFactory.Options options) {
            return decodingOptions(options);
        }

        public DisplayOptionsBuilder showImageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** The image shown while loading and for an empty URL. */
        public DisplayOptionsBuilder setDefaultImage(int resId) {
            builder.showImageOnLoading(resId).showImageForEmptyUri(resId);
            return this;
        }

        public DisplayOptionsBuilder setFailImage(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public DisplayOptionsBuilder displayer(ImageDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayOptionsBuilder setDisplayer(ImageDisplayer displayer) {
            return displayer(displayer);
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
