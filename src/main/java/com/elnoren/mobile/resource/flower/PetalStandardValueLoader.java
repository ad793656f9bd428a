/*
 * Keeps the locally cached petal standard values in step with the server, running in the
 * background and passing its outcome to a TaskCallback. A SharedPreferences file records the
 * server version of the stored standards and the dataVersion they were fetched under.
 * doInBackground either fetches and stores the full standard list, or first asks the server for
 * its current version and fetches only when the stored one is older. The result is a
 * PetalsStandardValue whose load result is 2 after a fresh store, 1 when the cache was kept, and 0
 * when fetching or parsing failed.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.resource.flower.config.FlowerSwitch;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetalStandardValueLoader extends MyAsyncTask<String, Void, Object> {
    private Context context;
    private SharedPreferences prefs;
    private TaskCallback listener;

    /**
     * Sent in both config URLs and stored as flowerVersion after a successful fetch; changing it
     * makes isFlowerVersionCurrent false, which forces a full refetch on the next run.
     */
    private final int dataVersion = 5;   //服务器那花瓣数据的版本

    public PetalStandardValueLoader(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sf_petalstandardvalue", Context.MODE_PRIVATE);
    }

    @Override
    public void setTaskCallback(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        boolean flowerAvailable = FlowerManager.getInstance().isAvailable(context);
        PetalsStandardValue petalsStandardValue = null;
        // The version round trip is skipped when nothing has been stored yet, when the stored data
        // was fetched under another dataVersion, or when FlowerManager.isAvailable returns false.
        if (getLocalPetalVersion() == -1 || !isFlowerVersionCurrent() || !flowerAvailable) {
            //如果本地的花瓣版本为-1,或者本地花瓣数据版本不是当前版本，或者flowerAvailable为false，则重新加载花瓣数据
            petalsStandardValue = fetchPetalStandardValue();
        } else {
            // This request differs from the full fetch only in its second URL argument, and only
            // msg.version is read from its reply.
            String petalsVersionJson = HttpRequestUtils.get(UrlBuilder.superFlowerConfigsUrl(0, 1, dataVersion), false);
            int remote = parseVersion(petalsVersionJson);
            if (isLocalVersionOlder(remote)) {
                petalsStandardValue = fetchPetalStandardValue();
            } else {
                petalsStandardValue = new PetalsStandardValue();
                petalsStandardValue.setLoadResult(1);
            }
        }
        return petalsStandardValue;
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        super.onPostExecute(aVoid);
        if(listener !=null){
            listener.onPostExecute(aVoid);
        }
        listener =null;
    }

    private PetalsStandardValue fetchPetalStandardValue() {
        String result = HttpRequestUtils.get( UrlBuilder.superFlowerConfigsUrl(0, 0, dataVersion), false);
        PetalsStandardValue petalsStandardValue = parsePetalStandardValue(result);
        // Only a successful parse replaces the cache and records both versions; on failure the old
        // cache and stored versions stay, so the next run decides again from them.
        if (petalsStandardValue.getLoadResult() == 2) {
            cacheStandardValues(petalsStandardValue.getFlower());
            savePetalVersion(petalsStandardValue.getVersion());
            saveFlowerVersion();
        }
        return petalsStandardValue;
    }

    private int parseVersion(String jsonStr){
        if(!StringUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int result = jsonObject.optInt("result");
                if(result ==1 && jsonObject.optJSONObject("msg") != null){
                    JSONObject msg = jsonObject.optJSONObject("msg");
                    return msg.optInt("version");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // -50 marks a missing or unusable reply; a stored version of -50 or higher is not older
        // than it, so a failed check keeps the cache.
        return -50;
    }

    private PetalsStandardValue parsePetalStandardValue(String jsonStr) {
        PetalsStandardValue petalsStandardValue = new PetalsStandardValue();
        if (StringUtils.isEmpty(jsonStr)) {
            petalsStandardValue.setLoadResult(0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int result = jsonObject.optInt("result");
                if (result == 1 && jsonObject.optJSONObject("msg") != null) {
                    JSONObject msg = jsonObject.optJSONObject("msg");
                    int version = msg.optInt("version");
                    String jsonFlowerStr = msg.optString("flower");
                    List<PetalStandardValueItem> flower = JsonListParser.parseList(
                            jsonFlowerStr, PetalStandardValueItem.class);
                    petalsStandardValue.setFlower(flower);
                    petalsStandardValue.setLoadResult(2);
                    petalsStandardValue.setVersion(version);
                } else {
                    petalsStandardValue.setLoadResult(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                petalsStandardValue.setLoadResult(0);
            }
        }
        return petalsStandardValue;
    }

    private int getLocalPetalVersion() {
        return prefs.getInt("petalVersion", -1);
    }

    private boolean isFlowerVersionCurrent() {
        // The default 0 never equals dataVersion, so an install that has never stored standards
        // counts as outdated.
        return prefs.getInt("flowerVersion", 0) == dataVersion;
    }

    private boolean isLocalVersionOlder(int currentVersion) {
        return getLocalPetalVersion() < currentVersion;
    }

    private void savePetalVersion(int version) {
        // commit writes synchronously, which here happens on the worker thread.
        prefs.edit().putInt("petalVersion", version).commit();
    }

    private void saveFlowerVersion() {
        prefs.edit().putInt("flowerVersion", dataVersion).commit();
    }

    private void cacheStandardValues(List<PetalStandardValueItem> list) {
        FlowerSwitch standardCache = FlowerSwitch.getInstance(context);
        // Both flower types are deleted before inserting, so a reply that lists only one type
        // leaves the other with no rows.
        standardCache.deleteByFlowerType("2"); // 先删除旧的花瓣缓存数据
        standardCache.deleteByFlowerType("1");
        for (int i = 0; i < list.size(); i++) {
            standardCache.insert(list.get(i));
        }
    }
}
