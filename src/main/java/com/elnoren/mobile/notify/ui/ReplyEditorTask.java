/*
 * An async task that holds its NoticeReplyEditorActivity and overrides nothing from BaseAsyncTask.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;

class ReplyEditorTask extends BaseAsyncTask {
	final NoticeReplyEditorActivity activity;

	ReplyEditorTask(NoticeReplyEditorActivity activity) {
		this.activity = activity;
	}
}
