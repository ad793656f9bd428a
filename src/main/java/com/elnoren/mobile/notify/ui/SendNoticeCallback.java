/*
 * Drives the publish step of a homework notice. onPreExecute marks the activity busy and shows its
 * loading view, and onPostExecute undoes both before it reads the server's reply. A success reply
 * hands the new notice id and the notice to the activity's send task; any other outcome ends in a
 * toast.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NotifyDetail;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to sending a homework notice: on success ({"result":1,"data":{"id":...}}) the
 * homework is published for the notice's classes; otherwise the error is shown.
 */
class SendNoticeCallback implements TaskCallback {

    final CreateHomeWorkActivity activity;
    final NotifyDetail notice;

    SendNoticeCallback(CreateHomeWorkActivity activity, NotifyDetail notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void onPreExecute() {
        activity.setSending(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("正在发布...");
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        // Busy state is cleared before parsing, so every path below, including the early success
        // return, leaves the activity idle.
        activity.setSending(false);
        String response = (String) result;
        String errorMsg = "发布作业失败";
        if (StringUtil.isEmpty(response)) {
            errorMsg = "网络不给力，请稍候再试";
        } else {
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("result") == 1) {
                    JSONObject data = json.optJSONObject("data");
                    // A reply without a data object gives id 0.
                    int noticeId = data == null ? 0 : data.optInt("id");
                    // The draft is cleared only on success, so a failed publish keeps what the
                    // user wrote.
                    activity.clearDraft();
                    activity.startSendTask(noticeId, notice);
                    return;
                }
                // Uses the server's errorMsg if there is one; otherwise the default failure text
                // stays.
                errorMsg = json.optString("errorMsg", errorMsg);
            } catch (JSONException e) {
                // A reply that is not JSON is shown to the user as it stands.
                errorMsg = response;
            }
        }
        ToastUtils.showText(activity, errorMsg);
    }
}
