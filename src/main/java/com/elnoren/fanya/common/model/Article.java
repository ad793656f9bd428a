/*
 * JsonModelParser fills title, content and the inherited id from same-named keys.
 */
package com.elnoren.fanya.common.model;

/** A static article of a course ("staticarticle"). */
public class Article extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
}
