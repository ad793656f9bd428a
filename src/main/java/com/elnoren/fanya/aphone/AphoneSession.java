/*
 * Gives the course screens one process-wide entry point, created lazily under a lock. Nearly every
 * method, often through several alias names, ends in one call on the CourseNavigator the app
 * installs with setNavigator. Before that call, those methods throw IllegalStateException from
 * getNavigator. The class list and profile screens, the import dialog and the user token work
 * without a navigator.
 */
package com.elnoren.fanya.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.aphone.ui.courselist.MyClassActivity;
import com.elnoren.fanya.aphone.ui.user.BaseUserInfoActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;

import java.util.ArrayList;
import java.util.List;

/**
 * The course screens' way to the app around them: each call hands the work to the app's
 * {@link CourseNavigator}, which the app sets once at start.
 */
public class AphoneSession {

	/**
	 * Created lazily by getInstance, whose lock keeps two threads from building two instances.
	 */
	private static AphoneSession instance;

	/**
	 * Set by the app and read on every delegated call, with no lock.
	 */
	private CourseNavigator navigator;

	public static synchronized AphoneSession getInstance() {
		if (instance == null) {
			instance = new AphoneSession();
		}
		return instance;
	}

	/**
	 * Opens the user's classes of the course site (teacher: courses then classes; student: grid),
	 * asking for the school login first when no course user is signed in.
	 */
	public void openMyClasses(Context context) {
		start(context, new Intent(context, MyClassActivity.class));
	}

	/** Opens the signed-in course user's profile, where the user can also sign out. */
	public void openCourseProfile(Context context) {
		start(context, new Intent(context, BaseUserInfoActivity.class));
	}

	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when a context that is not an Activity, such as the
	 * application context, starts an activity.
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void setNavigator(CourseNavigator navigator) {
		this.navigator = navigator;
	}

	public CourseNavigator getNavigator() {
		// The single guard for every delegated call, so a missing navigator fails at first use
		// with a clear message rather than a NullPointerException.
		if (navigator == null) {
			throw new IllegalStateException("The app has not set a CourseNavigator");
		}
		return navigator;
	}

	// ---- web pages

	public void openWebPage(Context context, String title, int useClientTool, String url) {
		// Every plain web-page alias below funnels into this one navigator call.
		getNavigator().openWebApp(context, title, useClientTool, url);
	}

	public void openWebView(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	public void openWebApp(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	public void openPage(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	public void openBlock(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	public void open(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	public void openUrl(Context context, String title, int useClientTool, String url) {
		openWebPage(context, title, useClientTool, url);
	}

	/** A URL a card page asks to open. */
	public void openUrl(Activity activity, String url) {
		// An empty title and useClientTool 2 are fixed here, the same pair getFragment uses.
		openWebPage(activity, "", 2, url);
	}

	/** Statistics pages, shown with their title and tabs. */
	public void openWebPageTitled(Context context, String title, int useClientTool, String url) {
		// Unlike openWebPage, this goes to openStatisticsWebApp.
		getNavigator().openStatisticsWebApp(context, title, useClientTool, url);
	}

	public void openTitledWebPage(Context context, String title, int useClientTool, String url) {
		openWebPageTitled(context, title, useClientTool, url);
	}

	public Fragment createWebFragment(String title, int useClientTool, String url) {
		return getNavigator().createWebFragment(title, useClientTool, url);
	}

	public Fragment newWebFragment(String title, int useClientTool, String url) {
		return createWebFragment(title, useClientTool, url);
	}

	/** The page of a web app by its id. */
	public Fragment getFragment(String appId) {
		// The URL comes from ApiUrls.getWebAppUrl(appId), and the title and tool flag are fixed as
		// in openUrl.
		return createWebFragment("", 2, ApiUrls.getWebAppUrl(appId));
	}

	public void openLessonPage(Context context, String title, String url, String extra) {
		getNavigator().openLessonWeb(context, title, url, extra);
	}

	// ---- discussion groups and topics

	public Fragment createDiscussFragment(String bbsId) {
		// Both fragment names return whatever createGroupFragment builds; nothing is cached.
		return getNavigator().createGroupFragment(bbsId);
	}

	public Fragment createDiscussGroupFragment(String bbsId) {
		return createDiscussFragment(bbsId);
	}

	public void openDiscuss(Context context, String bbsId) {
		// All the discussion aliases below, whatever their names, open the group home through this
		// call.
		getNavigator().openGroupHome(context, bbsId);
	}

	public void openDiscussGroup(Context context, String bbsId) {
		openDiscuss(context, bbsId);
	}

	public void openDiscussion(Context context, String bbsId) {
		openDiscuss(context, bbsId);
	}

	public void startDiscussion(Context context, String bbsId) {
		openDiscuss(context, bbsId);
	}

	public void openBbsForum(Context context, String bbsId) {
		openDiscuss(context, bbsId);
	}

	public void openBbs(Context context, String bbsId) {
		openDiscuss(context, bbsId);
	}

	/** The members of the course's discussion group. */
	public void openBbsMembers(Context context, String bbsId) {
		getNavigator().openGroupMembers(context, bbsId);
	}

	public void openTopic(Context context, String bbsId, String groupId, int topicId) {
		// Arguments go in this order to openTopicBody, whose own parameters are named bbsId,
		// topicId and clazzId.
		getNavigator().openTopicBody(context, bbsId, groupId, topicId);
	}

	// ---- notices, chat, live

	public Fragment createNoticeFragment() {
		return getNavigator().createNoticeFragment();
	}

	public void openCourseNotice(Context context, ArrayList<Clazz> clazzList, String courseId, String courseName) {
		// The class list goes to the navigator as passed, along with the course id and name;
		// openNoticeEditor and openClazzSelect land here too.
		getNavigator().openCreateNotice(context, clazzList, courseId, courseName);
	}

	public void openNoticeEditor(Context context, ArrayList<Clazz> clazzList, String courseId, String courseName) {
		openCourseNotice(context, clazzList, courseId, courseName);
	}

	public void openClazzSelect(Context context, ArrayList<Clazz> clazzList, String courseId, String courseName) {
		openCourseNotice(context, clazzList, courseId, courseName);
	}

	public void openClassChat(Context context, Clazz clazz) {
		// openCourse also lands here, so it opens the class chat rather than a course page.
		getNavigator().openCourseChat(context, clazz);
	}

	public void openCourse(Context context, Clazz clazz) {
		openClassChat(context, clazz);
	}

	/** A live the card page asks to open: its description holds the stream. */
	public void openLive(Activity activity, String liveInfo) {
		getNavigator().showDescription(activity, liveInfo);
	}

	public void openActiveInfo(Context context, String activeInfo) {
		// context must be an Activity; any other context makes this cast throw ClassCastException.
		openLive((Activity) context, activeInfo);
	}

	public void startLive(Activity activity, String liveInfo, int liveStatus, String liveId) {
		// The four values go straight to openLiveRoom in this order.
		getNavigator().openLiveRoom(activity, liveInfo, liveStatus, liveId);
	}

	public void loadMoocFlower(ViewMoocPetal view, String courseId, String clazzId, Activity activity) {
		getNavigator().joinMoocPetal(view, courseId, clazzId, activity);
	}

	// ---- editors, pickers, images

	public void openEditor(Activity activity, String url, String title, int requestCode, String params) {
		getNavigator().openEditor(activity, url, title, requestCode, params);
	}

	public void openCardEditor(Activity activity, String url, String title, int requestCode, String params) {
		// Same call as openEditor under another name.
		openEditor(activity, url, title, requestCode, params);
	}

	/** A local course file to import. */
	public void pickFile(Context context, TeacherCourseFragment.StringResultListener callback) {
		// The callback is passed on unchanged; the navigator decides when it is called.
		getNavigator().openLocalResourceSelector(context, callback);
	}

	/** Chapters to import from the resource shelf. */
	public void pickFolder(Context context, TeacherCourseFragment.StringResultListener callback) {
		getNavigator().openChapterResourceSelector(context, callback);
	}

	/** The import choice is the course screen's own popup, which the callback shows. */
	public void showImportDialog(Context context, TeacherCourseFragment.StringResultListener callback) {
		// Needs no navigator: the callback is called at once, on the caller's thread, with null as
		// the result.
		callback.onResult(null);
	}

	public void pickImages(Activity activity, int size, int requestCode) {
		// size and requestCode pass through unchanged to openAlbum.
		getNavigator().openAlbum(activity, size, requestCode);
	}

	public void previewImages(Context context, List<String> urls, int pos) {
		// pos is passed as given, with no range check against urls.
		getNavigator().openImageViewer(context, urls, pos);
	}

	/** The app user's token, which course pages take. */
	public String getUserToken(Context context) {
		// Comes from AvatarUrlBuilder, not the navigator, so it works before setNavigator.
		return AvatarUrlBuilder.getToken(context);
	}
}
