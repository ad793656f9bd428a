/*
 * Adapts ZipExtractor's unzip events to a three-method progress interface: start maps to
 * onPreExecute, each percent to onProgressUpdate with a ready-made message, and success or failure
 * to onPostExecute with an ErrorInfo.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.util.ZipExtractor;

import java.io.File;

/**
 * Hears a file operation (an unzip): its start, its progress with a message and how it ended.
 * As a ZipExtractor listener it gets the extractor's steps under these names.
 */
public interface FileOperationListener extends ZipExtractor.UnzipListener {

    void onPreExecute();

    void onPostExecute(ErrorInfo result);

    void onProgressUpdate(int progress, String msg);

    @Override
    default void onStart() {
        onPreExecute();
    }

    @Override
    default void onProgress(int percent) {
        onProgressUpdate(percent, "正在解压 " + percent + "%");
    }

    @Override
    default void onSuccess(File[] files) {
        // Success carries no message, and the extracted files are not passed on.
        onPostExecute(new ErrorInfo(true, null));
    }

    @Override
    default void onFailure() {
        onPostExecute(new ErrorInfo(false, "解压失败"));
    }
}
