/*
 * Plain holder with public fields for a course API response. Any field that is never set stays
 * false or null.
 */
package com.elnoren.fanya.common.api;

/** The outcome of a course API call: success and its message, or a check's status, pass and msg. */
public class ApiResult {
	public boolean success;
	public String message;
	public boolean status;
	public boolean pass;
	public String msg;
}
