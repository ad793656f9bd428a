/*
 * Has only simple fields, so JsonModelParser reads it flat and Knowledge requests them as
 * attachment.fields(...).
 */
package com.elnoren.fanya.common.model;

/** A file of a chapter, such as a video (type "video"), stored on the server under objectid. */
public class Attachment extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String type;
	public String objectid;
	public String extension;
	public String name;
}
