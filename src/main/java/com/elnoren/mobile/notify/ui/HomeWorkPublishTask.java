/*
 * Posts a homework notice on a background thread and then reloads the notice on the UI thread; the
 * request parameters come from the activity's buildParams, keyed by the notice id.
 */
package com.elnoren.mobile.notify.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.notify.NotifyDetail;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 创建作业发布任务
 */
class HomeWorkPublishTask extends AsyncTask<Void, Void, String> {

    final CreateHomeWorkActivity activity;
    final int noticeId;
    final NotifyDetail notice;

    HomeWorkPublishTask(CreateHomeWorkActivity activity, int noticeId, NotifyDetail notice) {
        this.activity = activity;
        this.noticeId = noticeId;
        this.notice = notice;
    }

    @Override
    protected String doInBackground(Void... param) {
        return postNoticeData(param);
    }

    protected String postNoticeData(Void... params) {
        String url = UrlBuilder.publishWorkUrl();
        // The id is sent as its decimal string, so notice 305 becomes "305".
        String key = "" + noticeId;
        List<NameValuePair> paramsList = activity.buildParams(key, notice);
        return HttpRequestUtils.post(url, paramsList);
    }

    /** The homework posted, the notice is read back to send it to the classes' chats. */
    @Override
    protected void onPostExecute(String result) {
        // The server reply is not inspected; the reload runs whatever the post returned.
        activity.loadNotice(noticeId);
    }

}
