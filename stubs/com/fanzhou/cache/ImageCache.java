// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.cache;

/** Where a server image is kept on this device once it has been downloaded. */
public class ImageCache {

    public static String getCachePath(String url) {
        return com.fanzhou.storage.FileNameUtils.getLocalPath(url);
    }
}
