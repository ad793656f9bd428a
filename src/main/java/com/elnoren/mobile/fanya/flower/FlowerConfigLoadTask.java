/*
 * Decides in the background whether the petal standard values must be fetched again, and on a
 * successful fetch stores them with their version. When no version is stored, the full config is
 * fetched at once. Otherwise the server version is fetched first, and the full config only when
 * the stored version is lower. The stored version lives in private SharedPreferences, and the
 * values go through FlowerSwitch under flower type 3, which PetalRatioCalculator reads back. The
 * caller gets a MoocFlowerConfig whose load result is 0 for failed, 1 for still current, or 2 for
 * fetched and saved.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.fanya.flower.model.MoocFlowerConfig;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.resource.flower.PetalStandardValueItem;
import com.elnoren.mobile.resource.flower.config.FlowerSwitch;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerConfigLoadTask extends MyAsyncTask<String, Void, Object> {
	/**
	 * Receives the result once, on the main thread; it is cleared after delivery.
	 */
	private TaskCallback listener;
	private final int loadMode = 1;
	private Context context;
	/**
	 * Holds the "MoocPetalVersion" entry, the version of the last saved standard values.
	 */
	private SharedPreferences prefs;

	public FlowerConfigLoadTask(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("sf_petalstandardvalue", Context.MODE_PRIVATE);
	}

	@Override
	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadConfig(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// Dropping the callback after one delivery keeps the task from holding the caller longer
		// than needed.
		listener = null;
	}

	protected Object loadConfig(String... params) {
		// -1 is the default of getLocalVersion, so it means no config has ever been saved.
		if (this.getLocalVersion() == -1) {
			return this.loadCachedConfig();
		} else {
			String urlFlowerVersion = UrlBuilder.flowerScoreStatusUrl(1);
			String versionJson = HttpRequestUtils.requestString(urlFlowerVersion, false);
			// A failed or unreadable version response gives -50, which is below any stored version
			// (at least -1), so it counts as current and no full fetch is made.
			int serverVersion = this.parseFlowerVersion(versionJson);
			// Example: stored 5 and server 7 is outdated, so a full fetch follows; stored 7 and
			// server 7 is not.
			boolean outdated = this.isLocalVersionOutdated(serverVersion);
			if (outdated) {
				return this.loadCachedConfig();
			} else {
				// Result 1 carries no score list and no version; the caller keeps using what is
				// already stored.
				MoocFlowerConfig config = new MoocFlowerConfig();
				config.setLoadResult(1);
				return config;
			}
		}
	}

	private MoocFlowerConfig loadCachedConfig() {
		String urlFlowerConfig = UrlBuilder.flowerScoreStatusUrl(0);
		String moocFlowerJson = HttpRequestUtils.requestString(urlFlowerConfig, false);
		MoocFlowerConfig config = this.parseConfig(moocFlowerJson);
		// Only a fully parsed response replaces the stored values, so a failed fetch keeps the old
		// ones.
		if (config.getLoadResult() == 2) {
			this.saveStandardValues(config.getScoreStatus());
			// The version is written after the values, so if saving the values throws, the version
			// is not raised and the next run fetches again.
			this.saveLocalVersion(config.getVersion());
		}
		return config;
	}

	private int parseFlowerVersion(String json) {
		// Sentinel kept when the body is empty or not valid JSON.
		int serverVersion = -50;
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsobj = new JSONObject(json);
				JSONObject jsFlower = jsobj.optJSONObject("flowerVersion");
				// A response without "flowerVersion" makes jsFlower null and keeps the default
				// version.
				if (jsFlower != null) {
					serverVersion = jsFlower.optInt("fversion");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serverVersion;
	}

	private MoocFlowerConfig parseConfig(String json) {
		MoocFlowerConfig config = new MoocFlowerConfig();
		if (StringUtils.isEmpty(json)) {
			// An empty body, such as a failed request, is reported as result 0.
			config.setLoadResult(0);
		} else {
			try {
				JSONObject jsobj = new JSONObject(json);
				String scoreStatusList = jsobj.optString("scoreStatus");
				List<PetalStandardValueItem> items = JsonListParser.parseList(scoreStatusList,
						PetalStandardValueItem.class);
				config.setScoreStatus(items);
				// A missing "flowerVersion" counts as a failed load; the score list is set on
				// config before the version is read.
				JSONObject jsFlower = jsobj.optJSONObject("flowerVersion");
				if (jsFlower == null) {
					throw new JSONException("flowerVersion missing");
				}
				int serverVersion = jsFlower.optInt("fversion");
				// Result 2 is set only after the version is read, so a half-parsed response stays
				// at 0.
				config.setLoadResult(2);
				config.setVersion(serverVersion);
			} catch (JSONException e) {
				e.printStackTrace();
				config.setLoadResult(0);
			}
		}
		return config;
	}

	private int getLocalVersion() {
		return this.prefs.getInt("MoocPetalVersion", -1);
	}

	private boolean isLocalVersionOutdated(int serverVersion) {
		int localVersion = this.getLocalVersion();
		// Strictly lower only: an equal version counts as current.
		if (localVersion < serverVersion) {
			return true;
		} else {
			return false;
		}
	}

	private void saveLocalVersion(int version) {
		// commit() writes synchronously, which is acceptable here because this runs on the
		// background thread.
		this.prefs.edit().putInt("MoocPetalVersion", version).commit();
	}

	private void saveStandardValues(List<PetalStandardValueItem> items) {
		FlowerSwitch standardValueDao = FlowerSwitch.getInstance(this.context);
		// All type "3" rows are removed first, so values dropped on the server do not remain next
		// to the new ones.
		standardValueDao.deleteByType("3");
		for (int i = 0; i < items.size(); i++) {
			// Each item is tagged as type 3 so that getStandardValues(3) finds it again.
			items.get(i).setFlowerType(3);
			standardValueDao.insertStandardValue(items.get(i));
		}
	}

}
