/*
 * Sends the profile changes in one GET off the main thread and passes the parsed answer to the
 * callback on the main thread; the callback also hears the start. The form values arrive as the
 * eight execute parameters in a fixed order, and userInfo is read only to supply the uid when none
 * is passed.
 */
package com.elnoren.mobile.login;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Saves the profile form: {nickName, phone, realName, email, checkCode, uid, sex, department}
 * through UrlConstants.UPDATE_USER_URL (updateUser?uid=&name=&nick=&phone=&email=&sex=, with
 * &department= and, when a check code was asked for, &code=), handing the ProfileResult, or null
 * when no answer came, to the listener.
 */
public class UserInfoUpdateTask extends AsyncTask<String, Void, ProfileResult> {

    private UserInfo userInfo;
    private TaskCallback listener;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setTaskListener(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected ProfileResult doInBackground(String... params) {
        // execute must get all eight values, or the indexing throws; a null uid at index 5 falls
        // back to userInfo's id, then to an empty value.
        String uid = params[5] != null ? params[5] : (userInfo == null ? "" : userInfo.getId());
        // The format slots take, in order, uid, realName (index 2), nickName (0), phone (1), email
        // (3) and sex (6); every value is URL-encoded and null is sent empty.
        String url = String.format(UrlConstants.UPDATE_USER_URL, encode(uid), encode(params[2]), encode(params[0]),
                encode(params[1]), encode(params[3]), encode(params[6])) + "&department=" + encode(params[7]);
        if (params[4] != null) {
            url += "&code=" + encode(params[4]);
        }
        String json = HttpRequestUtils.get(url);
        if (json == null) {
            return null;
        }
        try {
            // An answer that Gson cannot read as a ProfileResult gives null, the same as no
            // answer.
            return new Gson().fromJson(json, ProfileResult.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProfileResult result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
