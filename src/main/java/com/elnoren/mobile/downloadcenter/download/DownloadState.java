/*
 * Lists a task's download states, which DownloadManager2 moves between and which Gson saves by
 * name.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * Where a download task stands: queued (INITIALIZE), running, paused, failed or finished.
 */
public enum DownloadState {
    INITIALIZE, DOWNLOADING, PAUSE, FAILED, FINISHED
}
