/*
 * Builds the fixed folder paths for offline packages from the app root. Each path ends with a
 * separator, so an id or file name can be appended directly. The lower-case names are second names
 * for the same two strings.
 */
package com.elnoren.mobile.downloadcenter.download;

import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * Where offline packages live: downloaded zips in subscript/temp, whole subjects and courses
 * unpacked in subscript/<id>, single chapters and resources unpacked in subscript/resource/<id>.
 */
public final class DownloadPaths {
    public static final String UNZIP_PATH = AppPaths.ROOT_PATH + File.separator + "subscript" + File.separator;
    /**
     * The folder a DownloadTask uses when it is given none.
     */
    public static final String DOWNLOAD_PATH = UNZIP_PATH + "temp" + File.separator;
    public static final String CHAPTER_PATH = UNZIP_PATH + "resource" + File.separator;

    /** The names the web protocols use for the same folders. */
    public static final String courseDir = UNZIP_PATH;
    public static final String coursePath = UNZIP_PATH;
    public static final String chapterPath = CHAPTER_PATH;
    public static final String resourceDir = CHAPTER_PATH;

    private DownloadPaths() {
    }
}
