/*
 * JsonModelParser fills name and the inherited id from same-named keys.
 */
package com.elnoren.fanya.common.model;

/** A city or area whose schools the login lists. */
public class Area extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String name;
}
