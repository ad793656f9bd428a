/*
 * Fetching is kept apart from threading: fetch does the blocking request and the parsing, and load
 * runs it in an AsyncTask and passes the outcome to the callback on the main thread. Every failure
 * collapses to null, so the callback cannot tell them apart: no user, no answer, malformed JSON, a
 * result other than 1, or a missing msg.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.AsyncTask;

import com.elnoren.core.AppGlobals;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads a user's profile (UrlBuilder.getUserProfileUrl, {"result":1,"msg":{profile}}) as the
 * signed-in user sees it, with the follow relation (follow, interest), and hands it, or null on
 * failure, to the callback on the main thread.
 */
class UserProfileLoader {

    interface Callback {
        void onLoaded(UserProfile result);
    }

    void load(UserInfo user, final Callback callback) {
        new AsyncTask<UserInfo, Void, UserProfile>() {
            @Override
            protected UserProfile doInBackground(UserInfo... users) {
                // execute passed exactly one user, so users[0] is that user, possibly null, which
                // fetch handles.
                return fetch(users[0]);
            }

            @Override
            protected void onPostExecute(UserProfile result) {
                callback.onLoaded(result);
            }
        }.execute(user);
    }

    /** The profile, or null; runs on the caller's thread. */
    static UserProfile fetch(UserInfo user) {
        if (user == null) {
            return null;
        }
        String json = HttpRequestUtils.get(UrlBuilder.getUserProfileUrl(user.getId(),
                LoginManager.getInstance(AppGlobals.appContext).getUserId(), user.getPuid()));
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject msg = object.optJSONObject("msg");
            // Only msg is handed to Gson, as its JSON text; for example, {"result":0,"msg":{...}}
            // still yields null because the result is not 1.
            return object.optInt("result") == 1 && msg != null
                    ? new Gson().fromJson(msg.toString(), UserProfile.class) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
