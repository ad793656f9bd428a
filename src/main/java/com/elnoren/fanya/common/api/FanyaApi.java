package com.elnoren.fanya.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.common.utils.HttpUtil;
import com.android.common.utils.JsonUtil;
import com.android.common.utils.LogUtils;
import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.FilePaths;
import com.elnoren.fanya.common.model.Area;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussReply;
import com.elnoren.fanya.common.model.JsonModelParser;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.fanya.common.model.LessonStatus;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.fanya.common.model.User;
import com.elnoren.fanya.common.model.VideoTest;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.EncryptUtil;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static. Calls that swap hosts read
 * AppConfig.useSecondDomain at request time, so the flag must already be set by a login or
 * class-list call.
 */
public class FanyaApi {
	
	 public static final int KIND_ONE=1;
	 public static final int KIND_TWO=2;
	 public static final int KIND_THREE=3;
	 public static final int KIND_FOUR=4;
	 public static final int KIND_FIVE=5;
	 public static final int KIND_SIX=6;
	 public static final int KIND_SEVEN=7;
	 
    /**
     * Request code passed to startActivityForResult when handleVerifyCode opens the captcha screen
     * on an Activity. It is not final, so any code can change it.
     */
    public static int requestCode=2112;
	/**登录*/
	public static User login(Context context, String aName, String aPassword, String aFid, String aEnc) {
		// Returns null when there is no answer, the school's domain lookup returns null or the
		// JSON cannot be read. When the server answers result false, it returns a User whose only
		// field set is msg. Otherwise it returns the parsed user.
		User user = null;
		
		//修改API
		loadSchoolDomain(aFid);
		String response = null;
		// The domain lookup just above must run first, because it sets AppConfig.thirdPartyOauth,
		// and that flag picks the login path here.
		if(AppConfig.thirdPartyOauth){
			//第三方OAuth登录
			Bundle params=new Bundle();
			// Fields for the SSO form post; aEnc is sent as sign.
			params.putString("schoolid", aFid);
			params.putString("name", aName);
			params.putString("", aPassword);
			params.putString("sign", aEnc);
			response = HttpUtil.post("http://sso.course-platform.example/sso/caslogin",params);
		}
		else{
			// Non-SSO path: LOGIN_URL is formatted with fid, name and password, in that order.
			response=HttpUtil.get(String.format(ApiUrls.LOGIN_URL, aFid, aName, aPassword), null);
		}
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// result false means the server rejected the sign-in. errorMsg is returned on an
				// otherwise empty User so the caller can show it.
				boolean isLoginSuccess = json.optBoolean("result");
				if(!isLoginSuccess){
					String msg = json.optString("errorMsg");
					user = new User();
					user.msg = msg;
					return user;
				}else{
					//保存该单位信息
					String schoolid = json.optInt("schoolid")+"";
					// The site is fetched and saved before the user is parsed, so later calls that
					// read AvatarUrlBuilder.getSavedSite find it.
					Site site = getSite(schoolid+"");
					AvatarUrlBuilder.saveSite(context, site);
					
					// A second lookup, this time for the school the server reported. A null here
					// (the lookup answer was not JSON) leaves user null, so the login counts as
					// failed.
					String domain = loadSchoolDomain(schoolid+"");
					//加载不到接口地址，说明没有该单位，不再浏览下去。
					if(domain==null){
						
					}
					else{
						//加载到接口地址，判断是否使用二级域名
						if(!"".equals(domain)){
							// A non-empty domain string keeps the base host; an empty one, in the
							// else branch, switches every later URL to FanyaConfig.domainBaseUrl.
							AppConfig.useSecondDomain=false;
						}
						else{
							AppConfig.useSecondDomain=true;
						}
						// Parsed only after useSecondDomain is set, because parseUser reads the
						// flag to build the avatar URL.
						user = parseUser(response, context);
					}
				}
			} catch (Exception e) {
				// Any parse or network error is logged, and user keeps whatever it held, normally
				// null.
				LogUtils.error(e.toString(),e);
			}
		}

		return user;
	}
	
	
	public static boolean isUserValid(User user) {
		return false;
	}

	/**
	 * Returns null for an empty or unparsable string. Returns a User with no fields set when the
	 * JSON has no uid. Otherwise it copies cxid, email, uid, uname, realname, roleid and schoolid,
	 * and keeps the raw JSON in jsonString.
	 */
	public static User parseUser(String aResponseString, Context context) {
		User user = null;

		if (!TextUtils.isEmpty(aResponseString)) {
			try {
				JSONObject json = new JSONObject(aResponseString);
				user = new User();
				if (json.has("uid")) {
					user.jsonString = aResponseString;
					user.id = JsonUtil.getString(json,"cxid");
					user.email = JsonUtil.getString(json,"email");
					user.userid = JsonUtil.getString(json,"uid");
					user.username = JsonUtil.getString(json, "uname");
					user.name = JsonUtil.getString(json, "realname");
					user.roleid = JsonUtil.getString(json, "roleid");
					user.schoolid = JsonUtil.getString(json, "schoolid");
					// AVATAR_URL is formatted with the uid. When the second domain is on, its
					// baseUrl part is replaced by domainBaseUrl first, so the path stays and only
					// the host part changes.
					String tempURl=ApiUrls.AVATAR_URL;
					user.system="";
					if(AppConfig.useSecondDomain){
						//替换域名头像地址
						tempURl=tempURl.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
						
						//二级域名
						user.system="";
					}
					String avatar = String.format(tempURl, user.userid);
					user.imageurl = avatar;
				}
			} catch (Exception e) {
				LogUtils.error(e.toString(),e);
			}
		}

		return user;
	}

	/**
	 * Returns the classes the user aUid belongs to, each with its course. Returns null when the
	 * domain lookup gives null or the answer cannot be parsed; classes without a course are
	 * dropped.
	 */
	public static ArrayList<Clazz> getClazzList(Context context, String aUid) {
		ArrayList<Clazz> aClazzList = null;
		// The saved user may be absent. An empty User is then used, so the domain lookup runs with
		// a null schoolid instead of failing.
		User user = AvatarUrlBuilder.getUser(context);
		if(user == null){
			user = new User();
		}
		String fid=user.schoolid;
		//修改接口地址
		fid=loadSchoolDomain(fid);
		//如果为空说明接口不通，抛出空值，不再继续浏览
		if(fid==null){
			return aClazzList;
		}
		//判断二级域名
		else{
			// An empty string selects the second domain, the same rule login applies.
			if("".equals(fid)){
				AppConfig.useSecondDomain=true;
			}
			else{
				AppConfig.useSecondDomain=false;
			}
		}
		JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
		// course.fields(...) asks the server to nest each class's course, with the listed fields,
		// inside the class record.
		StringBuilder builder = new StringBuilder(ApiUrls.API_BASE_URL)
				.append("clazz?userid=").append(aUid)
				.append("&view=json")
				.append("&fields=").append("courseid,id,creatorname,name,speakername,jobfinishcount,bbsid,course.fields(creator,id,imageurl,jobcount,name,provideschool,state,teacherfactor)");
		
		if(AppConfig.useSecondDomain){
			// This overwrites the first baseUrl.length() characters, so it only works if
			// API_BASE_URL begins with FanyaConfig.baseUrl.
			builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(builder.toString(), null);
		try {
			JSONObject json = new JSONObject(response);
			// A captcha demand only opens the verify screen. The return value is ignored, so
			// parsing goes on with the same JSON.
			checkVerifyCode(json, context);// 统一处理返回数据
			aClazzList = parser.parseList(json);
			if(aClazzList != null){
				// The loop walks backwards so that removing index i does not shift entries still
				// to be checked. For [a, b(no course), c] it keeps c, removes b, then keeps a.
				for(int i=aClazzList.size()-1; i>= 0; i--){
					//去掉没有课程的班级 
					if(aClazzList.get(i).course == null){
						aClazzList.remove(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null or unparsable answer makes the whole result null, never a partial list.
			aClazzList = null;
		}
		
		return aClazzList;
	}
	
	//获取教师所有课程
		public static ArrayList<Course> getTeachCourses(Context context) {

			// Returns the courses the saved user teaches (isteachcourse=true), each with its
			// classes. Returns null on a null domain lookup, an empty answer or a JSON error.
			ArrayList<Course> courseList = null;
			User user = AvatarUrlBuilder.getUser(context);
			if(user == null){
				user = new User();
			}
			String fid=user.schoolid;
			//修改API
			fid=loadSchoolDomain(fid);
			if(fid==null){
				return courseList;
			}
			else{
				if("".equals(fid)){
					AppConfig.useSecondDomain=true;
				}
				else{
					AppConfig.useSecondDomain=false;
				}
			}

			JsonModelParser<Course> parser = new JsonModelParser<Course>(Course.class);

			// The user id comes from AvatarUrlBuilder.getUserId. The User above only supplies the
			// school id for the domain lookup.
			String aUid = AvatarUrlBuilder.getUserId(context);
			StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("course?userid=")
					.append(aUid).append("&view=json").append("&isteachcourse=true").append("&fields=")
					.append("id,name,imageurl,provideschool,teacherfactor,clazz.fields(id,name,courseid,creatorname)");
			if(AppConfig.useSecondDomain){
				builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
			}
			String response = HttpUtil.get(builder.toString(), null);
			// Empty answers return null here, because the catch below handles only JSONException.
			if (TextUtils.isEmpty(response)) {
				return courseList;
			}
			try {
				JSONObject json = new JSONObject(response);
				checkVerifyCode(json, context);// 统一处理返回数据
				courseList = parser.parseList(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return courseList;
		}

	/**
	 * Returns up to 100 discussions of a class and course, ordered by delicate. They can be
	 * narrowed to one chapter, and with aFilterDiscuss only delicate ones are kept. Returns null
	 * on any failure.
	 */
	public static ArrayList<Discuss> getDiscussList(Context context, String aClazzId, String aKnowledgeId, Course aCourse, boolean aFilterDiscuss) {
		ArrayList<Discuss> discussList = null;
		
		// A null or blank chapter id becomes "0" (for example "  " gives "0"), so the query always
		// carries a knowledgeid value.
		if (aKnowledgeId == null || "".equals(aKnowledgeId.trim())) {
			aKnowledgeId = "0";
		}

		JsonModelParser<Discuss> parser = new JsonModelParser<Discuss>(Discuss.class);
		StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("discuss?fields=")
				.append(parser.getFields()).append("&view=json")
				.append("&clazzid=%s&courseid=%s&knowledgeid=%s&schoolid=%s&onlydelicate=%s&limit=100&order=delicate");
		// Placeholders in order: clazzid, courseid, knowledgeid, the saved site's id as schoolid,
		// and the filter flag as "true" or "false". aCourse and the saved site must be non-null,
		// because both are dereferenced here.
		String url = String.format(builder.toString(), aClazzId, aCourse.id, aKnowledgeId, AvatarUrlBuilder.getSavedSite(context).id, aFilterDiscuss+"");

		if(AppConfig.useSecondDomain){
			// Here the swap uses String.replace, which replaces baseUrl wherever it occurs in the
			// URL, not only at the start.
			url = url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			checkVerifyCode(json, context);// 统一处理返回数据
			discussList = parser.parseList(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return discussList;
	}

	/**
	 * Calls SUPPORT_DISCUSS_URL for one discussion and passes the server's msg to aHandler as a
	 * toast task. Returns true only when the server answers status true; a missing status counts
	 * as false.
	 */
	public static boolean supportDiscuss(Context context, String aDiscussId, Handler aHandler) {
		boolean aResult = false;
		// Format order: the saved site's id, the discussion id, then the user id.
		String url = String.format(ApiUrls.SUPPORT_DISCUSS_URL, AvatarUrlBuilder.getSavedSite(context).id, aDiscussId, AvatarUrlBuilder.getUserId(context));
		if(AppConfig.useSecondDomain){
			url= url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			
			checkVerifyCode(json, context);// 统一处理返回数据 
			
			boolean status = json.optBoolean("status", false);
			String msg = json.optString("msg");
			// With a null handler the message is skipped and only the boolean reports the outcome.
			if (aHandler != null) {
				aHandler.post(new ToastMessageTask(context, msg));
			}
			if (status) {
				return true;
			}
		} catch (Exception e) {
			// Failures such as no answer or bad JSON post a generic error toast instead of the
			// server's text.
			Log.w("Api", "discussSupport error!", e);
			if (aHandler != null) {
				aHandler.post(new ToastErrorTask(context));
			}
			
		}
		return aResult;
	}

	/**
	 * Loads the replies of aDiscuss into a new Discuss that carries only the id and replyList.
	 * Returns null when aDiscuss is null or the answer is empty. A parse error still returns the
	 * new Discuss, with no replies.
	 */
	public static Discuss getDiscussReplies(Context context, Discuss aDiscuss) {
		Discuss discuss = null;
		if (aDiscuss != null) {
			discuss = new Discuss();
			discuss.id = aDiscuss.id;
			
			JsonModelParser<DiscussReply> parser = new JsonModelParser<DiscussReply>(DiscussReply.class);
			StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("reply?order=delicate&discussid=%s&schoolid=%s&fields=")
							.append(parser.getFields()).append("&view=json");
			// Format order: discussid, then the saved site's id as schoolid.
			String url = String.format(builder.toString(), aDiscuss.id, AvatarUrlBuilder.getSavedSite(context).id);

			if(AppConfig.useSecondDomain){
				url = url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
			}
			String response = HttpUtil.get(url, null);
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					checkVerifyCode(json, context);// 统一处理返回数据
					discuss.replyList = parser.parseList(json);
				} catch (Exception e) {
					LogUtils.error(e.toString(),e);
				}
			} else {
				discuss = null;
			}
		} else {
			discuss = null;
		}
		return discuss;
	}

	/**
	 * Posts a new discussion topic for a class. Returns true only when the server answers status
	 * true. An empty answer, a missing status key (getBoolean throws) or bad JSON gives false.
	 */
	public static boolean addTopic(Context context,
								   String userid,
								   String clazzId,
								   String moocid,
								   String title,
								   String content,
								   List<String> chapterIds,
								   boolean playgame,
								   String sourceTag) {
		boolean aResult = false;
		Bundle params = new Bundle();
		params.putString("schoolId", AvatarUrlBuilder.getSavedSite(context).id);
		params.putString("userId", userid);
		params.putString("clazzId", clazzId);
		params.putString("moocId", moocid);
		params.putString("title", title);
		params.putString("content", content);
		params.putString("", playgame ? "1" : "0");
		params.putString("", sourceTag);
		params.putString("view", "json");
		// Chapter ids are sent only when present, joined by commas: ["3", "7"] gives "3,7".
		if ((chapterIds != null) && (!chapterIds.isEmpty())) {
			String chapterParam = TextUtils.join(",", chapterIds);
			params.putString("chapterIds", chapterParam);
		}
		String url = ApiUrls.ADD_TOPIC_URL;
		if(AppConfig.useSecondDomain){
			url=url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.post(url, params);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				checkVerifyCode(json, context);// 统一处理返回数据
				boolean status = json.getBoolean("status");
				if(status){
					return true;
				}
			} catch (Exception e) {
				LogUtils.error(e.toString(),e);
			}
		} 
		return aResult;
	}

	/**
	 * Posts a reply under a discussion, sending aRootId as rootid next to the discussion id.
	 * Returns true only on status true, under the same rules as addTopic.
	 */
	public static boolean addDiscussReply(Context context, String aDisccussId, String aRootId, String aContent, String clazzId, String moocid) {
		boolean aResult = false;
		Bundle params = new Bundle();
		String auth = "";
		// getUser must return a user here, because roleid is read without a null check.
		if (!"".equals(AvatarUrlBuilder.getUser(context).roleid)) {
			auth = "";
		}
		params.putString("discussId", aDisccussId);
		params.putString("rootid", aRootId);
		params.putString("content", aContent);
		params.putString("userId", AvatarUrlBuilder.getUserId(context));
		params.putString("schoolId", AvatarUrlBuilder.getSavedSite(context).id);
		params.putString("clazzId", clazzId);
		params.putString("moocId", moocid);
		params.putString("", auth);
		params.putString("view", "json");
		String url = ApiUrls.ADD_REPLY_URL;
		if(AppConfig.useSecondDomain){
			//二级域名
			url=url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.post(url, params);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);

				checkVerifyCode(json, context);// 统一处理返回数据
				boolean status = json.getBoolean("status");
				if(status){
					return true;
				}
			} catch (Exception e) {
				LogUtils.error(e.toString(),e);
			}
		} 
		return aResult;
	}

	/**
	 * Keeps the course session cookie fresh. The map's "result" is "0" when the session is valid.
	 * When a fetch was needed, the map comes from fetchCookieStatus or fetchCookieResult and may
	 * be null. The cached case returns a new map holding only result "0".
	 */
	public static Map<String, String> updateCookie(Context context) {
		Map<String, String> resultMap = new HashMap<String, String>();
		
		SharedPreferences pref = context.getSharedPreferences("course",
				Context.MODE_PRIVATE);
		// Time of the last successful renewal, kept in the "course" preferences. It is 0 before
		// the first renewal, so the first call always renews.
		long lastTime = pref.getLong("last_update_cookie", 0);

		// 超过30分钟则重新更新cookie
		if (System.currentTimeMillis() - lastTime > 1800000L) {
			// 1800000 ms is 30 minutes. If the last renewal was at time T, a call at T+31 min
			// clears the flag and renews, while one at T+20 min reuses the session.
			AppConfig.cookieUpdated = false;
		}

		// cookieUpdated is a static shared by the whole process. One successful renewal covers
		// every caller until it expires or the process ends.
		if (!AppConfig.cookieUpdated) {
			User user = AvatarUrlBuilder.getUser(context);
			if(user == null){
				user = new User();
			}
			// useCookieStatusApi picks which of the two renewal endpoints to ask. Both report
			// success as result "0".
			if(AppConfig.useCookieStatusApi){
				resultMap = fetchCookieStatus(context, AvatarUrlBuilder.getUserId(context));
			}
			else{
				resultMap = fetchCookieResult(context, AvatarUrlBuilder.getUserId(context));		
			}
			// Only a "0" result stores the flag and the timestamp. A failure leaves both
			// unchanged, so the next call tries again.
			if (resultMap != null && TextUtils.equals("0", resultMap.get("result"))) {
				AppConfig.cookieUpdated = true;
				pref.edit().putLong("last_update_cookie",
						System.currentTimeMillis()).commit();
			}
		} else {
			resultMap.put("result", "0");
		}
		return resultMap;
	}
	
	//获取课程详细
	public static Course getCourseDetail(Context context, String aCourseId) {

		// Returns a course with its chapters (knowledge), their cards and job counts, or null on
		// any failure. Unlike getCourse, it does not ask for classes.
		Course course = null;

		JsonModelParser<Course> parser = new JsonModelParser<Course>(Course.class);
		StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("course?id=").append(aCourseId).append("&fields=")
				.append("id,name,mappingcourseid,imageurl,teacherfactor,unfinishedJobcount,jobcount,state,knowledge.fields(id,name,indexOrder,parentnodeid,status,layer,label,card.fields(id,title,cardorder,knowledgeid))")
				.append("&view=json");
		if(AppConfig.useSecondDomain){
			builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(builder.toString(), null);
		try {
			JSONObject json = new JSONObject(response);
			checkVerifyCode(json, context);// 统一处理返回数据
			course = parser.parseOne(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}
	
	
	/**
	 * 加载当前班级信息，用于详细课程学习
	 */
	public static Clazz getClazzDetail(Context context, String aClazzId) {

		// Goes on only if the current course already has classes or refreshCourse returns a
		// course; because of ||, refreshCourse runs only when the first test fails. Its result is
		// not stored, so the class-id fallback below still reads AppConfig.currentCourse.
		Clazz clazz = null;
		if ((AppConfig.currentCourse != null && AppConfig.currentCourse.clazzList != null && AppConfig.currentCourse.clazzList.size() != 0)||(refreshCourse(context, AppConfig.currentCourse)!=null)) {
			
			// A null id falls back to the first class of the current course.
			if(aClazzId==null && (AppConfig.currentCourse!=null && AppConfig.currentCourse.clazzList!=null && AppConfig.currentCourse.clazzList.size()>0))
			{
				//如果需要加载的班级Id为空，则定义为第一个班级
				aClazzId=AppConfig.currentCourse.clazzList.get(0).id;
			}
			
			JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
			StringBuilder builder = new StringBuilder(ApiUrls.API_BASE_URL)
					.append("clazz?id=").append(aClazzId).append("&fields=")
					.append("id,studentcount,name,bbsid,chatid,course.fields(id,name,knowledge.fields(id,name,parentnodeid,indexorder,layer,label,jobfinishcount,status,jobcount))")
					.append("&view=json");
			if(AppConfig.useSecondDomain){
				builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
			}
			String response = HttpUtil.get(builder.toString(), null);
			try {
				JSONObject json = new JSONObject(response);
				// Passing true means context must be an Activity, because a captcha demand starts
				// the verify screen for a result.
				handleVerifyCode(json, context, true);// 统一处理返回数据
				clazz = parser.parseOne(json);
			} catch (Exception e) {
				e.printStackTrace();
				clazz = null;
			}
		}
		return clazz;
	}
	
	//明确登录的学生，才执行该方法
	public static Course refreshCourse(Context context, Course course) {

		// Returns null when the renewal fails, course is null, a captcha is demanded or parsing
		// fails.
		Course result = null;
		
		// The renewal runs before the null check on course, so even a null course triggers it.
		Map<String, String> params = updateCookie(context);
		String status = params == null ? null : params.get("result");
		if(TextUtils.equals("0", status)){
			JsonModelParser<Course> parser = new JsonModelParser<Course>(Course.class);
			String uid = AvatarUrlBuilder.getUserId(context);
			
			if(course == null){
				return result;
			}
			
			// The URL comes whole from ApiUrls.getRefreshCourseUrl, and the domain swap used
			// elsewhere is not applied to it.
			String url = ApiUrls.getRefreshCourseUrl(course.id, uid);
			
			String response = HttpUtil.get(url, null);
			try {
				JSONObject json = new JSONObject(response);
				
				if(handleVerifyCode(json, context, true)){
					return result;
				}
				
				result = parser.parseOne(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**通过班级loadCourse*/
	public static Result getClazzInfo(Context context, String clazzId) {

		// The Result has status 1 with the parsed Clazz, or status 0 with the raw request map when
		// the map holds no response. If the map is null or an exception is thrown, the Result is
		// returned as it was created.
		Result result = new Result();
		Map<String, String> params = new HashMap<String, String>();
		JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
		StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("clazz?id=").append(clazzId)
				.append("&fields=").append("id,bbsid,classscore,isstart,chatid,name,state,isthirdaq,visiblescore,begindate,course.fields(id,name,classscore,imageurl,privately,teacherfactor,unfinishedJobcount,jobcount,state,knowledge.fields(id,name,indexOrder,parentnodeid,status,layer,label,begintime,attachment.fields(id,type,objectid,extension,name).type(video)))").append("&view=json");

		if(AppConfig.useSecondDomain){
			builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}
		try {
			Map<String, String> resultMap = null;
			// The map's "response" entry holds the body. On failure the whole map, tagged below,
			// is returned as the Result's data.
			resultMap = HttpRequestUtils.getResponseMap(builder.toString(), true);
			if(resultMap == null){
				return result;
			}
			
			// Each request tags its map with its own code: "01" here, "02" in
			// loadChapterJobStatus, "03" and "04" in the cookie calls, "05" in getCourseInfo.
			resultMap.put("code", "01");//编码
			
			String response = resultMap.get("response");
			
			if (response != null) {
				JSONObject json = new JSONObject(response);
				handleVerifyCode(json, context, true);// 统一处理返回数据

				Clazz clazz = parser.parseOne(json);
				
				// isstart is read straight from data[0] with a default of true, overriding
				// whatever the parser set, so a class without the key counts as started.
				JSONArray array = json.optJSONArray("data");
				JSONObject clazzJson = array.optJSONObject(0);
				boolean isstart = clazzJson.optBoolean("isstart", true);
				clazz.isstart = isstart;
				
				result.setData(clazz);
				result.setStatus(1);
			}else{
				result.setData(resultMap);
				result.setStatus(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**通过课程loadCourse*/
	public static Result getCourseInfo(Context context, String classId) {

		// Loads only the course and marks it canStudy false; loadClazzStatus uses this for users
		// with no class of their own. The Result follows the same rules as getClazzInfo, with map
		// code "05".
		Result result = new Result();
		Map<String, String> params = new HashMap<String, String>();
		JsonModelParser<Course> parser = new JsonModelParser<Course>(Course.class);
		
		StringBuilder builder=new StringBuilder(ApiUrls.API_BASE_URL).append("course?id=").append(classId)
				.append("&fields=").append("id,name,classscore,imageurl,privately,teacherfactor,knowledge.fields(id,name,indexOrder,parentnodeid,status,layer,label,begintime).display(1)")
				.append("&view=json");
		if(AppConfig.useSecondDomain){
			builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}

		try {
			Map<String, String> resultMap = null;
			
			resultMap = HttpRequestUtils.getResponseMap(builder.toString(), true);
			if(resultMap == null){
				return result;
			}
			
			resultMap.put("code", "05");//编码
			
			String response = resultMap.get("response");
			
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				handleVerifyCode(json, context, true);// 统一处理返回数据

				Course course = parser.parseOne(json);
				
				course.canStudy = false;//不能自主访问
				
				result.setData(course);
				result.setStatus(1);
			}else{
				result.setData(resultMap);
				result.setStatus(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**获取章节考试的状态*/
	public static String loadExamFlags(Context context, Clazz clazz) {

		// Sets showExam and showWork on clazz.course from the exam and work keys (a missing key
		// counts as false) and returns "success". Returns null on a captcha or any failure;
		// clazz.course must be set.
		String result = null;
		String url = ApiUrls.getExamFlagsUrl();
		url = String.format(url, clazz.id);
		//使用登录后的cookie即可以访问
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return result;
			}
			
			clazz.course.showExam = json.optBoolean("exam", false);
			clazz.course.showWork = json.optBoolean("work", false);
			
			result = "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets clazz.showThesis from result == 1 and returns "success" only in that case. Every other
	 * outcome, including a captcha or an error, returns null.
	 */
	public static String loadThesisFlag(Context context, Clazz clazz) {
		JSONObject json = null;
		String response = null;
		try{
			String url = ApiUrls.getThesisFlagUrl();
			url=String.format(url, clazz.id);
			response = HttpUtil.get(url, null);
			json=new JSONObject(response);
			
			//处理cookie失效
			if(handleVerifyCode(json, context, true)){
				return null;
			}
			
			//成功
			if(json.optInt("result")==1){
				clazz.showThesis=true;
				return "success";
			}
			else{
				clazz.showThesis=false;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	//新接口需要对权限管理的情况进行处理
	public static String getStudyClazzId(Context context, String clazzId, String courseId) {

		// Asks which class the user may study in for this course. Possible results:
		// data[0].clazzid; "noClazz" when data is empty; "look" (no class id given) or "study"
		// (class id given) when there is no answer; "" on a captcha or parse error.
		// loadClazzStatus branches on these values.
		String studyClazzId = null;
		String uid = AvatarUrlBuilder.getUserId(context);
		String url = String.format(ApiUrls.getStudyClazzUrl(), courseId, clazzId, uid);
		
		//使用登录后的cookie即可以访问
		String response = HttpUtil.get(url, null);
		
		// Only a null answer reaches this branch. An empty string goes to the JSON branch, fails
		// to parse and ends as "".
		if(response == null){
			//该账号有权限进入，但是班级Id错误，则进入观摩模式。
			studyClazzId = clazzId == null ? "look" : "study";
		}
		else{
			try {
				JSONObject json = new JSONObject(response);
				if(handleVerifyCode(json, context, true)){
					return "";
				}
				
				JSONArray classArray = json.optJSONArray("data");
				//没有权限进入则为空
				if(classArray.length() == 0){
					studyClazzId =  "noClazz";
				}
				else{
					JSONObject clazzJson = classArray.getJSONObject(0);
					studyClazzId = clazzJson.optString("clazzid");
				}
			} catch (Exception e) {
				e.printStackTrace();
				studyClazzId = "";
			}
		}
		
		return studyClazzId;
	}
	
	/**
	 * Decides how the user enters a class. "noClazz" and "look" load the course read-only.
	 * Otherwise the class is loaded, and if its state is not 1, a visit log is sent and the
	 * chapter job status is loaded. The Result holds the class when its status is not 0.
	 */
	public static Result loadClazzStatus(Context context, Clazz clazz) throws Exception{
		Result result = new Result();
		boolean closeAQ = false;
		// clazz.course must be set, because its id goes into the permission query.
		String studyClazzId = getStudyClazzId(context, clazz.id, clazz.course.id);
		if("noClazz".equals(studyClazzId) || "look".equals(studyClazzId)){
			//课程信息为java对象
			result = getCourseInfo(context, clazz.course.id);
			if(result.getStatus() != 0){
				// The new course replaces the class's course, and the caller's own clazz object is
				// returned as data.
				clazz.course = (Course) result.getData();
				//关闭自愿访问
				clazz.course.justSeeStatus();
				result.setData(clazz);
			}
		}
		else if("error".equals(studyClazzId)){
			result.setStatus(0);
		}
		else{
			// "study" means there was no answer but a class id was given: the requested id is used
			// and hasSign stays false. An id supplied by the server sets hasSign true.
			if("study".equals(studyClazzId)){//属于机构，但班级id不是该用户所属班级的，即防止用户进入其他班级、但是又属于本机构
				closeAQ = false;
				studyClazzId = clazz.id;
			}
			else{
				closeAQ = true;
			}
			//班级信息为java对象
			result = getClazzInfo(context, studyClazzId);
			if(result.getStatus() != 0){
				//成功则返回Clazz
				Clazz resultClazz = (Clazz) result.getData();
				//允许自主访问
				resultClazz.course.canStudy = true;
	
				resultClazz.hasSign = closeAQ;
				// State 1 skips both steps below; any other state runs them, and the job-status
				// Result replaces the class Result. uploadLog's answer is ignored.
				if(resultClazz.state != 1){
					//记录访问日志
					uploadLog(context, resultClazz.course.id, resultClazz.id);
					//成功加载章节状态，否则不会显示试题、作业等
					result = loadChapterJobStatus(context, resultClazz);
				}
			}
		}
		return result;
	}
	
	//加载章节角标，获取章节考试记录等前提
	public static Result loadChapterJobStatus(Context context, Clazz clazz){
		// Fills each chapter's job counts and lock flag and sets the course's display status. With
		// no right to study, justSeeStatus is applied; for a class not started, closeStatus;
		// otherwise a POST goes to job/myjobsnodesmap. Each path returns status 1 with the clazz,
		// except a server msg or an empty answer, which give status 0.
		Result result = new Result();
		Map<String, String> params = new HashMap<String, String>();
	
		//访问权限
		if(clazz.course.canStudy){
			if(!clazz.isstart){
				//被关闭访问
				clazz.course.closeStatus();
				result.setData(clazz);
				result.setStatus(1);
			}
			else{
				StringBuilder nodesBuilder = new StringBuilder();
				// Builds "id,id,..." from the non-null chapters. Chapters 11 and 12 give "11,12,",
				// and the trailing comma is cut below, leaving "11,12".
				for(Knowledge knowledge:clazz.course.chapterList){
					if(knowledge != null){
						nodesBuilder.append(knowledge.id).append(",");
					}
				}
				if(nodesBuilder != null){
					// With no cookie or no chapters, nothing is fetched and the class is returned
					// unchanged with status 1.
					boolean cookieExist = AvatarUrlBuilder.hasCookie(context);
					//如果cookie不存在的话，不执行任何获取数据的操作
					if(cookieExist && nodesBuilder.length() > 0){
						//去掉最后一个逗号
						nodesBuilder.deleteCharAt(nodesBuilder.length()-1);
						
						long time = System.currentTimeMillis();
						// Built from baseUrl directly, so the prefix replace below swaps it
						// exactly.
						String url = new StringBuilder(FanyaConfig.baseUrl).append("job/myjobsnodesmap").toString();
						
						if(AppConfig.useSecondDomain){
							StringBuilder mBuilder= new StringBuilder(url);
							url=mBuilder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl).toString();
						}
						Bundle mxBundle = new Bundle();
						mxBundle.putString("userid", AvatarUrlBuilder.getUserId(context));
						mxBundle.putString("clazzid", clazz.id);
						mxBundle.putString("courseid", clazz.course.id);
						mxBundle.putString("time", String.valueOf(time));
						mxBundle.putString("nodes", nodesBuilder.toString());
						mxBundle.putString("view", "json");

						// postForMap returns a map whose "response" entry is the body. The map
						// itself becomes the data when the body is empty.
						Map<String, String> chapterStatusResultMap = HttpUtil.postForMap(url, mxBundle);
						
						String response = chapterStatusResultMap.get("response");
						chapterStatusResultMap.put("code", "02");
						try {
							
							if (!TextUtils.isEmpty(response)) {
								JSONObject json = new JSONObject(response);
								handleVerifyCode(json, context, true);// 统一处理返回数据
								String msg = json.optString("msg", null);
								// A msg key means the server refused; its text goes into the
								// Result with status 0.
								if(msg != null){
									result.setMessage(msg);
									result.setStatus(0);
								}
								else{
									// Each chapter id is a key of the answer. A chapter missing
									// from it makes chapterJson null, and the catch returns the
									// Result as it stood at that point.
									for(Knowledge knowledge:clazz.course.chapterList){
										JSONObject chapterJson = json.optJSONObject((knowledge.id));
										int unFinishCount = chapterJson.optInt("unfinishcount", 0);
										knowledge.jobUnfinishedCount = unFinishCount;
										knowledge.clickcount = chapterJson.optInt("clickcount",0);
										knowledge.openlock = chapterJson.optInt("openlock",0);
									}
									// Runs only after every chapter's counts and lock flag have
									// been set.
									clazz.course.calShowStatus();
									result.setStatus(1);
									result.setData(clazz);
								}
							}else{//没有返回response则返回cookie错误
								result.setStatus(0);
								result.setData(chapterStatusResultMap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						result.setStatus(1);
						result.setData(clazz);
					}
				}
			}
		}
		else{
			//匿名访问
			clazz.course.justSeeStatus();
			result.setData(clazz);
			result.setStatus(1);
		}
		return result;
	}
	
	// 获取章节解锁
	public static boolean isChapterUnlocked(Context context, String chapterId){
		// A chapter is unlocked when openlock is non-zero, or when openlock is 0 and unfinishcount
		// is exactly 0. Openlock 0 with unfinishcount 2 gives false, and a missing unfinishcount
		// reads as -1, also false. Needs AppConfig.currentClazz and currentCourse set. Returns
		// false on a captcha, an empty answer or a JSON error.
		boolean result=false;
		StringBuilder mBuilder=new StringBuilder(FanyaConfig.baseUrl).append("job/myjobsnodesmap?nodes=")
		.append(chapterId).append("&userid=").append(AvatarUrlBuilder.getUserId(context))
		.append("&clazzid=").append(AppConfig.currentClazz.id)
		.append("&courseid=").append(AppConfig.currentCourse.id).append("&view=json");
        if(AppConfig.useSecondDomain){
			mBuilder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}
		String api=mBuilder.toString();
		String responese=HttpUtil.get(api, null);
		try{
			if(!StringUtils.isEmpty(responese)){
				JSONObject json = new JSONObject(responese);
				if(checkVerifyCode(json, context)){
					return result;
				}
				JSONObject chapterJson=json.getJSONObject(chapterId);
				if(chapterJson.optInt("openlock")==0){
					if(chapterJson.optInt("unfinishcount", -1)==0){
						result=true;
					}
				}
				else{
					result=true;
				}
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}

	public static Knowledge getKnowledge(Context context, String aChapterId) {

		// Returns one chapter of the current course with every field the parser lists, or null on
		// an empty answer or an error.
		JsonModelParser<Knowledge> parser = new JsonModelParser<Knowledge>(Knowledge.class);
		StringBuilder urlBuilder = new StringBuilder(ApiUrls.API_BASE_URL).append("knowledge?id=").
		append(aChapterId).append("&courseid=").append(AppConfig.currentCourse.id).append("&fields=").append(parser.getAllFields(true)).append("&view=json");
		
		String requestUrl = urlBuilder.toString();
		// Swaps by substring: it drops baseUrl.length() characters and puts domainBaseUrl in
		// front, the same prefix rule as the builder replace.
		if(AppConfig.useSecondDomain){
			//二级域名
			requestUrl=FanyaConfig.domainBaseUrl+requestUrl.substring(FanyaConfig.baseUrl.length());
		}
		
		String response = HttpUtil.get(requestUrl, null);

		Knowledge knowledge = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				handleVerifyCode(json, context, true);// 统一处理返回数据
				knowledge = parser.parseOne(json);
			}catch (Exception e) {
				e.printStackTrace();
				knowledge = null;
			}
		}else {
			knowledge = null;
		}
		return knowledge;
	}
	
	
	/**
	 * Returns areas from the citys array. Returns null when the answer is empty, the array is
	 * empty or missing (a null array throws and is caught), or parsing fails.
	 */
	public static List<Area> getAreaList() {
		List<Area> areaList = null;
		JsonModelParser<Area> parser = new JsonModelParser<Area>(Area.class);
		String response = HttpUtil.get(ApiUrls.AREA_LIST_URL, null);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray list = json.optJSONArray("citys");
				if(list.length() != 0){
					areaList = parser.parseArray(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return areaList;
	}
	
	/**
	 * Returns the sites of an area from the froms array, with format order area id then aEnc, or
	 * null on any failure.
	 */
	public static ArrayList<Site> getSiteList(String aAreaId, String aEnc) {
		ArrayList<Site> siteList = null;
		
		JsonModelParser<Site> parser = new JsonModelParser<Site>(Site.class);
		String url = String.format(ApiUrls.SITE_LIST_URL, aAreaId, aEnc);
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			siteList = parser.parseArray(json.optJSONArray("froms"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return siteList;
	}
	
	//返回该fid对应的site
	public static Site getSite(String aFid) {
		// Returns the site for a school id; the URL carries the id plus EncryptUtil.encrypt of it
		// as the key. When status is not "success", a non-null Site with no fields set comes back.
		// Returns null on a JSON error.
		Site site = null;
		JsonModelParser<Site> parser = new JsonModelParser<Site>(Site.class);
		String key = EncryptUtil.encrypt(aFid + "");
		String url = String.format(ApiUrls.SITE_URL, aFid, key);
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			site = new Site();
			String status = json.optString("status");
			if("success".equals(status)){
				site.id = json.optString("schoolid");
				site.name = json.optString("name");
				site.pid = json.optString("pid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			site = null;
		}
		return site;
	}
	
	/**
	 * 提交记录
	 * @return 服务器返回的字符串，需要验证码时为null
	 */
	public static String submitRecord(Context context, String id, String courseid, String knowledgeid, String coursekey, String status) {
		// Format order: id, courseid, knowledgeid, coursekey, user id, status. The raw answer is
		// returned even when it is not JSON, because the parse error is only logged.
		String result = null;
		String url = String.format(ApiUrls.getSubmitRecordUrl(), id, courseid, knowledgeid, coursekey, AvatarUrlBuilder.getUserId(context), status);
		
		if(AppConfig.useSecondDomain){
			url= url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		
		String response = HttpUtil.get(url, null);
		
		result = response;
		try {
			JSONObject json = new JSONObject(response);
			if(checkVerifyCode(json, context)){
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//提交任务
	public static String submitTask(Context context, String objectId, String knowledgeId, String coursekey) {
		// With no user id it returns null and sends nothing. Otherwise it returns the raw answer:
		// an empty answer as is, null on a captcha, and the body even when it is not JSON. Format
		// order: coursekey, user id, objectId, knowledgeId.
		String result = null;
		String userId = AvatarUrlBuilder.getUserId(context);
		if(!TextUtils.isEmpty(userId)){
			
				String apiUrl= String.format(ApiUrls.getSubmitTaskUrl(), coursekey, userId, objectId, knowledgeId);
				if(AppConfig.useSecondDomain){
					apiUrl=apiUrl.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
				}
				result=HttpUtil.get(apiUrl, null);
				if(TextUtils.isEmpty(result)){
					return result;
				}
				try
				{
					JSONObject json = new JSONObject(result);
					if(handleVerifyCode(json, context, true)){
						return null;
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
		}
		return result;
	}

	public static String getLatestVersion(Context context) {
		// Returns a version only when the user id is non-blank and the server answers status true.
		// A captcha opens the verify screen, but the version is still read.
		String result = null;
		String userId = AvatarUrlBuilder.getUserId(context);
		if(userId != null && !"".equals(userId.trim())){
			String response = HttpUtil.get(ApiUrls.getVersionUrl(userId), null);
			try {
				JSONObject json = new JSONObject(response);
				checkVerifyCode(json, context);// 统一处理返回数据
				
				boolean status = json.optBoolean("status", false);
				if(status){
					result = json.optString("version");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static ApiResult checkState(Context context, String schoolId) {
		// Returns null when there is no user id, a captcha is demanded or the answer cannot be
		// read. Otherwise success defaults to true when status is missing.
		ApiResult result = null;
		String userId = AvatarUrlBuilder.getUserId(context);
		if(userId != null && !"".equals(userId.trim())){
			ApiResult r = new ApiResult();
			String response = HttpUtil.get(ApiUrls.getCheckStateUrl(userId, schoolId), null);
			try {
				JSONObject json = new JSONObject(response);
				if(checkVerifyCode(json, context)){
					return result;
				}
				
				r.success = json.optBoolean("status", true);
				r.message = json.optString("");
				
				result = r;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Posts the phone and address. Returns "success" or "fault" by status, "" on a JSON error, and
	 * null when there is no answer.
	 */
	public static String updateContact(Context context, String contact, String address, String userId) {
		String result = null;
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("phone", contact);
		params.putString("address", address);
		params.putString("view", "json");

		String url = ApiUrls.getUpdateContactUrl();
		if(AppConfig.useSecondDomain){
			//二级域名
			url=url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		
		String response = HttpUtil.post(url, params);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				checkVerifyCode(json, context);// 统一处理返回数据
				result = Boolean.valueOf(json.optBoolean("status")) ? "success" : "fault";
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", e.toString());
				result = "";
			}
		}

		return result;
	}

	/**
	 * Sends one visit record for a course and class and returns null when there is no user id.
	 * Returns the raw answer, or null on a captcha. context must be an Activity, because
	 * handleVerifyCode is called with true.
	 */
	public static String uploadLog(Context context, String coursekey, String clazzid) {
		String result = null;
		String userId = AvatarUrlBuilder.getUserId(context);
		if(userId != null && !"".equals(userId.trim())){
			// HttpUtil.getEncode supplies the encode parameter. With the second domain on,
			// ApiUrls.getLogUrl builds the whole URL instead of the fixed stat host.
			String code = HttpUtil.getEncode();
			String url = String.format("http://stat.course-platform.example/log/setlog?uid=%s&courseId=%s&classId=%s&encode=%s&view=json", userId, coursekey, clazzid, code);

			if(AppConfig.useSecondDomain){
				url = ApiUrls.getLogUrl(userId, coursekey, clazzid, code);
			}
			
			String response = HttpUtil.get(url, null);
			result = response;
			try {
				JSONObject json = new JSONObject(response);
				
				if(handleVerifyCode(json, context, true)){
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Looks up the attachment for qid and saves its file in FilePaths.downloadDir. Returns the
	 * saved path, the marker "yanzhengma" when a captcha is demanded, or null when there is no
	 * answer or anything fails.
	 */
	public static String downloadAttachment(Context context, String qid) {
		String result = null;
		String url = String.format(ApiUrls.getAttachmentUrl(), qid);
		if(AppConfig.useSecondDomain){
			url=url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(url, null);
		if(TextUtils.isEmpty(response)){
			return result;
		}
		
		// The lookup answer is a JSON array, so this object parse throws and json stays null;
		// handleVerifyCode then returns false and the array is read below. Only an object carrying
		// an error key stops the download.
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(handleVerifyCode(json, context, true)){
				return "yanzhengma";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			JSONArray array = new JSONArray(response);
			JSONObject attachment = array.optJSONObject(0);
			String attachUrl = attachment.optString("url");
			// The file name is everything after the last "/" of the url, so a url ending in
			// /files/a.pdf gives a.pdf.
			String fileName = attachUrl.substring(attachUrl.lastIndexOf("/")+1);
			URL downloadUrl = new URL(attachUrl);
			HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);

			is = conn.getInputStream();

			// mkdir creates only the last directory, not missing parents.
			if(!FilePaths.downloadDir.exists()){
				FilePaths.downloadDir.mkdir();
			}
			
			String saveFilePath = new StringBuilder(FilePaths.downloadDir.getAbsolutePath()).append("/").append(fileName).toString();
			
			File file = new File(saveFilePath);
			// The file's canonical path must lie under the download folder. A name such as ".."
			// resolves to the folder's parent and is refused with an IOException, which makes the
			// result null.
			String downloadDirPath = FilePaths.downloadDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(downloadDirPath)) {
				throw new IOException("Invalid attachment file name: " + fileName);
			}
			
			// The path is set before the copy, so a later failure must reset it; the catch and the
			// finally both do.
			result = saveFilePath;
			
			if (!file.exists()) {
				file.createNewFile();
			}
			
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			try {				
				// Any exception while closing also makes the result null.
				fos.close();
				is.close();
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 上传内容，成功后删除本地文件
	 * @param saveFilePath 本地文件地址
	 */
	public static String uploadAndDeleteFile(String file, String userid, String saveFilePath) {
		// Posts the content passed as file for a user, and deletes the local file at saveFilePath
		// only when status is true. Returns null when there is no answer or it is not JSON.
		String result = null;
		Bundle params = new Bundle();
		params.putString("userid", userid);
		params.putString("url","");
		params.putString("content", file);
		params.putString("title","");

		String url = ApiUrls.getUploadFileUrl();
		if(AppConfig.useSecondDomain){
			url=url.replace(FanyaConfig.baseUrl, FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.post(url, params);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				
				if(Boolean.valueOf(json.optBoolean("status"))){
					result = "";
					File curImageFile = new File(saveFilePath);
					curImageFile.delete();
				}
				else{
					result = "";
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", e.toString());
				result = null;
			}
		}

		return result;
	}
	
	/**
	 * Reads quiz questions of a video from a JSON array answer. Only entries whose style is QUIZ
	 * count, and their datas lists are merged in order. Returns a Result true with the list, a
	 * Result false on a captcha, or null on an empty answer or an error.
	 */
	public static TDataListOld<VideoTest> getVideoTests(Context context, String url) {
		TDataListOld<VideoTest> voids = null;
		JsonModelParser<VideoTest> parser = new JsonModelParser<VideoTest>(VideoTest.class);
		String response = HttpUtil.get(url, null);
		TDataListOld<VideoTest> result = new TDataListOld<VideoTest>();
		
		if(!TextUtils.isEmpty(response)){
			// The answer is an array, so this object parse throws, json stays null and
			// handleVerifyCode returns false; only an error object stops here.
			JSONObject json = null;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(handleVerifyCode(json, context, true)){
					result.setResult(false);
					return result;
				}
				
				JSONArray array = new JSONArray(response);
				List<VideoTest> tempList = new ArrayList<VideoTest>();

				for(int i = 0; i < array.length(); i++){
					JSONObject testJson = array.optJSONObject(i);
					String style = testJson.optString("style");

					if(!"QUIZ".equals(style)){
						continue;
					}

					JSONArray dataArray = testJson.optJSONArray("datas");
					List<VideoTest> list = new ArrayList<VideoTest>();

					list = parser.parseArray(dataArray);
					tempList.addAll(list);
				}

				result.setData(tempList);
				result.setResult(true);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return voids;
	}
	
	/**
	 * 加载学校二级域名
	 * @param schoolId 学校id
	 */
	public static String loadSchoolDomain(String schoolId) {
		
		// Looks up a school's domain settings by fid and sets AppConfig.thirdPartyOauth from
		// domain.oauth ("third" gives true). Returns "" for an empty answer, for a missing domain
		// object and after a successful read. Returns null only when the answer is not JSON, which
		// callers take as an unknown school.
		String result = null;
		String url = String.format("http://www.course-platform.example/schoolapi/stype?fid=%s", schoolId);
		String response = HttpUtil.get(url, null);
		
		// An empty answer returns before thirdPartyOauth is touched, so its previous value stays.
		if(TextUtils.isEmpty(response)){
			return "";
		}
		
		try {
			JSONObject json = new JSONObject(response);
			JSONObject domainJson = json.optJSONObject("domain");
			if(domainJson == null){//无接口则不用继续加载了
				return "";
			}
			
			String mooc = domainJson.optString("mooc");//是二级域名
			String oauth=domainJson.optString("oauth");
			//是否存在oauth
			if("third".equals(oauth)){
				AppConfig.thirdPartyOauth=true;
			}
			else{
				AppConfig.thirdPartyOauth=false;
			}
			if("".equals(mooc)){
				result="";
			}else {
                result="";
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 判断是否提示验证码，统一处理服务器返回的数据
	 * @param json 服务器返回的json数据
	 * @param context 上下文
	 * @return 如果为true，不再执行后面的代码
	 */
	public static boolean checkVerifyCode(JSONObject json, Context context) {
		// Same check with result false: the captcha screen opens with startActivity, so any
		// Context is accepted.
		return handleVerifyCode(json, context, false);
	}
	
	//需要验证码提示,才能都这么处理。这里说明cookie是存在的，但是就是没有权限浏览
	//例如进入到一个不存在的地址，例如上述的例子www.baidu.com，说明没有验证码提示，但是没有返回任何的数据。
	//特殊情况处理都这样处理，不确定性太大。
	public static boolean handleVerifyCode(JSONObject json, Context context, boolean result) {
		
		// Returns true whenever the JSON has a non-empty error key, even if the screen was not
		// opened because VerifyCodeActivity.isVisible was set. Null JSON gives false. Callers that
		// use the value stop their work on true.
		boolean aResult = false;
		
		if(json != null){
			String error = json.optString("error");
			//需要验证码提示
			if(!TextUtils.isEmpty(error)){
				
				String error_description = json.optString("error_description");
				String unlock_path = json.optString("unlock_form_path");
				String codeName = json.optString("unlock_form_ucodename");
				String imgUrl=json.optString("verify_png_path");

				// The screen gets the description, the unlock form path, the captcha image URL and
				// the form field name.
				Intent intent = new Intent(context, VerifyCodeActivity.class);
				intent.putExtra("description", error_description);
				intent.putExtra("path", unlock_path);
				intent.putExtra("imgUrl",imgUrl);
				intent.putExtra("name", codeName);
				
				//防止多个界面都调用到验证码界面
				if(!VerifyCodeActivity.isVisible){
					// 如果是刷新cookie的方法请他，则显示在对应的activity上
					if(result){
						((Activity)context).startActivityForResult(intent, requestCode);
					}
					//直接显示在屏幕最上方
					else{
						context.startActivity(intent);
					}
				}

				aResult = true;
			}
		}
		
		return aResult;
	}

	/**
	 * Appends "?key=value" to url as given. Returns "success" when the answer has success true,
	 * and null otherwise.
	 */
	public static String callSuccessUrl(Context context, String key, String value, String url) {
		String result = null;
		url=url+"?"+key+"="+value;

		String response = HttpUtil.get(url.toString(), null);
		
		try {
			JSONObject json = new JSONObject(response);
			checkVerifyCode(json, context);// 统一处理返回数据
			boolean success = json.optBoolean("success");
			if(success){
				result="success";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the request yields no map. Otherwise returns the map tagged "04", with
	 * result set to the server's status text, or "1" for an empty answer. updateCookie counts only
	 * "0" as renewed.
	 */
	public static Map<String, String> fetchCookieStatus(Context context, String userid){
		Map<String, String> result = null;
		Map<String, String> resultMap = null;
		
		String url = ApiUrls.getCookieStatusUrl() + "&userid=" + userid;
		try {
			resultMap = HttpRequestUtils.getResponseMap(url, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(resultMap == null){
			return result;
		}

		try{
			resultMap.put("code", "04");//编码
			
			String response = resultMap.get("response");
			
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				checkVerifyCode(json, context);// 统一处理返回数据
				String status = json.optString("status");
				resultMap.put("result", status);
			}else{
				//认为失败
				resultMap.put("result", "1");
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultMap;
	}
	
	/**
	 * Like fetchCookieStatus, but the map is tagged "03". The boolean result key maps to "0" when
	 * true and "1" when false, and an empty answer also gives "1".
	 */
	public static Map<String, String> fetchCookieResult(Context context, String userid){
		Map<String, String> result = null;
		Map<String, String> resultMap = null;
		
		String url = ApiUrls.getCookieResultUrl() + "&userid=" + userid;
		try {
			resultMap = HttpRequestUtils.getResponseMap(url, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(resultMap == null){
			return result;
		}

		try{
			resultMap.put("code", "03");//编码
			
			String response = resultMap.get("response");
			
			if (!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				

				checkVerifyCode(json, context);// 统一处理返回数据
				boolean success = json.optBoolean("result");
				if(success){
					resultMap.put("result", "0");
				}
				else{
					resultMap.put("result", "1");
				}
			}else{
				//认为失败
				resultMap.put("result", "1");
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultMap;
	}
	
	/**
	 * 教师所有教学班接口
	 * @param context 上下文
	 * @param courseId 课程id
	 * @return 请求成功返回数据结构
	 */
	public static TDataListOld<TeachClass> getTeachClasses(Context context, String courseId) {
		// Returns null when no current course or class is set, on a captcha, or on an error.
		// Status 1 gives result true, with mastSort as the message and id, name and url per class;
		// any other status gives result false with messages. Format order: courseId, then the
		// current course's id.
		TDataListOld<TeachClass> voids = null;
		TDataListOld<TeachClass> result = new TDataListOld<TeachClass>();
		List<TeachClass> tempList = new ArrayList<TeachClass>();
		
		if(AppConfig.currentCourse == null || AppConfig.currentClazz == null){
			return voids;
		}
		
		String url = String.format(ApiUrls.getTeachClassesUrl(), courseId, AppConfig.currentCourse.id);
		
		String response = HttpUtil.get(url, null);
		
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return voids;
			}
			int status = json.optInt("status");//1代表有效
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			
			if(status == 1){
				result.setResult(true);
				result.setMsg(mastSort);
				
				JSONArray array = json.optJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject testJson = array.optJSONObject(i);

					TeachClass tc = new TeachClass();
					tc.id = testJson.optString("id");
					tc.name = testJson.optString("name");
					tc.url = testJson.optString("url");
					tempList.add(tc);
				}
				result.setData(tempList);
			}
			else{
				result.setResult(false);
				result.setMsg(messages);
			}
			voids = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return voids;
	}
	
	//查询课程状态
	public static ApiResult queryMoocStatus(Context context, String courseId) {
		
		// Always returns an ApiResult. success is set only for status 1, and message comes from
		// messages. A captcha or an error returns it with its defaults.
		ApiResult result = new ApiResult();
		String url = String.format(ApiUrls.getMoocStatusUrl(), courseId);
		
		String response = HttpUtil.get(url, null);
		
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return result;
			}
			int status = json.optInt("status");//1为有效
			String messages = json.optString("messages");
			
			if(status == 1){
				result.success = true;
			}
			else{
				result.success = false;
			}
			result.message = messages;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取班级下面所有课
	 * @param context 上下文
	 * @return 返回请求后的数据解析数据
	 */
	public static TDataListOld<Lesson> getLessonList(Context context) {
		// Lists the lessons of the current course for the user, under the same status and null
		// rules as getTeachClasses.
		TDataListOld<Lesson> voids = null;
		TDataListOld<Lesson> result = new TDataListOld<Lesson>();
		String uid = AvatarUrlBuilder.getUserId(context);
		List<Lesson> tempList = new ArrayList<Lesson>();
		
		if(AppConfig.currentCourse == null || AppConfig.currentClazz == null){
			return voids;
		}
		
		String url = String.format(ApiUrls.getLessonListUrl(), uid, AppConfig.currentCourse.id);
		
		String response = HttpUtil.get(url, null);
		
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return voids;
			}
			
			int status = json.optInt("status");//1代表有效
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			
			if(status == 1){
				result.setResult(true);
				result.setMsg(mastSort);
				
				JSONArray array = json.optJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject testJson = array.optJSONObject(i);

					Lesson lesson = new Lesson();
					lesson.id = testJson.optString("id");
					lesson.name = testJson.optString("name");
					lesson.url = testJson.optString("url");
					
					tempList.add(lesson);
				}
				result.setData(tempList);
			}
			else{
				result.setResult(false);
				result.setMsg(messages);
			}
			voids = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return voids;
	}
	
	/**
	 * 获取某课节课的详情
	 * @param context 上下文
	 * @param lessonId 响应的课id
	 * @return 返回的数据解析
	 */
	public static TDataListOld<Lesson> getLessonDetail(Context context, String lessonId) {
		TDataListOld<Lesson> voids = null;
		TDataListOld<Lesson> result = new TDataListOld<Lesson>();
		User user = AvatarUrlBuilder.getUser(context);
		List<Lesson> tempList = new ArrayList<Lesson>();
		
		if(AppConfig.currentCourse == null || AppConfig.currentClazz == null){
			return voids;
		}
		
		// Here data is one object, so the list holds a single lesson. Format order: user id,
		// current course id, lessonId, school id; the saved user must exist.
		String url = String.format(ApiUrls.getLessonDetailUrl(), user.userid, AppConfig.currentCourse.id, lessonId, user.schoolid);
		
		String response = HttpUtil.get(url, null);
		
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return voids;
			}
			
			int status = json.optInt("status");//1代表有效
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			
			if(status == 1){
				result.setResult(true);
				result.setMsg(mastSort);
				
				JSONObject dataJson = json.optJSONObject("data");

				Lesson lesson = new Lesson();
				lesson.id = dataJson.optString("");
				lesson.name = dataJson.optString("name");
				lesson.url = dataJson.optString("url");
				
				tempList.add(lesson);
				result.setData(tempList);
			}
			else{
				result.setResult(false);
				result.setMsg(messages);
			}
			voids = result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return voids;
	}
	
	//判断课节的状态
	public static ApiResult queryLessonStatus(Context context, String lessonId) {
		
		// Works like queryMoocStatus, for a single lesson.
		ApiResult result = new ApiResult();
		String url = String.format(ApiUrls.getLessonStateUrl(), lessonId);
		
		String response = HttpUtil.get(url, null);
		
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return result;
			}
			int status = json.optInt("status");//1为有效
			String messages = json.optString("messages");
			
			if(status == 1){
				result.success = true;
			}
			else{
				result.success = false;
			}
			result.message = messages;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 创建分组接口
	 * @param context 上下文
	 * @param userId 用户id
	 * @param name 组名
	 * @return 请求成功返回的结构
	 */
	public static ApiResult createGroup(Context context, String userId, String name) {
		// Posts the group name. An empty answer returns the default ApiResult; otherwise status 1
		// sets success. This URL gets no domain swap.
		ApiResult result = new ApiResult();
		
		String url = ApiUrls.getCreateGroupUrl();
		Bundle params = new Bundle();
		params.putString("", userId);
		params.putString("name", name);
		
		String response = HttpUtil.post(url, params);
		if(TextUtils.isEmpty(response)){
			return result;
		}
		try {
			JSONObject json = new JSONObject(response);
			if(handleVerifyCode(json, context, true)){
				return result;
			}
			int status = json.optInt("status");//1为有效
			String messages = json.optString("messages");
			
			if(status == 1){
				result.success = true;
			}
			else{
				result.success = false;
			}
			result.message = messages;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/** A teacher's course with its chapters (and their cards) and classes; null when it fails. */
	public static Course getCourse(Context context, String courseId) {
		Course course = null;
		JsonModelParser<Course> parser = new JsonModelParser<Course>(Course.class);
		StringBuilder builder = new StringBuilder(ApiUrls.API_BASE_URL).append("course?id=").append(courseId)
				.append("&fields=")
				.append("id,name,mappingcourseid,imageurl,teacherfactor,state,isfiled,classscore,knowledge.fields(id,name,indexorder,parentnodeid,status,layer,label,begintime,card.fields(id,title,cardorder,knowledgeid)),clazz.fields(id,name,courseid,studentcount,bbsid,chatid,isretire,state)")
				.append("&view=json");
		if (AppConfig.useSecondDomain) {
			builder.replace(0, FanyaConfig.baseUrl.length(), FanyaConfig.domainBaseUrl);
		}
		String response = HttpUtil.get(builder.toString(), null);
		try {
			JSONObject json = new JSONObject(response);
			// The captcha check runs only for its side effect; parsing continues either way.
			checkVerifyCode(json, context);// 统一处理返回数据
			course = parser.parseOne(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}

	/** Loads a student's class as loadClazzStatus does. */
	public static Result loadClazz(Context context, Clazz clazz) throws Exception {
		return loadClazzStatus(context, clazz);
	}

	/**
	 * Loads the class again with its chapters and their job status, keeping whether the student
	 * may study it; the Result holds the class, or the failed request's map with status 0.
	 */
	public static Result loadClazzInfo(Context context, Clazz clazz) {
		// getClazzInfo parses a new Clazz, so canStudy and hasSign are copied from the caller's
		// object before the job status, which reads canStudy.
		Result result = getClazzInfo(context, clazz.id);
		if (result.getStatus() != 0 && result.getData() instanceof Clazz) {
			Clazz loaded = (Clazz) result.getData();
			loaded.course.canStudy = clazz.course.canStudy;
			loaded.hasSign = clazz.hasSign;
			if (loaded.state != 1) {
				result = loadChapterJobStatus(context, loaded);
			}
		}
		return result;
	}

	/** Renews the course session cookie; the map's "result" is "0" when the session is valid. */
	public static Map<String, String> updateStatus(Context context) {
		return updateCookie(context);
	}

	/** Renews the session and reloads the job status of the class's chapters in place. */
	public static Result updateStatus(Context context, Clazz clazz) throws Exception {
		// Only a null map fails here. A map whose result is not "0" still goes on to
		// loadChapterJobStatus, which fetches nothing without a cookie.
		Map<String, String> status = updateCookie(context);
		if (status == null || clazz == null) {
			throw new IOException("course session not renewed");
		}
		return loadChapterJobStatus(context, clazz);
	}

	/** Brings the student's study record of the course up to date; false when it fails. */
	public static boolean syncCourseStatus(Context context, String courseId, String clazzId) {
		// Format order: course id, class id, user id. Returns true only when status is true and no
		// captcha was demanded.
		String response = HttpUtil.get(ApiUrls.getSyncCourseUrl(courseId, clazzId, AvatarUrlBuilder.getUserId(context)), null);
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (checkVerifyCode(json, context)) {
				return false;
			}
			return json.optBoolean("status");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The student's study status of a chapter, or null when the student may not study it (no
	 * answer, the server asked for a captcha, or no status).
	 */
	public static String getStudyStatus(Context context, String clazzId, String courseId, String knowledgeId) {
		String url = ApiUrls.getStudyStatusUrl(clazzId, courseId, knowledgeId, AvatarUrlBuilder.getUserId(context));
		String response = HttpUtil.get(url, null);
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (handleVerifyCode(json, context, true)) {
				return null;
			}
			// An empty status string also gives null.
			String status = json.optString("status", null);
			return TextUtils.isEmpty(status) ? null : status;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A session key for this device, which checkSession later asks about; null when it fails. */
	public static String fetchSessionKey(Context context) {
		String response = HttpUtil.get(ApiUrls.getSessionKeyUrl(AvatarUrlBuilder.getUserId(context)), null);
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			// Only the key field is read; this answer gets no captcha check.
			return new JSONObject(response).optString("key", null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Whether the key is still the user's latest session: success false once another client
	 * signed in with the account; null when the server cannot be asked.
	 */
	public static ApiResult checkSession(Context context, String key) {
		String response = HttpUtil.get(ApiUrls.getCheckSessionUrl(key, AvatarUrlBuilder.getUserId(context)), null);
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			ApiResult result = new ApiResult();
			// success defaults to true when status is missing, so only an explicit false reports
			// another sign-in.
			result.success = json.optBoolean("status", true);
			result.message = json.optString("msg");
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Deletes a lesson: success when the server answers status 1. */
	public static ApiResult deleteLesson(Context context, String lessonId) {
		return delete(context, String.format(ApiUrls.getDeleteLessonUrl(), lessonId));
	}

	/** Deletes a teaching class: success when the server answers status 1. */
	public static ApiResult deleteTeachClass(Context context, String teachClassId) {
		return delete(context, String.format(ApiUrls.getTeachClassDeleteUrl(), teachClassId));
	}

	/**
	 * Shared by deleteLesson and deleteTeachClass: it sends a GET, sets success when status is 1
	 * and takes the message from messages. On any error the message becomes the app's error_data
	 * string.
	 */
	private static ApiResult delete(Context context, String url) {
		ApiResult result = new ApiResult();
		String response = HttpUtil.get(url, null);
		try {
			JSONObject json = new JSONObject(response);
			if (handleVerifyCode(json, context, true)) {
				return result;
			}
			result.success = json.optInt("status") == 1;
			result.message = json.optString("messages");
		} catch (Exception e) {
			e.printStackTrace();
			result.message = context.getString(com.elnoren.fanya.aphone.R.string.error_data);
		}
		return result;
	}

	/**
	 * 获取课时状态
	 * @param context 上下文
	 * @param clazzId 课id
	 * @return 课时状态，解析失败返回null
	 */
	public static LessonStatus getLessonStatus(Context context, String clazzId) {
		String response = null;
		
		response = HttpUtil.get(String.format(ApiUrls.getLessonStatusUrl(), clazzId), null);
		
		// result is always copied; the other fields only when it is 1. Returns null when the
		// answer cannot be parsed, which includes no answer.
		LessonStatus lt = new LessonStatus();
		
		try {
			JSONObject json = new JSONObject(response);
			lt.result = json.optInt("result");
			if(lt.result == 1){
				lt.chatId = json.optString("chatId");
				lt.ctId = json.optString("");
				lt.status = json.optInt("status");
				lt.uid = json.optString("uid");
				lt.startTime = json.optString("startTime");
				lt.endTime = json.optString("endTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
			lt = null;
		}
		return lt;
	}
	
	/**
	 * 直播是否开课
	 */
	public static LessonActive getActiveLesson(Context context, int activeId, String uid,
                                               String clazzId) {
		// Returns null when there is no answer or status is not 1. isbegins 1 maps the first
		// result entry through JsonHelper and marks it begun; any other value returns a blank
		// LessonActive marked not begun. Format order: activeId, uid, clazzId.
		LessonActive la = null;
		String url = String.format(ApiUrls.getActiveLessonUrl(), activeId, uid, clazzId);
		String response = HttpUtil.get(url, null);
		
		try {
			if(!TextUtils.isEmpty(response)){
				JSONObject json = new JSONObject(response);
				// 判断是否是调用成功
				if(json.optInt("status") == 1){
					JSONObject jsonObject = json.optJSONObject("data");
					int isbegins = jsonObject.optInt("isbegins");
					if(isbegins == 1){
						JSONArray jsonArray = jsonObject.optJSONArray("result");
						jsonObject = jsonArray.getJSONObject(0);                                                    
						la = JsonHelper.getInstance().fromJson(jsonObject.toString(), LessonActive.class);
						la.setIsbegins(true);
					}else{
						// 没有开始
						la = new LessonActive();
						la.setIsbegins(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return la;
	}
	
	/**
	 * The activities (slides, topics, pages) of a lesson, in their order.
	 */
	public static ArrayList<LessonActive> getActiveLessons(Context context, int lessonId) {
		// Each data entry becomes a LessonActive through JsonHelper, in array order. No answer, a
		// status other than 1 or any error gives null, so the caller never gets a partial list.
		String url = String.format(ApiUrls.getActiveLessonsUrl(), lessonId);
		ArrayList<LessonActive> resultList = new ArrayList<LessonActive>();
		String response = HttpUtil.get(url, null);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// 判断是否是调用成功
				if (json.optInt("status") == 1) {
					JSONArray jsonObject = json.optJSONArray("data");
					for (int i = 0; i < jsonObject.length(); i++) {
						JSONObject jsonObject2 = jsonObject.optJSONObject(i);
						LessonActive la = JsonHelper.getInstance().fromJson(jsonObject2.toString(),
								LessonActive.class);
						resultList.add(la);
					}

				} else {
					resultList = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				resultList = null;
			}
		} else {
			resultList = null;
		}
		return resultList;
	}
	
	/**
	 * 获取班级下所有直播
	 */
	public static String getActiveLessonResponse(Context context, int clazzId) {
		// Returns the raw answer without parsing or a captcha check; format order: clazzId, then
		// user id.
		String uid = AvatarUrlBuilder.getUserId(context);
		String url = String.format(ApiUrls.getAllActiveLessonsUrl(), clazzId, uid);
		return HttpUtil.get(url, null);
	}
	}
