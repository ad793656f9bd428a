/*
 * Callbacks a downloader invokes per task tag, where each onDownload... default forwards to its
 * plain-named twin. Overriding an onDownload... method cuts off the plain one unless the override
 * calls DownloadListener.super for it.
 */
package com.elnoren.download;

import android.content.Context;

/**
 * Told how a download task (named by its tag) goes. The listener methods come in two sets of
 * names; a downloader calls the onDownload... set, whose defaults pass on to the other set, so a
 * listener may implement either. Every method does nothing unless implemented.
 */
public interface DownloadListener {

    /**
     * Downloader calls this directly, just before onDownloadStart, when the start event is posted.
     */
    default void onPrepare(String tag) {
    }

    default void onStart(String tag) {
    }

    default void onProgress(String tag, long downloaded, long total, long speed) {
    }

    default void onComplete(String tag) {
    }

    default void onError(String tag, Throwable error) {
    }

    default void onPaused(String tag) {
    }

    default void onCancel(String tag) {
    }

    /** Returns true to stop the download before it starts. */
    default boolean interceptDownload(String tag, Context context, long downloaded, long total) {
        return false;
    }

    default void onAllFinished() {
    }

    default void onRelease() {
    }

    default void onDownloadStart(String tag) {
        onStart(tag);
    }

    default void onDownloadProgress(String tag, long downloaded, long total, long speed) {
        onProgress(tag, downloaded, total, speed);
    }

    default void onDownloadFinish(String tag) {
        onComplete(tag);
    }

    default void onDownloadError(String tag, Throwable error) {
        onError(tag, error);
    }

    default void onDownloadStop(String tag) {
        onPaused(tag);
    }

    default void onDownloadCancel(String tag) {
        onCancel(tag);
    }

    /**
     * Bridges to interceptDownload with 0 as downloaded and drops fileCreateTime; Downloader
     * passes 0 as total and the current time here.
     */
    default boolean onBeforeDownload(String tag, Context context, long total, long fileCreateTime) {
        return interceptDownload(tag, context, 0, total);
    }

    default void onDestroy() {
        onRelease();
    }
}
