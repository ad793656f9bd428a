/*
 * Process-wide singleton for the user's resource channels. The load methods read the local
 * database on new threads and deliver through the handler. refreshResources downloads the server
 * configuration, and applyResult writes it into the resource, app, RSS and control tables and
 * records a per-user load flag. The saved mcode and the load flag live in the "resource_refresh"
 * preferences, keyed by user id. The server response has a streaming fastjson parser that fills a
 * ResourceResult and an org.json parser that flattens every channel list into one. Callback
 * onStart runs on the caller's thread, and onLoaded runs on the handler's thread.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResControlDao;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.database.RssCollectionDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.json.JSONArray;

public class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	/**
	 * Created during static initialisation of INSTANCE, so it binds to the looper of the thread
	 * that first touches this class. That thread needs a looper, and all loader and refresh
	 * results are posted back to it.
	 */
	Handler handler = new Handler();
	/**
	 * Set by refreshResources to refuse overlapping refreshes; within that method it is cleared
	 * only on the null-context path.
	 */
	boolean loading;

	/**
	 * Notified when a refresh starts. The HashSet ignores duplicate registrations, is not
	 * synchronized and may hold null, which the notify loop skips.
	 */
	Set<SyncListener> syncListeners = new HashSet<SyncListener>();

	/**
	 * Keys are a prefix plus the user id: user "42" gives "mcode_42" and "load_status_42".
	 */
	private String prefsName = "resource_refresh";
	private String mcodeKeyPrefix = "mcode_";
	private String loadStatusKeyPrefix = "load_status_";

	private ResourceManager() {
	}

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * getCurrentUser must return a user here. With no valid login the answer is true whatever the
	 * stored flag.
	 */
	public boolean isResourceLoaded(Context context) {
		LoginManager loginMgr = LoginManager.getInstance(context);
		String userId = loginMgr.getCurrentUser().getId();
		return isLoadedForUser(context, userId);
	}

	/**
	 * A null context returns without calling the callback. The worker keeps only the application
	 * context, and onStart runs synchronously before the thread starts.
	 */
	public void loadChannelList(Context context, long cataFolderId, ChannelListCallback callback) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		if (callback != null) {
			callback.onStart();
		}
		new Thread(new ChannelListLoader(this, app, user, cataFolderId, callback)).start();
	}

	/**
	 * Same pattern as loadChannelList, but it reads every resource of the user and unit.
	 */
	public void loadResourceList(Context context, CataListCallback callback) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		if (callback != null) {
			callback.onStart();
		}
		new Thread(new ResourceListLoader(this, app, user, callback)).start();
	}

	/**
	 * Same pattern, limited to one category id.
	 */
	public void loadResourcesByCata(Context context, String cataId, ResourceListCallback callback) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		if (callback != null) {
			callback.onStart();
		}
		new Thread(new CataResourceLoader(this, app, user, cataId, callback)).start();
	}

	/**
	 * The flag is taken before the null check, so a null context must release it. A call made
	 * while a refresh is running returns without notifying listeners.
	 */
	public void refreshResources(Context context) {
		if (loading) {
			return;
		} else {
			loading = true;
		}

		if (context == null) {
			loading = false;
			return;
		}
		Context app = context.getApplicationContext();

		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		// Null if none is stored for this user; applyResult stores one after each refresh with
		// code 1.
		String mcode = getSavedMcode(context, user.getId());

		// onStart runs on the caller's thread before the download starts.
		for (SyncListener listener : syncListeners) {
			if (listener != null) {
				listener.onStart();
			}
		}
		new Thread(new RemoteRefreshTask(this, app, mcode, user)).start();
	}

	private String getSavedMcode(Context context, String userId) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return prefs.getString(mcodeKeyPrefix + userId, null);
		} else {
			return null;
		}
	}

	/**
	 * commit() writes synchronously, which is acceptable because applyResult calls this on the
	 * refresh worker thread.
	 */
	private void saveMcode(Context context, String userId, String mcode) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			prefs.edit().putString(mcodeKeyPrefix + userId, mcode).commit();
		}
	}

	private void markResourcesLoaded(Context context, String userId) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			prefs.edit().putBoolean(loadStatusKeyPrefix + userId, true).commit();
		}
	}

	/**
	 * With no valid login this returns true regardless of userId; with a null context it returns
	 * false.
	 */
	private boolean isLoadedForUser(Context context, String userId) {
		if (context != null) {
			LoginManager loginMgr = LoginManager.getInstance(context);
			if (!loginMgr.hasValidUser()) {
				return true;
			}
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return prefs.getBoolean(loadStatusKeyPrefix + userId, false);
		} else {
			return false;
		}
	}

	/**
	 * Runs on the refresh worker thread and returns the server code, or 0 for a null result; only
	 * code 1 changes stored data. Stored data is replaced rather than merged. Only the channelList
	 * entries are stored as resources, while the custom folder, topsign and fixed lists are just
	 * cleared at the end.
	 */
	int applyResult(Context context, ResourceResult result, UserInfo user) {
		int resultCode = 0;
		if (result == null) {
			resultCode = 0;
		} else {
			resultCode = result.getResult();
		}

		// 根据数据更新本地缓存
		if (resultCode == 1) {
			markResourcesLoaded(context, user.getId());

			List<Resource> channelList = result.getChannelList();
			if (channelList == null) {
				channelList = new ArrayList<Resource>();
				result.setChannelList(channelList);
			}

			// Order follows array position, so three entries get orders 1, 2 and 3. Owner and unit
			// tie each row to the same user and unit that deleteByUnit cleared.
			for (int i = 0; i < channelList.size(); i++) {
				Resource resource = channelList.get(i);
				resource.setOrder(i + 1);
				resource.setOwner(user.getId());
				resource.setUnitId(user.getUnitId());
			}

			// Holding the class lock stops other holders of ResourceSyncLock from interleaving
			// with this delete-then-insert sequence.
			synchronized (ResourceSyncLock.class) {
				ResourceDao resDao = ResourceDao.getInstance(context);
				resDao.deleteByUnit(user.getId(), user.getUnitId());
				resDao.insertResources(channelList);

				// 将频道数据存入相应的数据库
				for (Resource resource : channelList) {
					if(ResourceCategories.isNavigableCata(resource.getCataid())){ 
						Object obj = ResourceUtils.parseContentObject(resource);
						if (obj instanceof AppInfo) {
							AppInfo app = (AppInfo) obj;
							app.setOwner(user.getId());
							app.setUnitId(user.getUnitId());
							AppInfoDao appInfoDao = AppInfoDao.getInstance(context, resource.getCataid());
							if (!appInfoDao.contains(app.getAid(), app.getOwner(), app.getUnitId())) {
								appInfoDao.insert(app);
							}
						}
					}else if(ResourceCategories.isMediaResource(resource)){
						Object obj = ResourceUtils.parseContentObject(resource);
						if (obj instanceof RssCollectionsInfo) {
							RssCollectionsInfo rss = (RssCollectionsInfo) obj;
							rss.setOwner(user.getId());
							rss.setUnitId(user.getUnitId());
							if(!RssCollectionDao.getInstance(context).contains(rss.getSiteId(), rss.getUnitId(), rss.getOwner())){
								RssCollectionDao.getInstance(context).insert(rss);
							}
						}
					}
				}

				// A missing control list becomes empty, so deleteAll still empties the table. The
				// delete is not limited to this user or unit.
				List<ResControl> cataControlList = result.getCataChannelList();
				if (cataControlList == null) {
					cataControlList = new ArrayList<ResControl>();
					result.setCataChannelList(cataControlList);
				}
				ResControlDao controlDao = ResControlDao.getInstance(context);
				controlDao.deleteAll();
				controlDao.insertAll(cataControlList);
			}
		}

		// The mcode is kept per user, and refreshResources sends it with the next request made
		// while not logged in.
		if (resultCode == 1) {
			saveMcode(context, user.getId(), result == null ? null : result.getMcode());
		}
		
		// The lists are cleared for any non-null result, failed ones included. Any other holder of
		// these list objects will see them empty.
		if(result != null){
			if(result.getChannelList()!=null){
				result.getChannelList().clear();
			}
			if(result.getCataChannelList()!=null){
				result.getCataChannelList().clear();
			}
			if(result.getCustomFolderList()!=null){
				result.getCustomFolderList().clear();
			}
			if(result.getFixChannelList()!=null){
				result.getFixChannelList().clear();
			}
			if(result.getTopsignChannelList()!=null){
				result.getTopsignChannelList().clear();
			}
			System.gc();
			System.gc();
		}
		
		return resultCode;
	}

	/**
	 * Never returns null. An empty, missing or unparsable body gives a ResourceResult with default
	 * fields, which applyResult reads as code 0. A parse error part-way through keeps the other
	 * fields already set but resets the result code to 0.
	 */
	ResourceResult parseResourceResult(HttpEntity entity) {
		ResourceResult result = new ResourceResult();
		// An unknown length of -1 still goes on to parsing.
		if (entity == null || entity.getContentLength() == 0) {
			return result;
		}
		com.alibaba.fastjson.JSONReader jsonReader = null;
		GZIPInputStream gZIPInputStream = null;
		boolean bGziped = false;
		try {
			if (entity != null) {
				// A Content-Encoding element named gzip, in any letter case, selects the gzip
				// path. Every other encoding is read as plain text.
				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null) {
					HeaderElement[] codecs = contentEncoding.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							bGziped = true;
							break;
						}
					}
				}
			}

			// The gzip reader is given no charset, so the platform default applies; the plain path
			// uses UTF-8.
			if (bGziped) {
				gZIPInputStream = new GZIPInputStream(entity.getContent());
				jsonReader = new com.alibaba.fastjson.JSONReader(new InputStreamReader(gZIPInputStream));
			} else {
				jsonReader = new com.alibaba.fastjson.JSONReader(new InputStreamReader(entity.getContent(), Charset.forName("UTF-8")));
			}

			// The top-level object is read key by key. The value of any unknown key is consumed
			// with readObject so the reader stays aligned on the next key.
			jsonReader.startObject();
			while (jsonReader.hasNext()) {
				String name = jsonReader.readString();
				if (StringUtils.isEqual(name, "result")) {
					result.setResult(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "mcode")) {
					result.setMcode(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "channelList")) {
					List<Resource> list = new ArrayList<Resource>();
					jsonReader.startArray();
					while (jsonReader.hasNext()) {
						jsonReader.startObject();
						Resource res = parseResource(jsonReader);
						if (res != null) {
							list.add(res);
						}
						jsonReader.endObject();
					}
					jsonReader.endArray();
					result.setChannelList(list);
				} else if (StringUtils.isEqual(name, "customFolderList")) {
					List<Resource> list = new ArrayList<Resource>();
					jsonReader.startArray();
					while (jsonReader.hasNext()) {
						jsonReader.startObject();
						Resource res = parseResource(jsonReader);
						if (res != null) {
							list.add(res);
						}
						jsonReader.endObject();
					}
					jsonReader.endArray();
					result.setCustomFolderList(list);
				} else if (StringUtils.isEqual(name, "topsignChannelList")) {
					List<Resource> list = new ArrayList<Resource>();
					jsonReader.startArray();
					while (jsonReader.hasNext()) {
						jsonReader.startObject();
						Resource res = parseResource(jsonReader);
						if (res != null) {
							list.add(res);
						}
						jsonReader.endObject();
					}
					jsonReader.endArray();
					result.setTopsignChannelList(list);
				} else if (StringUtils.isEqual(name, "fixChannelList")) {
					List<Resource> list = new ArrayList<Resource>();
					jsonReader.startArray();
					while (jsonReader.hasNext()) {
						jsonReader.startObject();
						Resource res = parseResource(jsonReader);
						if (res != null) {
							list.add(res);
						}
						jsonReader.endObject();
					}
					jsonReader.endArray();
					result.setFixChannelList(list);
				} else if (StringUtils.isEqual(name, "cataChannelList")) {
					List<ResControl> list = new ArrayList<ResControl>();
					jsonReader.startArray();
					while (jsonReader.hasNext()) {
						jsonReader.startObject();
						ResControl control = parseResControl(jsonReader);
						if (control != null) {
							list.add(control);
						}
						jsonReader.endObject();
					}
					jsonReader.endArray();
					result.setCataChannelList(list);
				} else {
					jsonReader.readObject();
				}
			}

			jsonReader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(0);
		} finally {
			// The reader and the gzip stream are closed separately, and errors on close are only
			// logged.
			if (jsonReader != null) {
				try {
					jsonReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (gZIPInputStream != null) {
				try {
					gZIPInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the fields of an object the caller has already opened, stopping when hasNext is false.
	 * "content" is read as a JSON object and stored re-serialised as a string. The resource is
	 * returned only when key, cataid and content are all non-empty by StringUtils.isEmpty;
	 * otherwise, or on any read error, the result is null.
	 */
	private static Resource parseResource(com.alibaba.fastjson.JSONReader jsonReader) {
		Resource resource = null;
		try {
			resource = new Resource();
			while (jsonReader.hasNext()) {
				String name = jsonReader.readString();
				if (StringUtils.isEqual(name, "cataid")) {
					resource.setCataid(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "key")) {
					resource.setKey(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "cfid")) {
					resource.setCfid(jsonReader.readLong());
				} else if (StringUtils.isEqual(name, "content")) {
					JSONObject c = jsonReader.readObject(JSONObject.class);
					if (c != null) {
						resource.setContent(c.toJSONString());
					}
				} else if (StringUtils.isEqual(name, "cataName")) {
					resource.setCataName(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "topsign")) {
					resource.setTopsign(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "subscriberCnt")) {
					resource.setSubscriberCnt(jsonReader.readInteger());
				}  else if (StringUtils.isEqual(name, "praiseCnt")) {
					resource.setPraiseCnt(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "id")) {
					resource.setId(jsonReader.readString());
				} else {
					jsonReader.readObject();
				}
			}

			if (StringUtils.isEmpty(resource.getKey()) || StringUtils.isEmpty(resource.getCataid()) || StringUtils.isEmpty(resource.getContent())) {
				resource = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resource = null;
		}
		return resource;
	}

	/**
	 * Same contract as parseResource but with no required field, so an object with no known keys
	 * still becomes an empty ResControl.
	 */
	public static ResControl parseResControl(com.alibaba.fastjson.JSONReader jsonReader) {
		ResControl control = null;

		try {
			control = new ResControl();
			while (jsonReader.hasNext()) {
				String name = jsonReader.readString();
				if (StringUtils.isEqual(name, "accountKey")) {
					control.setAccountKey(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "available")) {
					control.setAvailable(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "cataName")) {
					control.setCataName(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "cataid")) {
					control.setCataid(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "loginId")) {
					control.setLoginId(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "loginUrl")) {
					control.setLoginUrl(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "needLogin")) {
					control.setNeedLogin(jsonReader.readInteger());
				} else if (StringUtils.isEqual(name, "otherConfig")) {
					control.setOtherConfig(jsonReader.readString());
				} else if (StringUtils.isEqual(name, "usable")) {
					control.setUsable(jsonReader.readString());
				} else {
					jsonReader.readObject();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			control = null;
		}
		return control;
	}

	/**
	 * Alternative org.json parser that fills the caller's lists instead of a ResourceResult. Lists
	 * are read only for result 1 and appended as custom folders, topsign, fixed, then normal
	 * channels. Two folders and three channels give five entries, folders first. Errors are logged
	 * and the code read so far is returned.
	 */
	private int parseJsonResult(String result, List<Resource> channelList, List<ResControl> cataControlList) {
		int resultCode = 0;
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(result);
			resultCode = jsonObject.optInt("result");

			if (resultCode == 1) {
				// 解析自定义文件夹资源
				JSONArray customFolderArray = jsonObject.optJSONArray("customFolderList");
				List<Resource> customFolderList = parseResourceArray(customFolderArray);
				channelList.addAll(customFolderList);

				// 解析 topsign 标签资源
				JSONArray signResArray = jsonObject.optJSONArray("topsignChannelList");
				List<Resource> signList = parseResourceArray(signResArray);
				channelList.addAll(signList);

				// 解析固定频道资源
				JSONArray fixResArray = jsonObject.optJSONArray("fixChannelList");
				List<Resource> fixResList = parseResourceArray(fixResArray);
				channelList.addAll(fixResList);

				// 解析频道资源
				JSONArray resArray = jsonObject.optJSONArray("channelList");
				List<Resource> normalResList = parseResourceArray(resArray);
				channelList.addAll(normalResList);

				// 解析资源分类配置列表
				JSONArray cataControlArray = jsonObject.optJSONArray("cataChannelList");
				List<ResControl> controlList = parseResControlArray(cataControlArray);
				cataControlList.addAll(controlList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * A missing array gives an empty list. Elements that are not objects come back null from
	 * optJSONObject and are skipped.
	 */
	private List<Resource> parseResourceArray(JSONArray jsonArray) {
		List<Resource> resourceList = new ArrayList<Resource>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject object = jsonArray.optJSONObject(i);
				Resource res = parseResourceObject(object);
				if (res != null) {
					resourceList.add(res);
				}
			}
		}
		return resourceList;
	}

	/**
	 * Unlike parseResource, no field is required. Missing strings become "" through optString, a
	 * missing cfid becomes -1 and missing content becomes "", so such entries are kept.
	 */
	private static Resource parseResourceObject(org.json.JSONObject object) {
		Resource res = null;
		if (object == null) {
			res = null;
		} else {
			res = new Resource();
			res.setCataid(object.optString("cataid"));
			res.setKey(object.optString("key"));
			res.setCfid(object.optLong("cfid", -1));

			org.json.JSONObject contentJson = object.optJSONObject("content");
			res.setContent(contentJson == null ? "" : contentJson.toString());

			res.setCataName(object.optString("cataName"));
			res.setTopsign(object.optInt("topsign"));
			res.setSubscriberCnt(object.optInt("subscriberCnt"));
			res.setPraiseCnt(object.optInt("praiseCnt"));
			res.setId(object.optString("id"));
		}
		return res;
	}

	/**
	 * A null array yields an empty list, and elements that are not objects are skipped.
	 */
	public static List<ResControl> parseResControlArray(JSONArray jsonArray) {
		List<ResControl> resControlList = new ArrayList<ResControl>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject object = jsonArray.optJSONObject(i);
				ResControl resControl = parseResControlObject(object);
				if (resControl != null) {
					resControlList.add(resControl);
				}
			}
		}
		return resControlList;
	}

	/**
	 * Missing fields take org.json defaults: "" for strings and 0 for the integer flags.
	 */
	public static ResControl parseResControlObject(org.json.JSONObject object) {
		ResControl control = null;

		if (object == null) {
			control = null;
		} else {
			control = new ResControl();
			control.setAccountKey(object.optString("accountKey"));
			control.setAvailable(object.optInt("available"));
			control.setCataName(object.optString("cataName"));
			control.setCataid(object.optString("cataid"));
			control.setLoginId(object.optInt("loginId"));
			control.setLoginUrl(object.optString("loginUrl"));
			control.setNeedLogin(object.optInt("needLogin"));
			control.setOtherConfig(object.optString("otherConfig"));
			control.setUsable(object.optString("usable"));
		}
		return control;
	}

	/**
	 * context is dereferenced at once, so it must be non-null. The work runs on a new thread with
	 * the current user.
	 */
	public void updateResourceOrder(Context context, String cataid, String resourceId, ResourceMoveListener listener) {
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		new Thread(new ResourceOrderTask(this, app, user, resourceId, cataid, listener)).start();
	}

	/**
	 * Same pattern, handing the resource key and category to a ResourceStatusTask.
	 */
	public void updateResourceStatus(Context context, String cataid, String resourceKey, StatusChangeListener listener) {
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		new Thread(new ResourceStatusTask(this, app, user, resourceKey, cataid, listener)).start();
	}

	/**
	 * onStart runs synchronously. The task gets the current user, the resource, the target cfid
	 * and both refreshAfter values.
	 */
	public void uploadResource(Context context, Resource resource, long cfid, RefreshCallback callback, String refreshAfterCata, String refreshAfterCfid) {
		Context app = context.getApplicationContext();
		LoginManager loginMgr = LoginManager.getInstance(app);
		UserInfo user = loginMgr.getCurrentUser();
		if (callback != null) {
			callback.onStart();
		}
		new Thread(new ResourceUploadTask(this, app, user, resource, callback, refreshAfterCata, cfid, refreshAfterCfid)).start();
	}

	public void addResource(Context context, Resource resource, long cfid, RefreshCallback callback, String successMessage, String failureMessage) {
		uploadResource(context, resource, cfid, callback, successMessage, failureMessage);
	}

	public void loadResources(Context context, long cataFolderId, ChannelListCallback callback) {
		loadChannelList(context, cataFolderId, callback);
	}

	/**
	 * Listeners are held strongly until removed, so callers must unregister them to be released.
	 */
	public void addSyncListener(SyncListener listener) {
		syncListeners.add(listener);
	}

	public void removeSyncListener(SyncListener listener) {
		syncListeners.remove(listener);
	}

	/**
	 * Within this class only onStart is called, from refreshResources.
	 */
	public interface SyncListener {
		void onStart();

		void onComplete();

		void onError();
	}

	/**
	 * 资源刷新回调
	 */
	public interface RefreshCallback {
		void onStart();

		void onFinish(Context context, boolean isSuccess, String msg);
	}

	public interface StatusChangeListener {
		void onStatusChanged(String cataid, String resourceKey, boolean show);
	}

	public interface ResourceMoveListener {
		void onMoved(String cataid, String resourceKey, Resource fromResource, Resource toResource);
	}

	/**
	 * onLoaded gets back the requested folder id, so one callback can serve several folders.
	 */
	public interface ChannelListCallback {
		void onStart();

		void onLoaded(long cataFolderId, List<Resource> channelList, UserInfo user);
	}

	/**
	 * onLoaded gets the application context, not the context passed to the load call.
	 */
	public interface CataListCallback {
		void onStart();

		void onLoaded(Context context, List<Resource> channelList, UserInfo user);
	}

	public interface ResourceListCallback {
		void onStart();

		void onLoaded(Context context, List<Resource> channelList, UserInfo user);
	}
}
