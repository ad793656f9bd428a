// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.files;

import java.io.File;

/** Where book covers are kept, by the book's ssid. */
public class FileNameUtils {

    public static String getCoverPath(String ssid) {
        return new File(com.fanzhou.storage.FileManager.getInstance().getDirectory("covers"), ssid + ".jpg").getAbsolutePath();
    }
}
