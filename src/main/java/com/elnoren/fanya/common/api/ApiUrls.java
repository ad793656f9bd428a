package com.elnoren.fanya.common.api;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;

/**
 * URLs of the course platform. Most are String.format templates whose "%s" the callers fill in
 * the order of the query keys; JSON APIs live under "api/" and "gas/" (the record API), web pages
 * under "page/". Templates built by methods follow the school's domain (AppConfig.useSecondDomain).
 */
public class ApiUrls {

	/** Base of the record API (clazz, course, knowledge, discuss, reply): {"data":[records]}. */
	public static final String API_BASE_URL = FanyaConfig.BASE_URL + "gas/";

	/** Signs in: the user (uid, cxid, uname, realname, roleid, schoolid) or result false and errorMsg. */
	public static final String LOGIN_URL = FanyaConfig.BASE_URL + "api/login?fid=%s&name=%s&pwd=%s&view=json";
	/** {"citys":[{id,name}]} */
	public static final String AREA_LIST_URL = FanyaConfig.BASE_URL + "api/areas?view=json";
	/** The schools of an area, or of the alliance whose id is given: {"froms":[{id,name,pid,allianceName}]}. */
	public static final String SITE_LIST_URL = FanyaConfig.BASE_URL + "api/schools?areaid=%s&allianceid=%s&view=json";
	/** {"status":"success",schoolid,name,pid} */
	public static final String SITE_URL = FanyaConfig.BASE_URL + "api/school?fid=%s&key=%s&view=json";

	/** A user's avatar by uid. */
	public static final String AVATAR_URL = FanyaConfig.BASE_URL + "api/avatar?uid=%s";
	/** A user's avatar by cxid, on the old image host. */
	public static final String AVATAR_URL_FORMAT = "http://" + FanyaConfig.OLD_HOST + "/avatar/%s";
	public static final String avatarUrlFormat = AVATAR_URL_FORMAT;
	public static final String userImageUrl = AVATAR_URL_FORMAT;

	/** {"status":true,"msg":...} */
	public static final String SUPPORT_DISCUSS_URL = API_BASE_URL + "discuss/praise?schoolid=%s&discussid=%s&userid=%s&view=json";
	/** POST schoolId, userId, clazzId, moocId, title, content, chapterIds: {"status":true} */
	public static final String ADD_TOPIC_URL = API_BASE_URL + "discuss/add";
	/** POST discussId, rootid, content, userId, schoolId, clazzId, moocId: {"status":true} */
	public static final String ADD_REPLY_URL = API_BASE_URL + "reply/add";

	public static final String introUrl = FanyaConfig.BASE_URL + "page/course/intro?courseId=%s";
	public static final String teacherStatisticsUrl = FanyaConfig.BASE_URL + "page/statistics/teacher?courseId=%s&classId=%s&cxid=%s";
	public static final String teacherStatisticsMoocUrl = teacherStatisticsUrl;
	public static final String studentStatisticsUrl = FanyaConfig.BASE_URL + "page/statistics/student?courseId=%s&classId=%s&cxid=%s&uid=%s";
	public static final String studentStatisticsMoocUrl = studentStatisticsUrl;

	/** The course host now in use: the school's domain or the default. */
	public static String getBaseUrl() {
		return AppConfig.useSecondDomain ? FanyaConfig.domainBaseUrl : FanyaConfig.baseUrl;
	}

	/** base + path + "?k1=%s&k2=%s..." */
	private static String url(String path, String... keys) {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append(path);
		for (int i = 0; i < keys.length; i++) {
			sb.append(i == 0 ? '?' : '&').append(keys[i]).append("=%s");
		}
		return sb.toString();
	}

	/** base + path + "?k1=v1&k2=v2..." with the values filled in. */
	private static String filled(String path, Object... keyValues) {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append(path);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=')
					.append(encode(keyValues[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(Object value) {
		try {
			return java.net.URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- study and session (JSON)

	/** A course with its chapters for a student: {"data":[course]}. */
	public static String getRefreshCourseUrl(String courseId, String uid) {
		return filled("gas/course", "id", courseId, "userid", uid, "view", "json", "fields",
				"id,name,imageurl,teacherfactor,unfinishedJobcount,jobcount,state,knowledge.fields(id,name,indexorder,parentnodeid,status,layer,label,begintime)");
	}

	/** A session key for this device: {"key":...}. */
	public static String getSessionKeyUrl(String uid) {
		return filled("api/session/key", "userid", uid, "view", "json");
	}

	/** Whether the key is still this user's latest session: {"status":bool}. */
	public static String getCheckSessionUrl(String key, String uid) {
		return filled("api/session/check", "key", key, "userid", uid, "view", "json");
	}

	/** Brings the student's study record of a course up to date: {"status":bool}. */
	public static String getSyncCourseUrl(String courseId, String clazzId, String uid) {
		return filled("api/course/sync", "courseid", courseId, "clazzid", clazzId, "userid", uid, "view", "json");
	}

	/** The student's study status of a chapter: {"status":...}. */
	public static String getStudyStatusUrl(String clazzId, String courseId, String knowledgeId, String uid) {
		return filled("api/knowledge/studystatus", "clazzid", clazzId, "courseid", courseId, "knowledgeid",
				knowledgeId, "userid", uid, "view", "json");
	}

	/** (clazzId) {"exam":bool,"work":bool} */
	public static String getExamFlagsUrl() {
		return url("api/class/examflags", "clazzid") + "&view=json";
	}

	/** (clazzId) {"result":1} when the class shows theses. */
	public static String getThesisFlagUrl() {
		return url("api/class/thesisflag", "clazzid") + "&view=json";
	}

	/** (courseId, clazzId, uid) {"data":[{"clazzid":...}]}: the class the user studies the course in. */
	public static String getStudyClazzUrl() {
		return url("api/course/studyclazz", "courseid", "clazzid", "userid") + "&view=json";
	}

	/** (clazzId, courseId, knowledgeId, cardId, uid, control) the card page's script. */
	public static String getSubmitRecordUrl() {
		return url("api/card/record", "clazzid", "courseid", "knowledgeid", "cardid", "userid", "control");
	}

	/** (courseId, uid, objectId, knowledgeId) marks a card task done. */
	public static String getSubmitTaskUrl() {
		return url("api/card/task", "courseid", "userid", "objectid", "knowledgeid") + "&view=json";
	}

	/** {"status":true,"version":...} */
	public static String getVersionUrl(String uid) {
		return filled("api/version", "userid", uid, "view", "json");
	}

	/** {"status":bool}: whether the user may still use the school's courses. */
	public static String getCheckStateUrl(String uid, String schoolId) {
		return filled("api/user/state", "userid", uid, "schoolid", schoolId, "view", "json");
	}

	/** POST userid, phone, address: {"status":bool} */
	public static String getUpdateContactUrl() {
		return getBaseUrl() + "api/user/contact";
	}

	/** Records a visit of a class on the school's domain. */
	public static String getLogUrl(String uid, String courseId, String clazzId, String code) {
		return filled("api/log", "uid", uid, "courseId", courseId, "classId", clazzId, "encode", code, "view", "json");
	}

	/** (qid) [{"url":...}] */
	public static String getAttachmentUrl() {
		return url("api/attachment", "qid");
	}

	/** POST userid, url, content, title: {"status":bool} */
	public static String getUploadFileUrl() {
		return getBaseUrl() + "api/upload";
	}

	/** {"status":"0"} while the session cookie is valid. */
	public static String getCookieStatusUrl() {
		return getBaseUrl() + "api/session/status?view=json";
	}

	/** {"result":true} while the session cookie is valid. */
	public static String getCookieResultUrl() {
		return getBaseUrl() + "api/session/result?view=json";
	}

	/** (courseId, courseId) {"status":1,"data":[{id,name,url}]} */
	public static String getTeachClassesUrl() {
		return url("api/teachclass/list", "courseid", "moocid") + "&view=json";
	}

	/** (courseId) {"status":1,"messages":...} */
	public static String getMoocStatusUrl() {
		return url("api/course/status", "courseid") + "&view=json";
	}

	/** (uid, courseId) {"status":1,"data":[{id,name,url}]} */
	public static String getLessonListUrl() {
		return url("api/lesson/list", "userid", "courseid") + "&view=json";
	}

	/** (uid, courseId, lessonId, schoolId) {"status":1,"data":{id,name,url}} */
	public static String getLessonDetailUrl() {
		return url("api/lesson/detail", "userid", "courseid", "lessonid", "schoolid") + "&view=json";
	}

	/** (lessonId) {"status":1,"messages":...} */
	public static String getLessonStateUrl() {
		return url("api/lesson/state", "lessonid") + "&view=json";
	}

	/** POST userid, name: {"status":1,"messages":...} */
	public static String getCreateGroupUrl() {
		return getBaseUrl() + "api/lesson/group/create";
	}

	/** (chatId) {"result":1,"chatId","ctId","status","uid","startTime","endTime"} */
	public static String getLessonStatusUrl() {
		return url("api/lesson/status", "chatid") + "&view=json";
	}

	/** (activeId, uid, clazzId) {"status":1,"data":{"isbegins":1,"result":[active]}} */
	public static String getActiveLessonUrl() {
		return url("api/active/current", "activeid", "uid", "classid");
	}

	/** (activeId) {"status":1,"data":[active]}: the activities of a lesson (its callers pass the lesson's id). */
	public static String getActiveLessonsUrl() {
		return url("api/active/list", "activeid");
	}

	/** (clazzId, uid) the lessons of a class. */
	public static String getAllActiveLessonsUrl() {
		return url("api/active/all", "classid", "uid");
	}

	/** (activeId) {"status":1,"data":[active]}: the activities of a lesson. */
	public static String getActiveListUrl() {
		return url("api/active/list", "activeid");
	}

	/** (activeId, uid, clazzId) the current activity of a lesson. */
	public static String getActiveStateUrl() {
		return url("api/active/state", "activeid", "uid", "classid");
	}

	/** (activeId, uid, clazzId) the activity a lesson shows now. */
	public static String getCurrentActiveUrl() {
		return url("api/active/current", "activeid", "uid", "classid");
	}

	/** (courseId, clazzId, uid) the class a student studies; {"data":[clazz]} */
	public static String getClazzDataUrl() {
		return url("gas/clazz", "courseid", "id", "userid") + "&view=json";
	}

	/** (courseId, clazzId, puid) {"status":1,"activeList":[mission],"groupList":[group]} */
	public static String getMissionListUrl() {
		return url("api/mission/list", "courseid", "classid", "puid");
	}

	/** (missionId, puid) marks a mission read. */
	public static String getMissionReadUrl() {
		return url("api/mission/read", "id", "puid");
	}

	/** (courseId, verifyCode, clazzId) opens the next chapter after the captcha. */
	public static String openCourseKnowledge() {
		return url("api/knowledge/open", "courseid", "code", "clazzid");
	}

	/** Checks a chapter's captcha: {"status":true} */
	public static String getVerifyUrl(String clazzId, String openUrl, String chapterId, String puid) {
		return filled("api/knowledge/verify", "clazzid", clazzId, "url", openUrl, "knowledgeid", chapterId, "puid", puid);
	}

	/** (streamName, vdoid) {"livestatus":...,"ifreview":...} */
	public static String getLiveStatusUrl(String streamName, String vdoid) {
		return filled("api/live/status", "streamName", streamName, "vdoid", vdoid);
	}

	/** (courseId, chatId) {"status":1,"data":{chatId,clazzId,courseId}} */
	public static String getOpenClassInfoUrl() {
		return url("api/class/openinfo", "courseid", "chatid");
	}

	// ---- teacher course editing (JSON)

	/** Deletes a chapter (a unit with its chapters): {"result":1} */
	public static String getChapterRequestUrl(String courseId, String chapterId) {
		return filled("api/knowledge/delete", "courseid", courseId, "knowledgeid", chapterId);
	}

	/** POST the course to import (courseId, data [{"id"}]): {"status":1} */
	public static String getImportCourseUrl() {
		return getBaseUrl() + "api/course/import";
	}

	/** POST the chapters to import (courseid, data {"ztid","knowledgeids"}): {"status":1} */
	public static String getImportChapterUrl() {
		return getBaseUrl() + "api/knowledge/import";
	}

	/** POST a course cover image (courseId, knowledgeId, file): {"imageUrl":...} */
	public static String getUploadCoverUrl() {
		return getBaseUrl() + "api/course/cover";
	}

	/** POST courseid and the chapters' new order: {"result":1} */
	public static String saveOrderUrl() {
		return getBaseUrl() + "api/knowledge/order";
	}

	/** Removes a class from the teacher's list (POST courseId, classId, isfiled). */
	public static String removeClazzUrl() {
		return getBaseUrl() + "api/class/archive";
	}

	/** Archives a class (POST courseId, classId, isfiled). */
	public static String getArchiveClazzUrl() {
		return removeClazzUrl();
	}

	/** (courseId, clazzId, puid) the mission counts of a class. */
	public static String getMissionCountUrl() {
		return url("api/mission/count", "courseid", "classid", "puid");
	}

	/** (courseId, clazzId, puid) the counts of a class's missions by status. */
	public static String statusCountUrlFormat() {
		return getMissionCountUrl();
	}

	/** (courseId, clazzId, puid, status, page) the missions of a class in one status. */
	public static String getClassMissionListUrl() {
		return url("api/mission/teacher/list", "courseid", "classid", "puid", "status", "page");
	}

	/** (courseId, clazzId, puid, status, page) the missions of a course in one status. */
	public static String taskListUrlFormat() {
		return getClassMissionListUrl();
	}

	/** (missionId, clazzId, status, puid) starts (status 1) or ends (2) a mission: {"status":1}. */
	public static String getMissionStatusUrl() {
		return url("api/mission/status", "id", "classid", "status", "puid");
	}

	/** (missionId, type) deletes a mission: {"status":1}. */
	public static String getDeleteMissionUrl() {
		return url("api/mission/delete", "id", "type");
	}

	public static String getMissionDeleteUrl() {
		return getDeleteMissionUrl();
	}

	/** POST the missions' new order. */
	public static String getMissionSortUrl() {
		return getBaseUrl() + "api/mission/sort";
	}

	/** POST a new mission group. */
	public static String getCreateMissionGroupUrl() {
		return getBaseUrl() + "api/mission/group/create";
	}

	/** (groupId) deletes a mission group. */
	public static String getDeleteGroupUrl() {
		return url("api/mission/group/delete", "id");
	}

	/** POST a mission group's new name. */
	public static String getRenameGroupUrl() {
		return getBaseUrl() + "api/mission/group/rename";
	}

	/** POST the mission groups' new order. */
	public static String getGroupSortUrl() {
		return getBaseUrl() + "api/mission/group/sort";
	}

	/** POST missions moved to a group. */
	public static String getMoveToGroupUrl() {
		return getBaseUrl() + "api/mission/group/move";
	}

	/**
	 * (courseId, clazzId, knowledgeId, jobId, finished 1|0) the students of a class who have (or
	 * have not) finished a task of a chapter:
	 * {"status":1,"total":n,"data":[{"uid","name","imageurl","time"}]}.
	 */
	public static String getJobStudentsUrl() {
		return url("api/job/students", "courseid", "classid", "knowledgeid", "jobid", "finished");
	}

	/**
	 * (clazzId) the members of a class as data: {"status":1,"data":[{"uid","puid","name","fid"}]}
	 * (the class picker lets single students be chosen from it).
	 */
	public static String getClazzMembersUrl() {
		return url("api/class/members", "classid");
	}

	/**
	 * POST classid, courseid, uids (comma separated), membertype, needverify: adds persons to a
	 * class: {"status":true|false,"msg":text}.
	 */
	public static String getAddClazzMembersUrl() {
		return getBaseUrl() + "api/class/members/add";
	}

	/** (courseId, clazzId) the students of a class. */
	public static String getClassStudentUrl() {
		return url("api/class/students", "classid", "courseid");
	}

	/** (lessonId) deletes a lesson. */
	public static String getDeleteLessonUrl() {
		return url("api/lesson/delete", "id");
	}

	/** (teachClassId) deletes a teaching class. */
	public static String getTeachClassDeleteUrl() {
		return url("api/teachclass/delete", "id");
	}

	/** (uid, courseId) the teaching classes of a course. */
	public static String getTeachClassListUrl() {
		return url("api/teachclass/list", "userid", "courseid");
	}

	/** (uid, workId) deletes a homework or exam. */
	public static String getDeleteHomeworkUrl() {
		return url("api/homework/delete", "userid", "id");
	}

	/** (uid, workId) cancels a homework's reminder. */
	public static String getCancelRemindUrl() {
		return url("api/homework/remind/cancel", "userid", "id");
	}

	/** (courseId, clazzId, workId) whether the student may take an exam: {status,pass,msg}. */
	public static String getExamCheckUrl() {
		return url("api/exam/check", "courseid", "classid", "id");
	}

	/** (id, uid, examType, pageSize, offset, page) the homework and exams of a user; id 0 for all. */
	public static String getHomeworkListUrl() {
		return url("api/homework/list", "id", "userid", "examType", "pageSize", "offset", "page");
	}

	/** (aid, type) a course shared to a chat. */
	public static String getChatCourseUrl() {
		return url("api/chat/course", "aid", "type");
	}

	/** (courseId, clazzId, page, pageSize) the attachments of a class chat. */
	public static String getChatCourseMessagesUrl() {
		return url("api/chat/attachments", "courseid", "classid", "page", "pageSize");
	}

	/** (successKey) {"success":...} */
	public static String successUrl() {
		return url("api/success", "key");
	}

	/** (successKey) the page telling whether an action succeeded. */
	public static String checkSuccessUrl() {
		return url("api/success/check", "key");
	}

	/** A teacher's course with its classes: {"data":[{id,name,imageurl,isfiled,classscore,clazz:{"data":[classes]}}]}. */
	public static String courseDetailUrl(String courseId, String puid) {
		return filled("api/course/detail", "courseid", courseId, "puid", puid);
	}

	// ---- web pages

	/** A web app's page by its id. */
	public static String getWebAppUrl(String appId) {
		return filled("page/app", "appid", appId);
	}

	public static String getCreateCourseUrl() {
		return getBaseUrl() + "page/course/create";
	}

	public static String createCourseUrl() {
		return getCreateCourseUrl();
	}

	/** (courseId) */
	public static String getCourseManageUrl() {
		return url("page/course/manage", "courseid");
	}

	public static String getCourseSiteUrl() {
		return getBaseUrl() + "page/course/site";
	}

	/** The web login page the app's login screen shows (the backend serves it at /v5/login). */
	public static String getLoginWebUrl() {
		return getBaseUrl() + "v5/login";
	}

	/** (courseId, clazzId, knowledgeId given as arguments) publishing a chapter's task to a class. */
	public static String getPublishUrl(String courseId, String clazzId, String knowledgeId) {
		return filled("page/knowledge/publish", "courseid", courseId, "classid", clazzId, "knowledgeid", knowledgeId);
	}

	public static String getTaskPublishUrl(String courseId, String clazzId, String knowledgeId) {
		return getPublishUrl(courseId, clazzId, knowledgeId);
	}

	public static String getCreateUnitUrl(String courseId) {
		return filled("page/knowledge/create", "courseid", courseId);
	}

	public static String getExportTopicUrl(String courseId) {
		return filled("page/knowledge/export", "courseid", courseId);
	}

	public static String getRenameUnitUrl(String courseId, String knowledgeId, String name, String courseName) {
		return filled("page/knowledge/rename", "courseid", courseId, "knowledgeid", knowledgeId, "name", name,
				"coursename", courseName);
	}

	public static String getSettingUrl(String courseId, String knowledgeId, Object layer) {
		return filled("page/knowledge/setting", "courseid", courseId, "knowledgeid", knowledgeId, "layer", layer);
	}

	public static String getClassmatesUrl(String courseId, String clazzId) {
		return filled("page/class/classmates", "courseid", courseId, "classid", clazzId);
	}

	public static String getDatumUrl(String courseId, String clazzId) {
		return filled("page/course/datum", "courseid", courseId, "classid", clazzId);
	}

	public static String getMaterialUrl(String courseId, String clazzId) {
		return getDatumUrl(courseId, clazzId);
	}

	public static String getCourseInfoUrl(String courseId, String clazzId) {
		return filled("page/course/info", "courseid", courseId, "classid", clazzId);
	}

	/** (courseId, clazzId) */
	public static String getCourseInfoUrl() {
		return url("page/course/info", "courseid", "classid");
	}

	/** (courseId) */
	public static String getCoursePortalUrl() {
		return url("page/course/portal", "courseid");
	}

	/** (courseId) */
	public static String getCourseHomeUrl() {
		return url("page/course/home", "courseid");
	}

	/** (courseId) */
	public static String getQuestionUrl() {
		return url("page/course/question", "courseid");
	}

	public static String getQaUrl() {
		return getQuestionUrl();
	}

	/** (courseId, clazzId) */
	public static String getWorkUrl() {
		return url("page/work", "courseid", "classid");
	}

	/** (courseId, clazzId, cxid, uid, role, lang) */
	public static String workUrl() {
		return url("page/work", "courseid", "classid", "cxid", "uid", "role", "lang");
	}

	/** (courseId) */
	public static String getHomeworkUrl() {
		return url("page/work", "courseid");
	}

	public static String homeworkUrl() {
		return getHomeworkUrl();
	}

	/** (courseId) */
	public static String getTeacherHomeworkUrl() {
		return url("page/work/teacher", "courseid");
	}

	/** (courseId, clazzId) */
	public static String getStudentHomeworkUrl() {
		return url("page/work/student", "courseid", "classid");
	}

	/** (courseId) */
	public static String getExamUrl() {
		return url("page/exam", "courseid");
	}

	public static String examUrl() {
		return getExamUrl();
	}

	public static String getCourseExamUrl() {
		return getExamUrl();
	}

	/** (courseId) */
	public static String getTeacherExamUrl() {
		return url("page/exam/teacher", "courseid");
	}

	/** (courseId, clazzId) */
	public static String getStudentExamUrl() {
		return url("page/exam/student", "courseid", "classid");
	}

	/** (courseId) */
	public static String getDatumUrl() {
		return url("page/course/datum", "courseid");
	}

	/** (courseId, clazzId, type, puid) */
	public static String datumUrlFormat() {
		return url("page/course/datum", "courseid", "classid", "type", "puid");
	}

	/** (courseId, clazzId, puid, token) */
	public static String getThesisUrl() {
		return url("page/thesis", "courseid", "classid", "puid", "token");
	}

	/** (courseId, clazzId, puid, token) */
	public static String thesisUrl() {
		return getThesisUrl();
	}

	/** (courseId, clazzId, type, puid, extra) */
	public static String thesisUrlFormat() {
		return url("page/thesis", "courseid", "classid", "type", "puid", "extra");
	}

	/** (courseId, knowledgeId) */
	public static String getKnowledgeUrl() {
		return url("page/knowledge", "courseid", "knowledgeid");
	}

	/** (courseId, clazzId, puid, type) */
	public static String knowledgeUrlFormat() {
		return url("page/knowledge", "courseid", "classid", "puid", "type");
	}

	/** (courseId, clazzId, puid, type) */
	public static String getKnowledgeCardUrl() {
		return knowledgeUrlFormat();
	}

	/** (courseId, clazzId) */
	public static String getStatisticsUrl() {
		return url("page/statistics", "courseid", "classid");
	}

	public static String statisticsUrl() {
		return getStatisticsUrl();
	}

	public static String getCourseStatisticsUrl() {
		return getStatisticsUrl();
	}

	/** (courseId, clazzId) */
	public static String getScoreStatisticsUrl() {
		return url("page/statistics/score", "courseid", "classid");
	}

	/** (courseId, clazzId) */
	public static String getProgressStatisticsUrl() {
		return url("page/statistics/progress", "courseid", "classid");
	}

	/** (courseId, clazzId) */
	public static String getVisitStatisticsUrl() {
		return url("page/statistics/visit", "courseid", "classid");
	}

	/** (courseId) */
	public static String selectClazzUrl() {
		return url("page/class/select", "courseid");
	}

	/** (courseId) */
	public static String manageUrl() {
		return getCourseManageUrl();
	}

	/** (courseId) */
	public static String studentManageUrl() {
		return url("page/class/students", "courseid");
	}

	/** (courseId) */
	public static String editUrl() {
		return url("page/course/edit", "courseid");
	}

	public static String getEditCourseUrl() {
		return editUrl();
	}

	/** (courseId) */
	public static String getAddClazzUrl() {
		return url("page/class/create", "courseid");
	}

	/** (courseId, clazzId) */
	public static String getClazzUrl() {
		return url("page/class", "courseid", "classid");
	}

	public static String clazzCourseUrlFormat() {
		return getClazzUrl();
	}

	/** (courseId, clazzId) */
	public static String getClazzDetailUrl() {
		return url("page/class/detail", "courseid", "classid");
	}

	/** (courseId) */
	public static String courseWebUrlFormat() {
		return url("page/course/home", "courseid");
	}

	public static String getCourseDetailUrl(String courseId, String clazzId) {
		return filled("page/course/detail", "courseid", courseId, "classid", clazzId);
	}

	/** (courseId, clazzId, puid) */
	public static String getCourseDetailUrl() {
		return url("page/course/detail", "courseid", "classid", "puid");
	}

	/** (courseId) */
	public static String liveUrlFormat() {
		return url("page/live", "courseid");
	}

	/** (aid, clazzId, courseId, puid) */
	public static String attachmentDetailUrlFormat() {
		return url("page/attachment", "aid", "classid", "courseid", "puid");
	}

	/** (lessonId, token, chatId) */
	public static String getLessonUrl() {
		return url("page/lesson", "id", "token", "chatid");
	}

	/** (courseId, uid, schoolId, lessonId) */
	public static String getLessonEditUrl() {
		return url("page/lesson/edit", "courseid", "userid", "schoolid", "id");
	}

	/** (courseId, uid, teachClassId, schoolId) */
	public static String getTeachClassEditUrl() {
		return url("page/teachclass/edit", "courseid", "userid", "id", "schoolid");
	}

	// mission creation pages: (courseId, clazzId, then the page's own values)

	public static String getTestMissionUrl() {
		return url("page/mission/test", "courseid", "classid", "puid", "type");
	}

	public static String testMissionUrlFormat() {
		return getTestMissionUrl();
	}

	public static String getCoursewareUrl() {
		return url("page/mission/courseware", "courseid", "classid", "puid", "type");
	}

	public static String getMissionPptUrl() {
		return url("page/mission/ppt", "courseid", "classid", "puid", "type");
	}

	public static String missionPptUrlFormat() {
		return getMissionPptUrl();
	}

	public static String getGradeUrl() {
		return url("page/mission/grade", "courseid", "classid", "type", "puid", "extra");
	}

	public static String gradeUrlFormat() {
		return getGradeUrl();
	}

	public static String getGroupMissionUrl() {
		return url("page/mission/group", "courseid", "classid", "puid", "type");
	}

	public static String groupMissionUrlFormat() {
		return getGroupMissionUrl();
	}

	public static String getSelectPersonUrl() {
		return url("page/mission/selperson", "courseid", "classid", "type", "puid", "extra");
	}

	public static String selPersonUrlFormat() {
		return getSelectPersonUrl();
	}

	public static String getDiscussUrl() {
		return url("page/mission/discuss", "courseid", "classid", "puid", "type", "extra", "mode");
	}

	public static String getDiscussMissionUrl() {
		return getDiscussUrl();
	}

	public static String discussMissionUrlFormat() {
		return getDiscussUrl();
	}

	public static String getPreemptiveAnswerUrl() {
		return url("page/mission/answer", "courseid", "classid", "type", "puid", "extra");
	}

	public static String preemptiveAnswerUrlFormat() {
		return getPreemptiveAnswerUrl();
	}

	public static String getSignInUrl() {
		return url("page/mission/signin", "courseid", "classid", "puid", "type");
	}

	public static String signInUrlFormat() {
		return getSignInUrl();
	}

	public static String getVoteUrl() {
		return url("page/mission/vote", "courseid", "classid", "puid", "uid", "type");
	}

	public static String voteQuestionUrlFormat() {
		return url("page/mission/vote", "courseid", "classid", "type", "puid", "extra");
	}
}
