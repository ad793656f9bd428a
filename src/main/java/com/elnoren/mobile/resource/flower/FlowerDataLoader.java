/*
 * Fetches per-resource petal statistics for one bookshelf in the background and passes them to a
 * TaskCallback. The caller first chooses where the keys come from, a resource list through
 * setResources or user mode through setUserMode, and then executes with the bookshelf id as the
 * first parameter. doInBackground posts the keys comma-joined as the ids form field and parses the
 * JSON reply into a FlowerDataList. In user mode the keys come from ResourceDao, successful
 * results are written back there, and a failed request falls back to the stored rows.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FlowerDataList;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FlowerDataLoader extends MyAsyncTask<String, Void, Object> {
	private Context context;

	private TaskCallback listener;
	private List<Resource> resources; // 要加载花瓣的资源列表
	private boolean userMode = false; // 是否是我的书架模式
	/**
	 * Filled by doInBackground in user mode, or lazily by the save and load helpers while still
	 * null.
	 */
	private UserInfo currentUser = null; // 当前用户数据

	public FlowerDataLoader(Context context) {
		this.context = context;
	}

	@Override
	public void setTaskCallback(TaskCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(String... params) {
		FlowerDataList<SubFlowerData> subFlowerData = null;

		if (params != null && params.length > 0) {
			String bookShelfId = params[0];
			List<String> supportSubIds = null;

			if (userMode) {
				currentUser = LoginManager.getInstance(context).getCurrentUser();
				supportSubIds = ResourceDao.getInstance(context).listKeys(
						currentUser, bookShelfId);
			} else {
				supportSubIds = filterFlowerKeys(resources);
			}

			// With no keys no request is made, and the callback receives null.
			if (supportSubIds != null && !supportSubIds.isEmpty()) {
				String ids = joinIds(supportSubIds);
				String url = UrlBuilder.recDatasCntsUrl(bookShelfId);
				subFlowerData = new FlowerDataList<SubFlowerData>();
				// Stays 0 when the reply is empty, parsing throws, or the server returns result 0,
				// and any of these triggers the local fallback in user mode; a non-zero code other
				// than 1, say 2, keeps its error message and skips the fallback.
				int result = 0;
				try {
					String response = HttpRequestUtils.post(url,
							buildIdParams(ids));
					ArrayList<SubFlowerData> list = new ArrayList<SubFlowerData>();

					if (!StringUtils.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						int resultCode = jsonObject.optInt("result");
						subFlowerData.setResult(resultCode);
						if (resultCode == 1) {
							ResourceParser.parseSubFlowerData(supportSubIds,
									jsonObject.optString("data"), list);
							subFlowerData.setData(list);

							if (userMode) {
								saveFlowerDataLocally(list, bookShelfId);
							}
						} else {
							subFlowerData.setErrorMsg(jsonObject
									.optString("errorMsg"));
						}
						result = resultCode;
					}

				} catch (Exception e) {
					e.printStackTrace();
					subFlowerData.setResult(0);
					subFlowerData.setErrorMsg("获取数据出错");
				}

				// The fallback replaces the outcome only when stored rows exist; with none, the
				// error set above stays in place.
				if (result == 0 && userMode) {
					List<SubFlowerData> localSubList = loadFlowerDataLocally(
							supportSubIds, bookShelfId);
					if (localSubList != null && !localSubList.isEmpty()) {
						subFlowerData.setResult(1);
						subFlowerData.setData(localSubList);
						subFlowerData.setErrorMsg("");
					}
				}
				if (supportSubIds != null && !supportSubIds.isEmpty()) {
					// Empties the key list after both the request and the local lookup have used
					// it.
					supportSubIds.clear();
				}
			}
		}
		return subFlowerData;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// Dropping the listener means a later delivery on this task reaches no one.
		listener = null;
	}

	/**
	 * Joins with commas and no trailing separator, so [a, b, c] becomes "a,b,c"; a null or empty
	 * list gives null, which doInBackground never passes because it checks for keys first.
	 */
	private String joinIds(List<String> ids) {
		String allIds = null;
		if (ids != null && ids.size() > 0) {
			allIds = "";
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					allIds += ids.get(i);
				} else {
					allIds += ids.get(i) + ",";
				}
			}
		}
		return allIds;
	}

	private List<NameValuePair> buildIdParams(String idsStr) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ids", idsStr));
		return params;
	}

	/**
	 * Keeps the key of each resource whose cataid equals the literal 100000001, in list order.
	 */
	private List<String> filterFlowerKeys(List<Resource> originResources) {
		List<String> flowerKeys = new ArrayList<String>();
		for (int i = 0; i < originResources.size(); i++) {
			String cataid = originResources.get(i).getCataid();
			if(StringUtils.isEqual(cataid, "100000001")){
				flowerKeys.add(originResources.get(i).getKey());
			}
		}
		return flowerKeys;
	}

	private void saveFlowerDataLocally(List<SubFlowerData> subFlowerData,
			String bookShelfId) {
		// Looks the user up only if doInBackground has not already done so.
		if (currentUser == null) {
			currentUser = LoginManager.getInstance(context).getCurrentUser();
		}
		for (int i = 0; i < subFlowerData.size(); i++) {
			SubFlowerData data = subFlowerData.get(i);
			ResourceDao.getInstance(context).updateSubFlowerData(currentUser,
					data, bookShelfId);
		}
	}

	private List<SubFlowerData> loadFlowerDataLocally(List<String> supportSubIds,
			String bookShelfId) {
		List<SubFlowerData> list = new ArrayList<SubFlowerData>();
		if (currentUser == null) {
			currentUser = LoginManager.getInstance(context).getCurrentUser();
		}
		// Keys without a stored row are skipped, so the result can be shorter than the key list or
		// empty.
		for (int i = 0; i < supportSubIds.size(); i++) {
			String subId = supportSubIds.get(i);
			SubFlowerData data = ResourceDao.getInstance(context)
					.findSubFlowerData(currentUser, subId, bookShelfId);
			if (data != null) {
				list.add(data);
			}
		}
		return list;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setUserMode(boolean userMode) {
		this.userMode = userMode;
	}
}
