/*
 * Read-only id and name; no setters, so both stay null unless filled from outside.
 */
package com.elnoren.fanya.common.model;

/** A group of a class's tasks. */
public class StudentMissionGroup {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
