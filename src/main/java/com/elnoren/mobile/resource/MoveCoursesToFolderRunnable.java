/*
 * On a worker thread: a blocking POST of the multipart params, with the status parsed into a
 * Result. Any exception is turned into the Result by DataParser.processError, so the posted step
 * always runs. On manager.handler, status 1 triggers notifyAllChanged, then the callback gets a
 * null first argument and the Result.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Moves courses into a folder on the server; on success the course lists are told that everything changed. The callback gets the result on the main thread.
 */
class MoveCoursesToFolderRunnable implements Runnable {
    final ResourceManager2 manager;
    final Context context;
    final String url;
    final MultipartEntity params;
    final ResourceManager2.ResourceOperationCallback callback;

    MoveCoursesToFolderRunnable(ResourceManager2 manager, Context context, String url, MultipartEntity params, ResourceManager2.ResourceOperationCallback callback) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        final Result result = new Result();
        try {
            result.setRawData(HttpRequestUtils.post(url, params));
            DataParser.parseResultStatus(context, result);
        } catch (Exception e) {
            DataParser.processError(context, result, e, null);
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // The change notification runs before the callback, so the course lists are told
                // before the caller reacts.
                if (result.getStatus() == 1) {
                    manager.notifyAllChanged();
                }
                if (callback != null) {
                    callback.onFinish(null, result);
                }
            }
        });
    }
}
