/*
 * Process-wide static state with no synchronization: the open course and class, plus switches that
 * other code reads when it runs. ApiUrls.getBaseUrl and AvatarUrlBuilder.hasCookie both pick their
 * host from useSecondDomain on each call, so flipping it moves every URL built later. The getters
 * return "" instead of null when nothing is open.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * State of the course screens shared by the process: the open course and class, and the
 * switches of the course API.
 */
public class AppConfig {

	/** The course being shown, set when a course or class is opened. */
	public static Course currentCourse;
	/** The class being shown, set when a class is opened. */
	public static Clazz currentClazz;

	/** Whether the course URLs go to the school's domain (FanyaConfig.domainBaseUrl). */
	public static boolean useSecondDomain = false;
	/** Whether the school signs in through its own single sign-on. */
	public static boolean thirdPartyOauth = false;
	/** Whether the course cookie was renewed in the last half hour. */
	public static boolean cookieUpdated = false;
	/** Whether the cookie is checked through the status API rather than the result API. */
	public static boolean useCookieStatusApi = false;
	/** Set when the class grid loaded, so the teacher's course list reloads on its next resume. */
	public static boolean courseChanged = false;
	/** Set once the teacher's course list loaded. */
	public static boolean coursesLoaded = false;
	/** Whether card pages and work load from the backup host. */
	public static boolean useBackupServer = false;
	/** Whether avatar URLs move from the old image host to the new one. */
	public static boolean replaceAvatarHost = false;
	public static boolean USE_NEW_HOST = false;
	/** Whether customer service opens the styled page. */
	public static boolean useStyledCustomerService = false;
	/** Whether the open course is a MOOC (its intro and statistics use the MOOC pages). */
	public static boolean isMooc = false;

	/**
	 * Returns "" only when no class is open. An open class with a null id still returns null.
	 */
	public static String getClazzId() {
		return currentClazz == null ? "" : currentClazz.id;
	}

	/**
	 * An open course wins. Otherwise the open class's course is used, and otherwise "". For
	 * example, with currentCourse null and a class whose course id is "c1", the result is "c1".
	 */
	public static String getCourseId() {
		if (currentCourse != null) {
			return currentCourse.id;
		}
		return currentClazz == null || currentClazz.course == null ? "" : currentClazz.course.id;
	}

	/**
	 * Returns "" when no class is open. Otherwise it returns the class's chatid as stored, which
	 * may be null.
	 */
	public static String getChatId() {
		return currentClazz == null ? "" : currentClazz.chatid;
	}
}
