/*
 * Gives TeacherCourseAdapter the fragment's currentTab, read on each call rather than cached.
 */
package com.elnoren.mobile.fanya.ui;

class TeacherCourseCountProvider implements TeacherCourseAdapter.TabStateProvider {
	final TeacherCourseFragment owner;

	TeacherCourseCountProvider(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCurrentTab() {
		return owner.currentTab;
	}
}
