// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.storage;

import java.io.File;

/** Named folders of the app (the same ones as FileManager). */
public class DirectoryManager {

    private static final DirectoryManager INSTANCE = new DirectoryManager();

    public static DirectoryManager getInstance() {
        return INSTANCE;
    }

    public File getDirectory(String name) {
        return FileManager.getInstance().getDirectory(name);
    }
}
