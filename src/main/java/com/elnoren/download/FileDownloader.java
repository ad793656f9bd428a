/*
 * Adds nothing of its own; it is Downloader's queue, worker thread and main-thread callbacks under
 * another type.
 */
package com.elnoren.download;

import android.content.Context;

/**
 * The file downloader the screens use: a {@link Downloader} of the application.
 */
public class FileDownloader extends Downloader {

    public FileDownloader(Context context) {
        super(context);
    }
}
