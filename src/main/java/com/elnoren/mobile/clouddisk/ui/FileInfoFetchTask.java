/*
 * Fetches file details from a URL on the calling thread and hands the outcome to the activity's UI
 * handler as a Result message. The ImportFileInfo passed in goes along in every message sent.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.os.Message;

import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FileInfoFetchTask implements Runnable {
    final CloudDisk1Activity activity;

    final String url;
    final ImportFileInfo fileInfo;

    FileInfoFetchTask(CloudDisk1Activity activity, String url, ImportFileInfo fileInfo) {
        this.activity = activity;
        this.url = url;
        this.fileInfo = fileInfo;
    }

    public void run() {
        try {
            String result = HttpRequestUtils.getString(url);
            try {
                Result detailResult = new Result();
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 for a missing or non-numeric "result" field. So only an explicit
                // 1 yields status 1; anything else yields status 0. Both keep the raw text.
                if (obj.optInt("result") == 1) {
                    detailResult.setRawData(result);
                    detailResult.setData(fileInfo);
                    detailResult.setStatus(1);
                } else {
                    detailResult.setRawData(result);
                    detailResult.setStatus(0);
                    detailResult.setData(fileInfo);
                }
                // The message is taken from the handler itself, so it is delivered to that
                // handler's thread.
                Message msg = activity.uiHandler.obtainMessage();
                msg.what = 32774;
                msg.obj = detailResult;
                activity.uiHandler.sendMessage(msg);
            } catch (JSONException e) {
                // A reply that is not JSON sends no message, and neither does a failed request
                // below.
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
