/*
 * Defines the package name, the app's folder on external storage with several alias constants for
 * it, and broadcast action strings built from the package name. Other classes build their file
 * locations under ROOT_PATH.
 */
package com.elnoren.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage and the broadcast actions of the book shelf and reader.
 * ROOT_PATH, ROOT_DIR, BASE_DIR, APP_DIR and rootPath all name that one folder; rootDir is it as a
 * File.
 */
public class AppPaths {
    public static final String packageName = "com.elnoren.mobile.jiaxingshilib";
    /** The id this app is known by on the version service. */
    public static final String apkId = packageName;

    /**
     * Resolved once, when the class loads, from the external storage root at that moment. Every
     * alias below copies this value.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "elnoren";
    public static final String ROOT_DIR = ROOT_PATH;
    public static final String BASE_DIR = ROOT_PATH;
    public static final String APP_DIR = ROOT_PATH;
    public static final String rootPath = ROOT_PATH;
    public static final File rootDir = new File(ROOT_PATH);

    /**
     * Prefixing actions with the package name keeps them distinct from other apps' broadcasts.
     */
    public static final String BOOKSHELF_ACTION = packageName + ".action.BOOKSHELF";
    public static final String ACTION_BOOKSHELF = BOOKSHELF_ACTION;
    public static final String READER_ACTION = packageName + ".action.READER";
    public static final String DOWNLOAD_FINISHED_ACTION = packageName + ".action.DOWNLOAD_FINISHED";
}
