/*
 * Plain public-field holder; implementing Serializable lets a class record travel whole in a
 * Bundle or an object stream.
 */
package com.elnoren.fanya.common.model;

import java.io.Serializable;

/** A teaching class of a course; url is its page. */
public class TeachClass implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String url;
}
