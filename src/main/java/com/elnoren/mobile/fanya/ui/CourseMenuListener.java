/*
 * Handles the course action sheet by matching the selected text against menu labels and opening
 * the matching target. Manage, statistics and exam open web pages whose URLs are formatted with
 * the course id. Catalog starts the lesson list activity, and one fixed label calls
 * openPreemptiveAnswer. The popup is dismissed before any action runs.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.utils.ClickUtils;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

class CourseMenuListener implements PopupMenu.ActionSheetCallback {
	final TeacherCourseFragment owner;
	final PopupMenu dialog;

	CourseMenuListener(TeacherCourseFragment owner, PopupMenu dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onMenuItemSelected(String text) {
		// A fast repeated selection is ignored entirely, so the popup stays open.
		if (!ClickUtils.isFastClick()) {
			dialog.dismiss();

			// Branches are chosen by the displayed text, so changing a label string changes which
			// branch runs.
			if (StringUtils.isEqual(text, owner.getString(R.string.course_manage))) {

				AphoneSession.getInstance().openWebPage((Context) owner.getActivity(), "", 2,
						String.format(ApiUrls.getCourseManageUrl(), owner.course.id));

			} else if (StringUtils.isEqual(text, owner.getString(R.string.course_statistics))) {
				AphoneSession session = AphoneSession.getInstance();
				String title = owner.getResources().getString(R.string.course_statistics);
				// The statistics URL needs a class id: the first class's id is used, or an empty
				// string when the course has no classes.
				String clazzId = "";
				if (owner.course.clazzList != null && !owner.course.clazzList.isEmpty()) {
					clazzId = owner.course.clazzList.get(0).id;
				}
				// The format arguments are the course id first, then the class id.
				session.openTitledWebPage(owner.getActivity(), title, 2,
						String.format(ApiUrls.getCourseStatisticsUrl(), owner.course.id, clazzId));

			} else if (StringUtils.isEqual(text, owner.getString(R.string.course_catalog))) {
				Intent intent = new Intent(owner.activity, TeachLessonListActivity.class);
				Bundle args = new Bundle();
				// The lesson list gets AppConfig.currentCourse inside an "args" bundle, not
				// owner.course.
				args.putParcelable("course", AppConfig.currentCourse);
				intent.putExtra("args", args);
				owner.startActivity(intent);
			} else if (StringUtils.isEqual(text, owner.getString(R.string.course_exam))) {
				// A fixed title string is passed here instead of a resource.
				AphoneSession.getInstance().openWebPage((Context) owner.getActivity(), "已发放", 2,
						String.format(ApiUrls.getCourseExamUrl(), owner.course.id));
			} else if (StringUtils.isEqual(text, "全部活动")) {
				owner.openPreemptiveAnswer();
			}
		}
	}
}
