/*
 * Process-wide singleton that loads and edits the signed-in user's course resources and tells
 * registered listeners about changes. Each network operation checks login, takes the application
 * context, builds a URL (and a multipart body for batch edits), calls the callback's onStart, and
 * runs a Runnable on a new thread that is given this manager. fetchMyCourses sends a per-user
 * mcode read from SharedPreferences, and handleMyCoursesResponse stores the new one after a
 * successful reply. Static helpers link resources into a tree by folder cfid and search that tree.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.CourseResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceManager2 {

	/**
	 * The per-user preferences file name is this prefix plus the user id; for example, user id
	 * "42" gives "my_course_42".
	 */
	public static final String courseCachePrefix = "my_course_";
	public static final String mcodeKey = "mcode";
	
	private static ResourceManager2 instance;
	
	private ResourceProvider resourceProvider;
	
	/**
	 * A Handler built without a Looper argument binds to the looper of the constructing thread,
	 * which is whichever thread first calls getInstance; that thread must have a Looper or
	 * construction throws.
	 */
	Handler handler = new Handler();
	
	/**
	 * HashSet ignores duplicate registrations, so a listener added twice is notified once and is
	 * removed by a single remove call.
	 */
	Set<ResourceRefreshListener> refreshListeners = new HashSet<ResourceRefreshListener>();
	Set<FolderLoadListener> folderListeners = new HashSet<FolderLoadListener>();
	private Set<ResourceChangeListener> changeListeners = new HashSet<ResourceChangeListener>();
	
	private ResourceManager2() {
		
	}
	
	public static ResourceManager2 getInstance() {
		if (instance == null) {
			instance = new ResourceManager2();
		}
		return instance;
	}
	
	/**
	 * Builds a synthetic root whose cataid is the value that buildResourceTree and findResource
	 * descend into. The resource's own cfid is -2, and its content is a FolderInfo with cfid -1,
	 * serialized as JSON.
	 */
	public static Resource createRootResource() {
		Resource root = new Resource();
		root.setCataid("100000017");
		root.setCfid(-2);
		FolderInfo rootInfo = new FolderInfo();
		rootInfo.setCfid(-1);
		rootInfo.setFolderName("根目录");
		root.setContent(JsonHelper.getInstance().toJson(rootInfo));
		return root;
	}
	
	/**
	 * Returns at once for a null context or when no one is logged in. Otherwise it tells every
	 * refresh listener, on the caller's thread, that the refresh has started, and only then starts
	 * the worker thread with the application context.
	 */
	public void refreshMyCourses(final Context context) {
		if (context == null || !LoginManager.getInstance(context).isLogin())  return;
		
		for (ResourceRefreshListener listener : refreshListeners) {
			if (listener != null)  listener.onRefreshStart();
		}
		
		final Context appContext = context.getApplicationContext();
		final UserInfo user = LoginManager.getInstance(context).getUserInfo();
		
		new Thread(new RefreshMyCoursesRunnable(this, appContext, user)).start();
	}
	
	/**
	 * Has no login check; the URL is built on the caller's thread and the answer reaches the
	 * callback through LoadChannelsRunnable.
	 */
	public void loadChannels(final BooleanCallback callback) {
		final String url = UrlBuilder.haveElectiveCourseUrl();
		new Thread(new LoadChannelsRunnable(this, url, callback)).start();
	}
	
	/**
	 * Returns at once for a null context or when no one is logged in. Otherwise it notifies folder
	 * listeners of the start, then launches FetchMyCoursesRunnable with an empty Result for it to
	 * fill.
	 */
	public void fetchMyCourses(Context context) {
		if (context == null || !LoginManager.getInstance(context).isLogin())  return;
		
		final Context appContext = context.getApplicationContext();
		
		for (FolderLoadListener listener : folderListeners) {
			if (listener != null)  listener.onLoadStart();
		}
		
		final UserInfo user = LoginManager.getInstance(context).getUserInfo();
		int mcode = loadMcode(appContext, user.getId());
	    // -1 is loadMcode's default when nothing is saved and becomes an empty string; a stored 7
	    // becomes "7".
	    final String url = UrlBuilder.myCourseRssUrl(mcode == -1 ? "" : (mcode + ""));
	    final Result result = new Result();
	    new Thread(new FetchMyCoursesRunnable(this, url, appContext, result, user)).start();
	}
	
	/**
	 * Fills the given Result in place. When the JSON field result is 1, it gets status 1, the
	 * "msg" text and the resource list; otherwise it gets status 0 and "errorMsg". Any exception,
	 * such as a body that is not JSON, sets status 0 with a message from ImageDisplayUtil.
	 */
	void handleMyCoursesResponse(Context context, UserInfo user, Result result) {
		String body = result.getRawData();
		try {
			JSONObject json = new JSONObject(body);
			if (json.optInt("result") == 1) {
				List<Resource> resources = new ArrayList<Resource>();
				JSONArray array = json.optJSONArray("channelList");
				if (array != null) {
					for (int i = 0; i < array.length(); ++i) {
						Resource r = ResourceParser.parseResourceFromJson(array.optJSONObject(i));
						// Entries for which the parser returns null are skipped, so the list can
						// be shorter than channelList.
						if (r == null) {
							continue;
						}
						r.setOwner(user.getId());
						resources.add(r);
					}
				}
				// 记录旧的排序
				if (context != null) {
					CourseResourceDao dao = new CourseResourceDao(context);
					List<Resource> oldResources = dao.getResourcesByOwner(user.getId());
					// Copies the stored order onto each fresh course that matches a stored row on
					// both cataid and key. Courses with no stored match keep the order the parser
					// gave them.
					for (Resource course : resources) {
						for (Resource oldCourse : oldResources) {
							if (StringUtils.isEqual(course.getCataid(), oldCourse.getCataid()) && StringUtils.isEqual(course.getKey(), oldCourse.getKey())) {
								course.setOrder(oldCourse.getOrder());
								break;
							}
						}
					}
					// After replaceAll, the list is refilled from the database, so callers get the
					// order that getResourcesByOwner returns rather than the server's order.
					dao.replaceAll(user.getId(), resources);
					// 确保读取数据库后的顺序和旧的一致
					List<Resource> freshResources = dao.getResourcesByOwner(user.getId());
					resources.clear();
					resources.addAll(freshResources);
				}
				result.setStatus(1);
				result.setMessage(json.optString("msg"));
				result.setData(resources);
				// optInt returns 0 when mcode is absent, so 0 is what gets saved and sent on the
				// next fetch.
				int mcode = json.optInt(mcodeKey);
				saveMcode(context, user.getId(), mcode);
			} else {
				result.setStatus(0);
				result.setMessage(json.optString("errorMsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ImageDisplayUtil.getErrorMessage(context, e));
		}
	}
	
	/**
	 * 根据文件夹的cfid，为每个资源找到它的父和子
	 */
	public static void buildResourceTree(Resource root, List<Resource> allResources) {
		// Attaches to root every resource whose cfid equals root's folder cfid and removes those
		// resources from allResources, which mutates the caller's list. It then recurses only into
		// children whose cataid is "100000017". For example, with a root folder cfid of 5 and
		// resources with cfid 5, 5 and 9, two become children and the cfid-9 one stays in the list
		// for a deeper level, or is left over.
		List<Resource> childResources = new ArrayList<Resource>();
		
		for (Resource resource : allResources) {
			if (resource.getCfid() == ResourceUtils2.getFolderInfo(root).getCfid()) {
				resource.setParent(root);
				childResources.add(resource);
			}
		}
		root.setSubResource(childResources);
		// Shrinking the list at each level means deeper calls scan fewer entries and no resource
		// is attached twice.
		allResources.removeAll(childResources);
		
		for (Resource child : childResources) {
			if (StringUtils.isEqual(child.getCataid(), "100000017")) {
				buildResourceTree(child, allResources);
			}
		}
	}
	
	/**
	 * 找到某个资源的顶层父元素
	 */
	public static Resource findRootResource(Resource resource) {
		if (resource.getParent() != null) {
			return findRootResource(resource.getParent());
		}
		return resource;
	}
	
	/**
	 * 在资源树中找到某个特定的资源
	 */
	public static Resource findResource(Resource root, String cataId, String key) {
        // Breadth-first search that reuses root as the current node. Children are tested as they
        // are listed, but only those whose cataid is "100000017" are queued, so descendants of any
        // other child are never searched. Returns null when nothing matches.
        Queue<Resource> queue = new ArrayDeque<Resource>();
        queue.add(root);
        while (queue.size() != 0){
        	root = queue.poll();
        	if(StringUtils.isEqual(root.getCataid(), cataId) && StringUtils.isEqual(root.getKey(), key)){
        		return root;
        	}
        	if(root.getSubResource() != null){
	            for (Resource child: root.getSubResource()) {
	            	if(StringUtils.isEqual(child.getCataid(), cataId) && StringUtils.isEqual(child.getKey(), key)){
	            		return child;
	            	}
	            	if (StringUtils.isEqual(child.getCataid(), "100000017")) {
	            		queue.add(child);
	            	}
	            }
        	}
        }
        return null;
	}
	
	private void saveMcode(Context context, String uid, int mcode) {
		SharedPreferences pref = context.getSharedPreferences(courseCachePrefix + uid, Context.MODE_PRIVATE);
		pref.edit().putInt(mcodeKey, mcode).commit();
	}
	
	/**
	 * Returns -1 when no mcode has been saved for this user.
	 */
	private int loadMcode(Context context, String uid) {
		SharedPreferences pref = context.getSharedPreferences(courseCachePrefix + uid, Context.MODE_PRIVATE);
		return pref.getInt(mcodeKey, -1);
	}
	
	public void addRefreshListener(ResourceRefreshListener listener) {
		refreshListeners.add(listener);
	}
	
	public void addFolderListener(FolderLoadListener listener) {
		folderListeners.add(listener);
	}
	
	public void removeRefreshListener(ResourceRefreshListener listener) {
		refreshListeners.remove(listener);
	}
	
	public void removeFolderListener(FolderLoadListener listener) {
		folderListeners.remove(listener);
	}
	
	/**
	 * Picks the request type from the resource's contents: a Course gives 0 with its id, a Clazz
	 * gives 1 with course and class ids, and a FolderInfo gives 2 with its cfid. Ids that are not
	 * set stay null and cfid stays 0. Any other content returns without calling onStart.
	 */
	public void fetchResourceContents(Context context, final Resource resource, final ResourceOperationCallback callback) {
		if (!LoginManager.getInstance(context).isLogin())  return;
		
		final Context appContext = context.getApplicationContext();
		
		Object content = ResourceUtils.getContents(resource);
		final String url;
		String courseId = null, classId = null;
		int type = -1;
		long cfid = 0;
		if (content instanceof Course) {
			type = 0;
			courseId = ((Course) content).id;
		} else if (content instanceof Clazz) {
			type = 1;
			Clazz clazz = (Clazz) content;
			// clazz.course must be non-null, or this throws on the caller's thread before any
			// callback runs.
			courseId = clazz.course.id;
			classId = clazz.id;
		} else if (content instanceof FolderInfo) {
			type = 2;
			cfid = ((FolderInfo) content).getCfid();
		} else {
			return;
		}
		
		url = UrlBuilder.leftSlipUrl(courseId, classId, cfid, type);
		if (callback != null)  callback.onStart(resource);
		new Thread(new FetchResourceContentsRunnable(this, appContext, url, callback, resource)).start();
	}
	
	/**
	 * Each notify method calls the listeners synchronously on the caller's thread and skips a null
	 * entry, which a HashSet can hold. Adding or removing listeners from inside a callback breaks
	 * the iteration with ConcurrentModificationException.
	 */
	public void notifyResourceRemoved(Resource resource) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)  listener.onResourceRemoved(resource);
		}
	}
	
	/**
	 * Builds one JSON entry per Clazz (type 1 with course and class ids) or per Course (type 0
	 * with classId 0); other contents are skipped, so the array can be empty. If building fails,
	 * the exception is only logged and neither onStart nor the thread runs.
	 */
	public void addCoursesToFolder(Context context, Resource destFolder, final List<Resource> courses, final ResourceOperationCallback callback) {
		if (!LoginManager.getInstance(context).isLogin())  return;
		
		final Context appContext = context.getApplicationContext();
		String url = UrlBuilder.batchMoveUrl();
		try {
			JSONArray parameters = new JSONArray();
			for (Resource r : courses) {
				Object content = r.getContents();
				JSONObject json = new JSONObject();
				if (content instanceof Clazz) {
					json.put("type", 1);
					Clazz clazz = (Clazz) content;
					json.put("courseId", clazz.course.id);
					json.put("classId", clazz.id);
					parameters.put(json);
				} else if (content instanceof Course) {
					json.put("type", 0);
					Course course = (Course) content;
					json.put("courseId", course.id);
					json.put("classId", 0);
					parameters.put(json);
				}
			}
			
			MultipartEntity params = new MultipartEntity();
			// The destination's folder cfid is sent as decimal text, so 12 becomes "12".
			params.addPart("catalogId", new StringBody("" + ResourceUtils2.getFolderInfo(destFolder).getCfid(),
					Charset.forName("UTF-8")));
			params.addPart("myCourseIds", new StringBody(parameters.toString(), Charset.forName("UTF-8")));
			
			if (callback != null)  callback.onStart(destFolder);
			new Thread(new AddCoursesToFolderRunnable(this, appContext, url, params, callback, destFolder)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void notifyResourcesAdded(Resource parent, List<Resource> child) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)  listener.onResourcesAdded(parent, child);
		}
	}
	
	public void notifyResourceReplaced(Resource original, Resource replace) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)  listener.onResourceReplaced(original, replace);
		}
	}
	
	/**
	 * Uses the same entry format as addCoursesToFolder but sends no catalogId part, and onStart
	 * receives null.
	 */
	public void removeCourses(Context context, final List<Resource> courses, final ResourceOperationCallback callback) {
		if (!LoginManager.getInstance(context).isLogin())  return;
		
		final Context appContext = context.getApplicationContext();
		String url = UrlBuilder.batchDeleteUrl();
		try {
			JSONArray parameters = new JSONArray();
			for (Resource r : courses) {
				Object content = r.getContents();
				JSONObject json = new JSONObject();
				if (content instanceof Clazz) {
					json.put("type", 1);
					Clazz clazz = (Clazz) content;
					json.put("courseId", clazz.course.id);
					json.put("classId", clazz.id);
					parameters.put(json);
				} else if (content instanceof Course) {
					json.put("type", 0);
					Course course = (Course) content;
					json.put("courseId", course.id);
					json.put("classId", 0);
					parameters.put(json);
				}
			}
			
			MultipartEntity params = new MultipartEntity();
			params.addPart("myCourseIds", new StringBody(parameters.toString(), Charset.forName("UTF-8")));
			
			if (callback != null)  callback.onStart(null);
			new Thread(new RemoveCoursesRunnable(this, appContext, url, params, callback)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void notifyResourcesChanged(List<Resource> resources) {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)  listener.onResourcesChanged(resources);
		}
	}
	
	/**
	 * Same body as addCoursesToFolder, except that it uses the batch reorder URL and calls
	 * onStart(null) instead of passing the destination folder.
	 */
	public void moveCoursesToFolder(Context context, Resource destFolder, final List<Resource> courses, final ResourceOperationCallback callback) {
		if (!LoginManager.getInstance(context).isLogin())  return;
		
		final Context appContext = context.getApplicationContext();
		String url = UrlBuilder.batchReOrderUrl();
		try {
			JSONArray parameters = new JSONArray();
			for (Resource r : courses) {
				Object content = r.getContents();
				JSONObject json = new JSONObject();
				if (content instanceof Clazz) {
					json.put("type", 1);
					Clazz clazz = (Clazz) content;
					json.put("courseId", clazz.course.id);
					json.put("classId", clazz.id);
					parameters.put(json);
				} else if (content instanceof Course) {
					json.put("type", 0);
					Course course = (Course) content;
					json.put("courseId", course.id);
					json.put("classId", 0);
					parameters.put(json);
				}
			}
			
			MultipartEntity params = new MultipartEntity();
			params.addPart("catalogId", new StringBody("" + ResourceUtils2.getFolderInfo(destFolder).getCfid(),
					Charset.forName("UTF-8")));
			params.addPart("myCourseIds", new StringBody(parameters.toString(), Charset.forName("UTF-8")));
			
			if (callback != null)  callback.onStart(null);
			new Thread(new MoveCoursesToFolderRunnable(this, appContext, url, params, callback)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void addChangeListener(ResourceChangeListener listener) {
		changeListeners.add(listener);
	}
	
	public void removeChangeListener(ResourceChangeListener listener) {
		changeListeners.remove(listener);
	}
	
	public void notifyAllChanged() {
		for (ResourceChangeListener listener : changeListeners) {
			if (listener != null)  listener.onChanged();
		}
	}
	
	/**
	 * Returns null before setProvider has been called and after clearProvider.
	 */
	public ResourceProvider getProvider() {
		return resourceProvider;
	}
	
	public void setProvider(ResourceProvider provider) {
		this.resourceProvider = provider;
	}
	
	public void clearProvider() {
		this.resourceProvider = null;
	}
	
	public interface BooleanCallback {
		public void onResult(boolean result);
	}
	
	public interface ResourceRefreshListener {
		public void onRefreshStart();
		public void onRefreshed(List<Resource> result);
	}
	
	public interface FolderLoadListener {
		public void onLoadStart();
		public void onLoadFinished(List<Resource> folders, String userId);
		public void onLoadError(String error);
	}
	
	/**
	 * Depending on the operation, onStart receives the target resource, the destination folder, or
	 * null.
	 */
	public interface ResourceOperationCallback {
		public void onStart(Resource resource);
		public void onFinish(Resource resource, Result result);
	}
	
	public interface ResourceChangeListener {
		/**
		 * 删除资源
		 */
		public void onResourceRemoved(Resource resource);
		
		/**
		 * 替换源资源
		 */
		public void onResourceReplaced(Resource original, Resource replace);
		
		/**
		 * 添加子资源
		 */
		public void onResourcesAdded(Resource parent, List<Resource> child);
		
		/**
		 * 多个资源发生变化
		 */
		public void onResourcesChanged(List<Resource> resources);
		
		/**
		 * 所有资源都发生了变化
		 */
		public void onChanged();
	}
	
	public interface ResourceProvider {
		public Resource getCurrentResource();
		public List<Resource> getResourceList();
	}
	
}
