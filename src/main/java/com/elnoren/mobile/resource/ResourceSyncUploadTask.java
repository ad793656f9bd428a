/*
 * Worker that sends the user's stored resources, in the order listResourcesDescending returns
 * them, to the sync-order endpoint. They go as a JSON array of cataid and key pairs, with cfid set
 * to -1. On status 1 it writes true under the given preference key and calls each non-null
 * SyncListener on this worker thread. The finally block resets the manager's syncing flag on every
 * path, including the early return and any exception, so a later checkSyncStatus can retry.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

class ResourceSyncUploadTask implements Runnable {

    final ResourceSyncManager manager;
    final Context context;
    final UserInfo user;
    final SharedPreferences sp;
    final String key;

    ResourceSyncUploadTask(ResourceSyncManager manager, Context context, UserInfo user, SharedPreferences sp, String key) {
        this.manager = manager;
        this.context = context;
        this.user = user;
        this.sp = sp;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            List resources = ResourceDao.getInstance(context).listResourcesDescending(user.getId(), user.getUnitId());
            if (resources.isEmpty()) {
                // Returning here leaves the done flag unset, and the finally block still clears
                // syncing.
                return;
            }
            JSONArray channelList = new JSONArray();
            for (int k = 0; k < resources.size(); k++) {
                Resource source = (Resource) resources.get(k);
                try {
                    JSONObject object = new JSONObject();
                    object.put("cataid", source.getCataid());
                    object.put("key", source.getKey());
                    channelList.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = UrlBuilder.syncSubscribeOrderUrl();
            MultipartEntity me = new MultipartEntity();
            me.addPart("cfid", new StringBody("-1", Charset.forName("UTF-8")));
            me.addPart("channelList", new StringBody(channelList.toString(), Charset.forName("UTF-8")));
            String raw = HttpRequestUtils.post(url, me);
            Result result = new Result();
            result.setRawData(raw);
            DataParser.parseResultStatus(context, result);
            // Any other status, or an exception, leaves the flag false, so the upload is tried
            // again next time.
            if (result.getStatus() == 1) {
                sp.edit().putBoolean(key, true).commit();
                for (ResourceSyncManager.SyncListener listener : manager.listeners) {
                    if (listener != null)
                        listener.onSyncFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.syncing = false;
        }
    }

}
