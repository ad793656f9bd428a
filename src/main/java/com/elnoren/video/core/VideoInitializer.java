/*
 * Creates both video folders when the application starts.
 */
package com.elnoren.video.core;

import android.app.Application;

import com.elnoren.video.config.VideoPaths;

import java.io.File;

/**
 * Prepares the video library at start-up: its download and cache folders.
 */
public class VideoInitializer {

    public static void init(Application application) {
        // mkdirs also creates any missing parent folders. Its false result, returned for an
        // existing folder or for a failure, is not checked.
        new File(VideoPaths.downloadDir).mkdirs();
        new File(VideoPaths.CACHE_DIR).mkdirs();
    }
}
