/*
 * Declares the host-app services the course screens need. The app implements it once, and it is
 * reached only through AphoneSession, which forwards its many alias methods to these calls.
 * Methods returning Fragment build a page for the caller to place, while the void ones open a
 * screen from the given context or activity.
 */
package com.elnoren.fanya.aphone;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;

import java.util.ArrayList;
import java.util.List;

/**
 * What the course screens ask of the app that hosts them: its group, notice, chat, web, editor,
 * live, resource and image screens. The app hands its implementation to
 * {@link AphoneSession#setNavigator}.
 */
public interface CourseNavigator {

	void openGroupHome(Context context, String bbsId);

	Fragment createGroupFragment(String bbsId);

	void openCreateNotice(Context context, ArrayList<Clazz> clazzList, String courseId, String courseName);

	/**
	 * AphoneSession.getFragment builds its URL with ApiUrls before calling this.
	 */
	Fragment createWebFragment(String title, int useClientTool, String url);

	/**
	 * Receives every plain web-page request from AphoneSession, including openUrl's empty title
	 * and tool flag 2.
	 */
	void openWebApp(Context context, String title, int useClientTool, String url);

	Fragment createNoticeFragment();

	void openGroupMembers(Context context, String bbsId);

	Fragment createGroupMemberFragment(String groupUid);

	void openStatisticsWebApp(Context context, String title, int useClientTool, String url);

	void openCourseChat(Context context, Clazz clazz);

	void joinMoocPetal(ViewMoocPetal view, String ggtid, String clazzId, Activity activity);

	String getCurrentUserName(Context context);

	void openLessonWeb(Context context, String title, String url, String extra);

	void openTopicBody(Context context, String bbsId, String topicId, int clazzId);

	void openWebUrlByType(Activity context, String url);

	/**
	 * Gets the live information string from AphoneSession.openLive and openActiveInfo.
	 */
	void showDescription(Activity context, String liveModelInfo);

	void openLiveRoom(Activity activity, String pushUrl, int classId, String liveId);

	void openEditor(Activity activity, String url, String title, int requestCode, String discussId);

	/**
	 * The callbacks are the course screen's own result listener, passed through unchanged.
	 */
	void openLocalResourceSelector(Context context, TeacherCourseFragment.StringResultListener callback);

	void openChapterResourceSelector(Context context, TeacherCourseFragment.StringResultListener callback);

	void openImageViewer(Context context, List<String> urls, int pos);

	void openAlbum(Activity activity, int size, int requestCode);

	void openNoticeBody(Context context, String resultJson);
}
