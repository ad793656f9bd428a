/*
 * Public-field record of one nested reply: its text, the author's name, its creation time as a
 * long, and the author's role.
 */
package com.elnoren.fanya.common.model;

/** A reply to a reply. */
public class SecondDiscussReply extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String content;
	public String creater_name;
	public long create_time;
	/** "1" when the creator is a teacher. */
	public String role;
}
