/*
 * Names the video download and cache folders as subfolders of the app root; VideoInitializer
 * creates them.
 */
package com.elnoren.video.config;

import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * Folders of downloaded and cached videos.
 */
public class VideoPaths {
    public static final String downloadDir = AppPaths.ROOT_PATH + File.separator + "video";
    public static final String CACHE_DIR = AppPaths.ROOT_PATH + File.separator + "videocache";
}
