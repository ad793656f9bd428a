// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Downloads a document with the system's DownloadManager. The bean describes it with the public
 * fields downloadUrl (text), filePath (the File to write) and docName (the title); it is kept for
 * DownloadHelper.getDownloadBean, and the download becomes DownloadHelper.downloadId.
 */
public class DocumentDownloader {

    private static Object field(Object bean, String name) {
        try {
            Field field = bean.getClass().getField(name);
            return field.get(bean);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static long startDownload(Context context, Object bean) {
        String url = (String) field(bean, "downloadUrl");
        File file = (File) field(bean, "filePath");
        Object title = field(bean, "docName");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (file != null) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            request.setDestinationUri(Uri.fromFile(file));
        }
        if (title != null) {
            request.setTitle(String.valueOf(title));
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        DownloadHelper.put(id, bean);
        return id;
    }
}
