/*
 * Publishes a notice through TMsgAsyncTask and, when the request succeeds, posts the activity's
 * attachment parameters to the active-notice URL in the same background call. Its result handling
 * replaces the superclass's onPostExecute: a successful reply carrying a notice, with classes
 * among the selected receivers, goes to sendClazzMessages, and every other case ends in
 * onSendSuccess.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.util.Log;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.TMsgAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 创建通知任务
 */
class PublishNoticeTask extends TMsgAsyncTask {

    final CreateNoticeActivity activity;
    final int noticeId;

    PublishNoticeTask(CreateNoticeActivity activity, Context context, String url,
                      Class returnClass, TaskCallback callback, int noticeId) {
        super(context, url, returnClass, callback);
        this.activity = activity;
        this.noticeId = noticeId;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        return super.doInBackground(param);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((TMsg)result);
    }

    @Override
    protected TMsg<NoticeInfo> doRequest(String... params) {
        TMsg<NoticeInfo> tMsg = super.doRequest(params);
        // The follow-up post runs only for result 1 and only when buildAttachmentParams returns a
        // non-empty list; its reply is only logged.
        if (tMsg.getResult() == 1) {
            String url = UrlBuilder.publishActiveNoticeUrl();
            String key = "" + noticeId;
            List<NameValuePair> paramsList = activity.buildAttachmentParams(key);
            if (paramsList != null && !paramsList.isEmpty()) {
                String json = HttpRequestUtils.post(url, paramsList);
                Log.d("CreateNoticeActivity", "publishStudyControl:" + json);
            }
        }
        return tMsg;
    }

    @Override
    protected void handleResult(TMsg param) {
        if (param.getResult() == 1) {
            NoticeInfo notice = (NoticeInfo)param.getMsg();
            if (notice != null && !CreateNoticeActivity.selectedReceivers.list_clazz.isEmpty()) {
                activity.sendClazzMessages(notice);
                return;
            }
        }
        // Reached on failure too, so onSendSuccess receives the id given at construction whatever
        // the result.
        activity.onSendSuccess(noticeId);
    }

}
