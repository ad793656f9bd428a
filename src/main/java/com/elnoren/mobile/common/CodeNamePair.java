/*
 * Plain bean pairing an int code with a name. The no-argument constructor leaves the code 0 and
 * the name null.
 */
package com.elnoren.mobile.common;

public class CodeNamePair {

	private int code;
	private String name;

	public CodeNamePair() {
		
	}
	
	public CodeNamePair(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
