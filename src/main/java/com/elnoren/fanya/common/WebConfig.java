/*
 * Holds the mutable user agent prefix that BaseWebView puts before the stock user agent of every
 * view it builds. Its default is AppConstants.USER_AGENT_PREFIX.
 */
package com.elnoren.fanya.common;

/** Settings of the course web screens. */
public class WebConfig {
	public static String userAgentPrefix = AppConstants.USER_AGENT_PREFIX;
}
