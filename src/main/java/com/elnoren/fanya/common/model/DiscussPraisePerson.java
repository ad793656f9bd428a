/*
 * JsonModelParser fills cxid, name and id from same-named keys.
 */
package com.elnoren.fanya.common.model;

/** Someone who praised a topic. */
public class DiscussPraisePerson extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String cxid;
	public String name;
}
