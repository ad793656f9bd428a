/*
 * Routes clicks on the teacher course screen's buttons and menu items to fragment actions by view
 * id. The left and right buttons use ids from the core R, and all other items use ids from the
 * jiaxingshilib R.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.fanzhou.core.R;

class ToolbarClickListener implements View.OnClickListener {
	final TeacherCourseFragment owner;

	ToolbarClickListener(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		// An id that matches no branch does nothing.
		int id = view.getId();
		if (id == R.id.btnLeft) {
			owner.goBack();
		} else if (id == R.id.btnRight) {
			owner.showManageMenu();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.item_catalog) {
			owner.openSignIn();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.item_resource) {
			owner.openLive();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.item_faq) {
			owner.openBbs();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.item_homework) {
			owner.openCourseWeb();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.item_notice) {
			// The notice item runs a student check before opening tasks.
			owner.checkStudentsThenOpenTasks();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tv_mission) {
			owner.showOperationFragment();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tv_student) {
			owner.openPersonSelect();
		} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tv_chat) {
			owner.openGroupChat();
		}
	}
}
