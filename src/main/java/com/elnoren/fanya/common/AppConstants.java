package com.elnoren.fanya.common;

/** Constants of the course client. */
public class AppConstants {
	/** The user agent of the course web pages starts with this; the device part follows. */
	public static final String USER_AGENT_PREFIX = "fanya-android ";
}
