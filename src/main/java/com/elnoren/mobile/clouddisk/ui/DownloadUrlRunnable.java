/*
 * Second half of DetailFetchTask: on the handler's thread it builds the file's status URL from the
 * fetched userToken2 and the file path, then runs the activity's result loader with that URL.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.os.Bundle;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class DownloadUrlRunnable implements Runnable {
    final DetailFetchTask task;

    DownloadUrlRunnable(DetailFetchTask task) {
        this.task = task;
    }

    public void run() {
        // A blank fetched value ends the run quietly, with no loader started.
        if (!StringUtils.isBlank(task.activity.userToken2)) {

            // The old loader is destroyed before the path is checked, so an empty path leaves no
            // loader running under this id.
            task.activity.loaderManager.destroyLoader(65411);
            Bundle bundle = new Bundle();
            String path;
            try {
                // Without a parent path on the activity, the path comes from the file itself;
                // otherwise it is the parent path plus "/" plus the name.
                if (task.activity.parentPath == null) {
                    path = task.file.getParentPath();
                } else {
                    path = task.activity.parentPath + "/" + task.activity.cloudFile.getName();
                }
                if (StringUtils.isEmpty(path)) {
                    ToastUtils.showLong(task.activity, "获取文件下载地址出错");
                    return;
                }
                bundle.putString("apiUrl", UrlBuilder.cloudStatusUrl(task.activity.userToken2, URLEncoder.encode(path, "utf-8")));
                task.activity.loaderManager.initLoader(65411, bundle,
                        task.activity.new ResultLoaderCallbacks());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

}
