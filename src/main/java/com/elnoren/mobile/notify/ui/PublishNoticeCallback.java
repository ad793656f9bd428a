/*
 * Drives the UI around the publish-notice request: onPreExecute marks the activity as submitting
 * and shows the loading view, and onPostExecute parses the JSON reply. On success it clears the
 * draft and sends red packet attachments, then either hands off to postNoticeRequest for class
 * messages and reminders or finishes through onSendSuccess. Failures end in a toast, and codes -1
 * and -2 also open a verification dialog whose input resubmits the notice through
 * TextInputCallback.
 */
package com.elnoren.mobile.notify.ui;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.NotifyDetail;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtils;

/**
 * 处理发送通知回调结果
 */
class PublishNoticeCallback implements TaskCallback {

    final CreateNoticeActivity activity;
    final NotifyDetail notice;

    PublishNoticeCallback(CreateNoticeActivity activity, NotifyDetail notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public  void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        String result_str = (String) result;
        int notify_id = 0;
        int result_param = 0;
        String error_msg = "发布" + activity.noticeLabel + "失败";
        System.out.println("create   json   str   " + result_str);
        // An empty or null reply is treated as a network failure and gets its own message.
        if (StringUtil.isEmpty(result_str)) {
            error_msg = "网络不给力，请稍候再试";
        } else {
            try {
                JSONObject jsonobj = new JSONObject(result_str);
                result_param = jsonobj.optInt("result");
                if (result_param == 1) {
                    activity.clearDraft();
                    JSONObject dataObj = jsonobj.optJSONObject("data");
                    // The new notice id is read from data.id and stays 0 if the field is missing.
                    notify_id = dataObj.optInt("id");
                    activity.sendRedPacketAttachments(notify_id + "", notice);
                    // A course notice (fromType 1) is also handed to the course's class pages.
                    if (activity.fromType == 1) {
                        activity.pushNoticeAsync(dataObj.toString());
                    }
                    // Example: id 42 with no selected classes and no typed attachments gives
                    // false; if no remind attachments are collected either, the method falls
                    // through to onSendSuccess(42).
                    boolean sendToClazz = notify_id != 0
                            && (!CreateNoticeActivity.selectedReceivers.list_clazz.isEmpty()
                            || !activity.getTypedAttachments().isEmpty());
                    List<Attachment> remindAttachments = activity.collectRemindAttachments();
                    if (sendToClazz || !remindAttachments.isEmpty()) {
                        activity.postNoticeRequest(notify_id, sendToClazz, remindAttachments);
                        // Returning here skips both onSendSuccess and setSubmitting(false) below.
                        return;
                    }
                } else {
                    error_msg = jsonobj.optString("errorMsg");
                    if (result_param == -1 || result_param == -2) {
                        activity.loadingDialog.deleteLast();
                        activity.loadingDialog.showMessage(error_msg);
                        activity.loadingDialog.setListener(new TextInputCallback(this));
                        activity.loadingDialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only the JSONObject constructor can throw here, so result_param is still 0 and
                // the raw reply becomes the toast text.
                error_msg = result_str;
            }
        }
        if (result_param == 1) {
            activity.onSendSuccess(notify_id);
        } else {
            ToastUtils.showText(activity, error_msg);
        }
        activity.setSubmitting(false);
    }

    @Override
    public  void onPreExecute() {
        activity.setSubmitting(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("正在发布...");
    }

    @Override
    public  void onUpdateProgress(Object progrees) {
    }
}
