// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

/** File names for remote files (see com.fanzhou.storage.FileNameUtils). */
public class FileNameUtils {

    public static String getFileName(String url) {
        return com.fanzhou.storage.FileNameUtils.toFileName(url);
    }
}
