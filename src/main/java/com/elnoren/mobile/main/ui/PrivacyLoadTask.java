/*
 * Background load of privacy items: doInBackground fetches the first URL, parse turns the body
 * into a list, and onPostExecute hands that list to the listener on the main thread. parse never
 * returns null and catches every error, so listeners only ever see fewer items, never an
 * exception.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a user's privacy items from the privacy URL it is given:
 * {"result":1,"data":[{code, name, status}]} (data may also be {"list":[...]}). The listener gets
 * the items, an empty list when the load failed.
 */
public class PrivacyLoadTask extends AsyncTask<String, Void, List<PersonalPrivacy>> {

    public interface OnResultListener {
        void onResult(List<PersonalPrivacy> privacyList);
    }

    private OnResultListener listener;

    public PrivacyLoadTask(Context context) {
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<PersonalPrivacy> doInBackground(String... urls) {
        // Only urls[0] is read; any further URLs are ignored.
        return parse(HttpRequestUtils.get(urls[0]));
    }

    static List<PersonalPrivacy> parse(String body) {
        List<PersonalPrivacy> list = new ArrayList<>();
        if (body == null) {
            return list;
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing result, or any value other than 1, yields an empty list, just like a
            // network failure.
            if (json.optInt("result") != 1) {
                return list;
            }
            Object data = json.opt("data");
            // An array in data is used directly, and an object contributes its "list" array.
            // Anything else, such as an absent value or a string, gives null and therefore an
            // empty list.
            JSONArray items = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
            if (items != null) {
                // Gson maps the array's JSON text into PersonalPrivacy objects. They are added in
                // one step, so a failure here leaves the list empty rather than partly filled.
                List<PersonalPrivacy> parsed = JsonHelper.getGson().fromJson(items.toString(),
                        new TypeToken<List<PersonalPrivacy>>() {
                        }.getType());
                list.addAll(parsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<PersonalPrivacy> result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
