/*
 * Public-field holder of a class chat's live-lesson state; the start and end times stay unparsed
 * strings.
 */
package com.elnoren.fanya.common.model;

/** The live lesson state of a class chat: result 1 when known, status 0 while a lesson runs. */
public class LessonStatus {
	public int result;
	public String chatId;
	public String ctId;
	public int status;
	public String uid;
	public String startTime;
	public String endTime;
}
