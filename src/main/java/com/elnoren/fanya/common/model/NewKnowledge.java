/*
 * childList holds plain Objects, so its rows can be of mixed types and a reader must check each
 * element's type before casting it; both fields stay null until set.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

/** A chapter as a group of the student's chapter list, with the rows under it. */
public class NewKnowledge {
	private Knowledge group;
	private ArrayList<Object> childList;

	public Knowledge getGroup() {
		return group;
	}

	public void setGroup(Knowledge group) {
		this.group = group;
	}

	public ArrayList<Object> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<Object> childList) {
		this.childList = childList;
	}
}
