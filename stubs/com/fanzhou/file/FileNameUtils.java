// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.file;

/** Local paths for remote files (see com.fanzhou.storage.FileNameUtils). */
public class FileNameUtils {

    public static String getCachePath(String url) {
        return com.fanzhou.storage.FileNameUtils.getLocalPath(url);
    }

    public static String getDownloadPath(String url) {
        return com.fanzhou.storage.FileNameUtils.pathIn("download", url);
    }

    public static String toFileName(String url) {
        return com.fanzhou.storage.FileNameUtils.toFileName(url);
    }
}
