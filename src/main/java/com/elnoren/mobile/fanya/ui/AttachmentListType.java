/*
 * Gson type token capturing List<Attachment>, so a JSON array can be parsed into a typed
 * attachment list.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AttachmentListType extends TypeToken<List<Attachment>> {
	final TeacherCourseFragment owner;

	AttachmentListType(TeacherCourseFragment owner) {
		this.owner = owner;
	}
}
