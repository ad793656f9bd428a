// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.storage;

import android.os.Environment;

import java.io.File;

/** The app's folders on external storage, each made on first use. */
public class FileManager {

    private static FileManager instance;
    private final File root;

    private FileManager() {
        File base = Environment.getExternalStorageDirectory();
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        root = new File(base, "elnoren");
    }

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public File getDirectory(String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDir(String name) {
        return getDirectory(name);
    }

    public File getSubDir(String name) {
        return getDirectory(name);
    }

    public File getFolder(String name) {
        return getDirectory(name);
    }
}
