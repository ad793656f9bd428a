/*
 * Public-field record of a school; telling whether it heads an alliance means comparing its id
 * with pid as strings, with equals.
 */
package com.elnoren.fanya.common.model;

/**
 * A school. A school whose id equals its pid heads an alliance of schools, listed by the alliance
 * screen; allianceName is then the alliance's name.
 */
public class Site extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String name;
	public String pid;
	public String allianceName;
}
