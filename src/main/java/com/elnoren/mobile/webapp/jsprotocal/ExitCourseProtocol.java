/*
 * Leaves a course when the web page asks. If params are given, the class named by clazzid is
 * removed from the current user's local course resources and the course list is refreshed. Then
 * both the read and sync timestamps are set to now and the hosting activity finishes. Whichever
 * course fragment singleton exists is told to exit the course.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.fanya.aphone.ui.course.StudentCourseFragment;
import com.elnoren.mobile.fanya.ui.TeacherCourseFragment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ResourceManager2;
import com.elnoren.mobile.resource.database.CourseResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitCourseProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_EXIT_COURSE";

	public ExitCourseProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		if (params != null) {
			try {
				JSONObject jsonObject = new JSONObject(params);

				String clazzId = jsonObject.optString("clazzid");

				UserInfo user = LoginManager.getInstance(activity).getCurrentUser();
				// The class is deleted under the fixed resource key shown, for the current user's
				// id, before refreshMyCourses reloads the list.
				CourseResourceDao.getInstance(activity).deleteResource(user.getId(), "100000002", clazzId);
				ResourceManager2.getInstance().refreshMyCourses(activity);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This part runs even when params are null or fail to parse.
		RssPrefs.setLastReadTime(activity, System.currentTimeMillis());
		RssPrefs.setLastSyncTime(activity, System.currentTimeMillis());
		getActivity().finish();
		// Each fragment instance is checked separately, so either, both or neither may be told to
		// exit.
		if (StudentCourseFragment.instance != null)
			StudentCourseFragment.instance.exitCourse();
		if (TeacherCourseFragment.getInstance() != null)
			TeacherCourseFragment.getInstance().exitCourse();
	}
}
