// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.files;

import java.io.File;

/** Named folders of the app (the same ones as com.fanzhou.storage.FileManager). */
public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public File getDirectory(String name) {
        return com.fanzhou.storage.FileManager.getInstance().getDirectory(name);
    }
}
