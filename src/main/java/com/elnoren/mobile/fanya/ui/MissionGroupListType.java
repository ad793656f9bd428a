/*
 * Gson type token capturing List<MissionGroup>, so a JSON array can be parsed into a typed mission
 * group list.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.MissionGroup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MissionGroupListType extends TypeToken<List<MissionGroup>> {
	final TeacherCourseFragment owner;

	MissionGroupListType(TeacherCourseFragment owner) {
		this.owner = owner;
	}
}
