/*
 * Runs load on an AsyncTask worker, with the task's onPreExecute before it and onPostExecute after
 * it on the main thread. The task therefore has to be set before execute for the first call to be
 * heard. load makes one GET and turns the JSON envelope into a TMsgList. It stamps every parsed
 * resource with the user's id and unit id.
 */
package com.elnoren.mobile.resource;

import android.os.AsyncTask;

import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a user's subscribed resources ({"result":1,"msg":[resources]}) in the background and
 * hands them, owned by the user, to its task as a TMsgList; a failed request gives null.
 */
public class ResourceApi {
    private final UserInfo user;
    /**
     * Read each time a callback fires rather than captured when execute is called; null means
     * nobody hears.
     */
    private TaskCallback task;

    public ResourceApi(UserInfo user) {
        this.user = user;
    }

    public void setTask(TaskCallback task) {
        this.task = task;
    }

    public void execute(String url) {
        new AsyncTask<String, Void, TMsgList<Resource>>() {
            @Override
            protected void onPreExecute() {
                if (task != null) {
                    task.onPreExecute();
                }
            }

            @Override
            protected TMsgList<Resource> doInBackground(String... urls) {
                // Only the first URL is used.
                return load(urls[0]);
            }

            @Override
            protected void onPostExecute(TMsgList<Resource> result) {
                if (task != null) {
                    task.onPostExecute(result);
                }
            }
        }.execute(url);
    }

    /**
     * Runs on the worker thread. An empty body gives null, while a body that fails to parse gives
     * a list with result 0, so callers can tell no answer from a bad answer.
     */
    TMsgList<Resource> load(String url) {
        String body = HttpRequestUtils.get(url);
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        TMsgList<Resource> list = new TMsgList<Resource>();
        try {
            JSONObject json = new JSONObject(body);
            // A missing "result" also reads as 0, the same value the catch below sets.
            list.setResult(json.optInt("result"));
            list.setErrorMsg(json.optString("errorMsg"));
            List<Resource> resources = new ArrayList<Resource>();
            ResourceParser.addResourcesFromArray(resources, json.optJSONArray("msg"));
            for (Resource resource : resources) {
                if (user != null) {
                    resource.setOwner(user.getId());
                    resource.setUnitId(user.getUnitId());
                }
            }
            list.setMsg(resources);
        } catch (Exception e) {
            e.printStackTrace();
            list.setResult(0);
        }
        return list;
    }
}
