/*
 * Maps a book id to its cover file: a jpg named after the id in the covers folder under the app
 * root.
 */
package com.elnoren.util;

import java.io.File;

/**
 * Where book covers are kept, by book id.
 */
public class BookCoverUtils {

    public static File getCoverFile(String ssid) {
        // A null ssid yields a file named null.jpg.
        return new File(AppPaths.ROOT_PATH + File.separator + "covers", ssid + ".jpg");
    }
}
