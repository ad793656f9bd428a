/*
 * Fetches a value from a URL into the activity's userToken2, then posts DownloadUrlRunnable to the
 * activity's handler, which uses it to request the file's status.
 */
package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.fanzhou.util.HttpRequestUtils;

class DetailFetchTask implements Runnable {
    final CloudFileDetailActivity activity;

    final String url;
    final CloudDiskFile file;

    DetailFetchTask(CloudFileDetailActivity activity, String url, CloudDiskFile file) {
        this.activity = activity;
        this.url = url;
        this.file = file;
    }

    public void run() {
        try {
            // The field is written before the post, so the runnable sees the new value. Any
            // exception stops here, and nothing is posted.
            activity.userToken2 = HttpRequestUtils.getString(url);
            activity.handler.post(new DownloadUrlRunnable(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
