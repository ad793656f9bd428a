/*
 * Publishes a notice like PublishNoticeTask, including the follow-up attachment post on success,
 * and then settles the reminders on the given attachments. When the publish succeeds and
 * sendToClazz is set with classes selected, the work goes to sendClazzMessages instead. Otherwise
 * each attachment's reminder is either updated or queued for creation, new reminders are saved in
 * one batch and their ids are written back. onSendSuccess ends every path except the class-message
 * hand-off.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.util.Log;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TMsgAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建通知任务
 */
class PublishNoticeWithRemindTask extends TMsgAsyncTask {

    final CreateNoticeActivity activity;
    final int noticeId;
    final boolean sendToClazz;
    /**
     * Attachments passed in at construction; each element is cast to Attachment when handled.
     */
    final List attachments;

    PublishNoticeWithRemindTask(CreateNoticeActivity activity, Context context,
                                String url, Class returnClass, TaskCallback callback, int noticeId,
                                boolean sendToClazz, List attachments) {
        super(context, url, returnClass, callback);
        this.activity = activity;
        this.noticeId = noticeId;
        this.sendToClazz = sendToClazz;
        this.attachments = attachments;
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
            // With sendToClazz set but no classes selected, control falls through to the reminder
            // handling.
            if (sendToClazz && notice != null) {
                if (!CreateNoticeActivity.selectedReceivers.list_clazz.isEmpty()) {
                    activity.sendClazzMessages(notice);
                    return;
                }
            }
            if (!attachments.isEmpty()) {
                List<RemindBean> toSave = new ArrayList<>();
                // attachments whose new reminders get their ids written back after saving
                List<Attachment> newRemindAttachments = new ArrayList<>();
                String payload = null;
                for (Object item : attachments) {
                    Attachment attachment = (Attachment) item;
                    // The payload, the JSON of an attachment built from the published notice, is
                    // made once on the first pass and reused for every reminder.
                    if (payload == null) {
                        Attachment toPost = ForwardHelper.createNoticeAttachment(notice);
                        payload = JsonHelper.getInstance().toJson(toPost);
                    }
                    AttRemind remind = attachment.getAtt_remind();
                    // Attachments without a reminder are skipped.
                    if (remind == null) {
                        continue;
                    }
                    // Id 0 marks a reminder not yet saved; it is queued only if it carries a bean,
                    // otherwise it is skipped. A non-zero id means a saved reminder, which is
                    // updated by its creation time.
                    if (remind.getRemindId() == 0) {
                        if (remind.getRemindBean() != null) {
                            newRemindAttachments.add(attachment);
                            toSave.add(remind.getRemindBean());
                        }
                    } else {
                        RemindNavigator.updateRemind(activity, Long.valueOf(attachment.getAtt_remind().getCreatTime()), payload);
                    }
                }
                if (!toSave.isEmpty()) {
                    // Example: attachments A with no reminder, B with id 0 and a bean, and C with
                    // id 7 give one update for C and a batch holding only B's bean here.
                    List<RemindBean> saved = RemindNavigator.addReminds(activity, toSave, payload);
                    for (Object item : newRemindAttachments) {
                        Attachment attachment = (Attachment) item;
                        AttRemind remind = attachment.getAtt_remind();
                        for (RemindBean savedBean : saved) {
                            // Matching is by reference, so only beans returned as the same
                            // instances get their id copied back; the bean is then cleared so the
                            // attachment keeps just the id.
                            if (savedBean == remind.getRemindBean()) {
                                remind.setRemindId(savedBean.getId());
                                remind.setRemindBean(null);
                            }
                        }
                    }
                }
            }
        }
        activity.onSendSuccess(noticeId);
    }

}
