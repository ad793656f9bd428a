/*
 * Runs on the fragment's handler with a fetched notice count. When the fetch succeeded, it opens
 * the notice editor if the count is zero, and otherwise opens the notice list for the current
 * course.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.mobile.notify.ui.NoticeListFragment;

class CountResultTask implements Runnable {
	final int allCount;
	final FetchCountTask task;
	final int result;

	CountResultTask(FetchCountTask task, int result, int allCount) {
		this.task = task;
		this.result = result;
		this.allCount = allCount;
	}

	public void run() {
		// Nothing happens once the owning fragment reports an invalid state.
		if (!task.owner.isStateInvalid()) {
			// Only a result of 1 goes on; any other value ends silently.
			if (result != 1) {
				return;
			}
			// allCount 0 goes to the editor with the class list, id and name of
			// AppConfig.currentCourse.
			if (allCount == 0) {
				AphoneSession.getInstance().openNoticeEditor(task.owner.getActivity(), AppConfig.currentCourse.clazzList,
						AppConfig.currentCourse.id, AppConfig.currentCourse.name);
			} else {
				Intent launchIntent = new Intent(task.owner.getActivity(), NoticeListFragment.class);
				Bundle extras = new Bundle();
				// An empty keyword is passed along with the course id, name and class list.
				extras.putString("kw", "");
				extras.putString("courseId", AppConfig.currentCourse.id);
				extras.putString("courseName", AppConfig.currentCourse.name);
				extras.putSerializable("clazzList", AppConfig.currentCourse.clazzList);
				launchIntent.putExtras(extras);
				task.owner.startFragment(launchIntent);
			}
		}
	}
}
