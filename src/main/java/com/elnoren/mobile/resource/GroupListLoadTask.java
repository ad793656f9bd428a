/*
 * Background task that reads the current user's main catalog keys from ResourceDao, posts them as
 * one comma-joined "bbsids" parameter to the circles URL, and parses a successful reply into Group
 * objects. The parsed groups are saved to GroupCache before being returned. A missing key list,
 * blank body, result other than 1, or parse error makes the task return null instead.
 * onPostExecute forwards the result, a group list or null, to the listener given to setListener.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupListLoadTask extends MyAsyncTask<Void, Void, Object> {

	private Context context;
	/**
	 * Stays null until setListener is called; while it is null, onPostExecute drops the result.
	 */
	private TaskCallback listener;
	
	public GroupListLoadTask(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		return fetchJoinedGroups(params);
	}

	protected Object fetchJoinedGroups(Void... params) {
		UserInfo user = LoginManager.getInstance(context).getUserInfo();
		ResourceDao dao = ResourceDao.getInstance(context);
		List<String> mainCatalogKeys = dao.listMainCatalogKeys(user.getId(), user.getUnitId());
		// A null or empty key list skips the request entirely and returns null.
		if (mainCatalogKeys != null && !mainCatalogKeys.isEmpty()) {
			StringBuilder bbsids = new StringBuilder();
			int size = mainCatalogKeys.size();
			for (int i = 0; i < size; ++i) {
				bbsids.append(mainCatalogKeys.get(i));
				// The separator goes only between keys, so keys a, b, c become "a,b,c" with no
				// trailing comma.
				if (i < size - 1) {
					bbsids.append(",");
				}
			}
			String url = UrlBuilder.circlesUrl(user.getId());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("bbsids", bbsids.toString()));
			String body = HttpRequestUtils.request(url, pairs);
			if (!TextHelper.isBlank(body)) {
				try {
					JSONObject json = new JSONObject(body);
					if (json.getInt("result") == 1) {
						JSONObject data = json.getJSONObject("data");
						List<Group> groups = JsonListParser.parse(data.getString("list"), Group.class);
						GroupCache.getInstance(context).saveGroups(groups);
						return groups;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (listener != null)  listener.onPostExecute(result);
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}
}
