/*
 * Drives the UI of the topic submit task. onPreExecute marks the activity as uploading and shows
 * the loading text; onPostExecute clears both and reads the TData result. When the result is 1 it
 * builds a return intent with the topic id, clears the draft for a new topic or applies the edit
 * otherwise, notifies RedPaperHelper, records the group in forward history, sets RESULT_OK and
 * finishes. Any other result toasts the error message.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicEditResult;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.redpaper.RedPaperHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

class TopicSubmitCallback implements TaskCallback {

    final CreateTopicActivity activity;

    TopicSubmitCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }

    @Override
    public void onPreExecute() {
        activity.setUploading(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText(R.string.add_topic_tip);
    }

    @Override
    public void onPostExecute(Object object) {
        activity.loadingView.setVisibility(View.GONE);
        activity.setUploading(false);
        TData result = (TData) object;
        // Only a result of 1 counts as success; any other value shows getErrorMsg instead of
        // getMsg.
        if (result.getResult() == 1) {
            ToastUtils.showText(activity.context, result.getMsg());

            Intent intent = new Intent();

            TopicEditResult er = (TopicEditResult) result.getData();
            intent.putExtra("TopicId", er.getTopicId());

            if (activity.isNewTopic) {
                activity.clearDraft();
            } else {
                // An edited topic is updated from the result before it goes into the intent, so
                // the caller receives the updated topic.
                activity.updateTopicFromResult(result);

                intent.putExtra("topic", activity.topic);
            }
            activity.handleUploadResult(result);

            // uploadUuid is cleared only after handleUploadResult has run.
            activity.uploadUuid = null;

            // A minimal Topic holding just the new id and the trimmed title is built for
            // RedPaperHelper.
            Topic topic = new Topic();
            topic.setId(er.getTopicId());
            topic.setTitle(activity.titleEdit.getText().toString().trim());
            RedPaperHelper.onTopicPublished(activity.group, topic, activity.attachments);

            intent.putExtra("group", activity.group);

            // setResult comes before finish() so the caller receives the intent.
            activity.setResult(Activity.RESULT_OK, intent);

            ForwardHistoryManager fhm = new ForwardHistoryManager();
            fhm.save(activity, activity.group);

            activity.finish();

            GroupManager.getInstance(activity.context).notifyTipsReloaded();
        } else {
            ToastUtils.showText(activity.context, result.getErrorMsg());
        }
    }
}
