/*
 * Pairs one task group with its tasks, both null until set; unlike NewKnowledge, the child list is
 * typed, so its rows need no cast.
 */
package com.elnoren.fanya.common.model;

import java.util.List;

/** A task group with its tasks, as the student's task list shows them. */
public class StudentMissionData {
	private StudentMissionGroup group;
	private List<StudentMission> childList;

	public StudentMissionGroup getGroup() {
		return group;
	}

	public void setGroup(StudentMissionGroup group) {
		this.group = group;
	}

	public List<StudentMission> getChildList() {
		return childList;
	}

	public void setChildList(List<StudentMission> childList) {
		this.childList = childList;
	}
}
