/*
 * Runs a topic publish for TopicDiscussionActivity. It hides the image tip before starting. On
 * completion it returns the created notice's attachments to the caller and closes the screen.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class PublishTopicTask extends BaseAsyncTask {
    final TopicDiscussionActivity activity;

    PublishTopicTask(TopicDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.imageTipView.setVisibility(View.GONE);
    }

    @Override
    public void onPostExecute(Object result) {
        TMsg tmsg = (TMsg) result;
        // Only a result of 1 with a non-null notice sets RESULT_OK with attachments. Any other
        // outcome still shows the success toast and finishes without setting a result here.
        if (tmsg.getResult() == 1) {
            NoticeInfo noticeInfo = (NoticeInfo) tmsg.getMsg();
            if (noticeInfo != null) {
                // The extractor is given the notice, and the list it returns becomes the
                // "attachmentList" extra.
                List<Attachment> attachmentList = AttachmentExtractor.extractAttachments(activity, noticeInfo, true);
                if (attachmentList != null) {
                    for (Attachment attachment : attachmentList) {
                        // Every returned attachment's notice is given the same "topicDiscuss" tag
                        // before it is handed back.
                        attachment.getAtt_notice().setTag("topicDiscuss");
                    }
                }
                Intent intent = new Intent();
                // An empty list is returned when the extractor yields no list.
                intent.putParcelableArrayListExtra("attachmentList", attachmentList != null
                        ? new ArrayList<Parcelable>(attachmentList) : new ArrayList<Parcelable>());
                activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        ToastUtils.showText(activity, "发布成功");
        activity.finish();
    }
}
