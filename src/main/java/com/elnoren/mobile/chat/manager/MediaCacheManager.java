/*
 * Measures and empties the IM store's voice folder by walking it recursively. Both walks stop at a
 * missing folder and treat a folder that cannot be listed as empty.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * The voice messages kept on the device (the IM store's voice folder): their size, and clearing
 * them.
 */
public class MediaCacheManager {
    private final Context context;

    public MediaCacheManager(Context context) {
        this.context = context;
    }

    private File voiceDir() {
        return PathUtil.getInstance().getVoicePath();
    }

    public long getVoiceCacheSize() {
        return sizeOf(voiceDir());
    }

    public void clearVoiceCache() {
        delete(voiceDir(), false);
    }

    /**
     * A folder adds up its files at any depth. For example, a folder holding a 10-byte file and a
     * subfolder with a 5-byte file gives 15.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children are removed before their folder, because a folder must be empty to be deleted. self
     * is false at the top, so the voice folder itself stays.
     */
    private static void delete(File file, boolean self) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
