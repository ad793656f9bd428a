/*
 * Three ids with getters only; nothing in this class assigns them, so they keep null unless filled
 * from outside the class.
 */
package com.elnoren.fanya.common.model;

/** The class a chat task belongs to. */
public class OpenClassInfo {
	private String chatId;
	private String clazzId;
	private String courseId;

	public String getChatId() {
		return chatId;
	}

	public String getClazzId() {
		return clazzId;
	}

	public String getCourseId() {
		return courseId;
	}
}
