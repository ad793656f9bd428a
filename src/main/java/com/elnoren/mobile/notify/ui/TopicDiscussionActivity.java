/*
 * Reuses the notice-creation screen to post a topic discussion. It sets the label before the base
 * setup, hides the receiver picker and fills the request with fixed creator, group and status
 * values. After a successful send it loads the notice URL, with PublishTopicTask as the callback,
 * and it does no draft saving.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyDetail;
import com.fanzhou.task.DataLoadTask;

/**
 * 话题讨论创建
 */
public class TopicDiscussionActivity extends CreateNoticeActivity {

	public static final String TOPIC_LABEL = "话题";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the label is already in place while the base setup runs.
		noticeLabel = TOPIC_LABEL;
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, once the base layout exists; topics have no receiver picker.
		receiverContainer.setVisibility(View.GONE);
		titleView.setText(TOPIC_LABEL);
	}

	@Override
	protected NotifyDetail buildNoticeRequest() {
		// Starts from the base request and overrides only creator, group name and status.
		NotifyDetail request = super.buildNoticeRequest();
		request.setCreator("0");
		request.setGroupName("0");
		request.setStatus("topicDiscuss");
		return request;
	}

	@Override
	protected void onSendSuccess(int schoolId) {
		// Builds the URL from the school id passed in on success, with 1 as the last argument.
		String url = UrlBuilder.getNoticeUrl(TopicDiscussionActivity.this,
				schoolId, 1);
		DataLoadTask<NoticeInfo> task = new DataLoadTask<NoticeInfo>(TopicDiscussionActivity.this,
				url, NoticeInfo.class, new PublishTopicTask(this));
		task.execute();
	}

	/**
	 * Topics keep no draft, so neither draft hook does anything.
	 */
	@Override
	protected void restoreDraft() {

	}

	@Override
	protected void saveDraft() {

	}
}
