package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Fetches a token on a worker thread and hands the follow-up step to the activity's handler.
 */
class DetailFetchTask implements Runnable {
    final CloudFileDetailActivity activity;

    final String url;
    final CloudDiskFile file;

    DetailFetchTask(CloudFileDetailActivity activity1, String url1, CloudDiskFile file1) {
        activity = activity1;
        url = url1;
        file = file1;
    }

    public void run() {
        try {
            activity.userToken2 = HttpRequestUtils.getString(url);
            // The response is stored before posting, so DownloadUrlRunnable reads it on the
            // handler's thread.
            activity.handler.post(new DownloadUrlRunnable(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
