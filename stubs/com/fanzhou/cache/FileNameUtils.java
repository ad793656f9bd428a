// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.cache;

/** Where downloaded images are kept (see com.fanzhou.storage.FileNameUtils). */
public class FileNameUtils {

    public static String getLocalPath(String url) {
        return com.fanzhou.storage.FileNameUtils.getLocalPath(url);
    }

    public static String getCachePath(String url) {
        return com.fanzhou.storage.FileNameUtils.getLocalPath(url);
    }

    public static String getFilePath(String url) {
        return com.fanzhou.storage.FileNameUtils.getLocalPath(url);
    }
}
