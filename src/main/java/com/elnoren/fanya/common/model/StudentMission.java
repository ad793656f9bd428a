/*
 * Read-only record of one class task: it has getters but no setters or constructor, so its fields
 * keep Java defaults (null or 0) unless filled from outside the class. activeType decides how the
 * task opens, extraInfo stays as raw JSON text for that step to parse, and startTime is a long.
 */
package com.elnoren.fanya.common.model;

import java.util.HashMap;

/**
 * A task a class gives its students. activeType tells how it opens (17 live, 5 topic, 27 chat,
 * 31 chapter, 34 active info, else its url); extraInfo is JSON with the ids it needs.
 */
public class StudentMission {
	private String id;
	private String groupId;
	private int activeType;
	private String nameOne;
	private String nameTwo;
	private String picUrl;
	private String url;
	private long startTime;
	private int isLook;
	private String extraInfo;
	/**
	 * A raw HashMap: keys and values are untyped, so every read needs a cast and a wrong guess
	 * only shows at run time as ClassCastException.
	 */
	private HashMap description;

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getActiveType() {
		return activeType;
	}

	public String getNameOne() {
		return nameOne;
	}

	public String getNameTwo() {
		return nameTwo;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getIsLook() {
		return isLook;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public HashMap getDescription() {
		return description;
	}
}
