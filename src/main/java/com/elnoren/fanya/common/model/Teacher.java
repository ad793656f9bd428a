/*
 * Public-field record of one team member: display name and person id.
 */
package com.elnoren.fanya.common.model;

/** A member of a course's teaching team ("teamteacher"). */
public class Teacher extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String personname;
	public String personid;
}
