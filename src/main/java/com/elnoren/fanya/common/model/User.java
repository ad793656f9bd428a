/*
 * Public fields and no methods, every value a string, including userid and roleid, so a teacher
 * check must compare roleid with "1" as text. The profile, the raw login answer and the failure
 * message all share one record, so a failed login can still leave a User object, with msg set.
 */
package com.elnoren.fanya.common.model;

/**
 * The user signed in to a school: id is the cxid, userid the uid; roleid "1" marks a teacher.
 * email and password are the account the user signed in with.
 */
public class User extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String userid;
	public String username;
	public String name;
	public String email;
	public String password;
	public String roleid;
	public String schoolid;
	public String imageurl;
	public String title;
	public String department;
	public String clazz;
	public String system;
	/** The login answer this user was read from. */
	public String jsonString;
	/** The server's message when the login failed. */
	public String msg;
}
