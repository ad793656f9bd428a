/*
 * Hosts of the course platform, as constants and mutable statics. baseUrl and domainBaseUrl both
 * start at BASE_URL. ApiUrls chooses one of them on each call, so reassigning them affects URLs
 * built later. The static final strings in ApiUrls were built from BASE_URL when their class
 * loaded and never change.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Site;

/**
 * Hosts of the course platform. The course API lives under {@link #baseUrl}; a school's own course
 * domain, when the server gives one, replaces it through {@link #domainBaseUrl} (see
 * AppConfig.useSecondDomain).
 */
public class FanyaConfig {

	public static final String DEFAULT_HOST = "mooc.course-platform.example";
	public static final String BACKUP_HOST = "mooc2.course-platform.example";

	/**
	 * Both bases end in "/", so paths are appended without a leading slash. For example, BASE_URL
	 * + "api/areas" joins cleanly.
	 */
	public static final String BASE_URL = "http://" + DEFAULT_HOST + "/";
	public static final String BACKUP_BASE_URL = "http://" + BACKUP_HOST + "/";

	/**
	 * A mutable copy; reassigning it changes neither BASE_URL nor anything built from BASE_URL.
	 */
	public static String baseUrl = BASE_URL;
	/** The school's course domain; the same host until a login or a user's domain sets another. */
	public static String domainBaseUrl = BASE_URL;

	/** The cookie domain the card template is given. */
	public static String domain = "course-platform.example";

	/** Avatar and image hosts: the old one is replaced by the new one where the code asks. */
	public static final String OLD_HOST = "photo.course-platform.example";
	public static final String NEW_HOST = "img.course-platform.example";
	/**
	 * oldAvatarHost and defaultHost are aliases of OLD_HOST, and newAvatarHost and alternateHost
	 * are aliases of NEW_HOST, so there are only two distinct hosts.
	 */
	public static final String oldAvatarHost = OLD_HOST;
	public static final String newAvatarHost = NEW_HOST;
	public static final String defaultHost = OLD_HOST;
	public static final String alternateHost = NEW_HOST;

	/** Course intro pages moved from the old course host to the current one. */
	public static final String moocOriginPrefix = "http://www.course-platform.example/";
	/**
	 * The same string as BASE_URL, so this prefix follows no change to baseUrl or domainBaseUrl.
	 */
	public static final String moocTargetPrefix = BASE_URL;

	/** A school the build is fixed to; null lets the user pick a school at login. */
	public static Site presetSite = null;

	/** Whether the course module has set itself up in this run; the launcher clears it at start. */
	public static boolean initialized;
}
