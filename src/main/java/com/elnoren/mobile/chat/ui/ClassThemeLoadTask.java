/*
 * Fetches a class theme from a URL off the main thread and, back on the UI thread, starts the
 * open-class loader for the stored course info when the theme reports status 0. loadTheme runs in
 * doInBackground and applyTheme runs in onPostExecute, so only the network and JSON work happen in
 * the background.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ClassTheme;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

class ClassThemeLoadTask extends AsyncTask<Void,Void,ClassTheme> {
    final CourseChatActivity activity;
    final String url;
    final ChatCourseInfo info;

    ClassThemeLoadTask(CourseChatActivity activity, String url, ChatCourseInfo info) {
        this.activity = activity;
        this.url = url;
        this.info = info;
    }

    @Override
    protected ClassTheme doInBackground(Void... params) {
        return loadTheme(params);
    }

    @Override
    protected void onPostExecute(ClassTheme classTheme) {
        applyTheme(classTheme);
    }

    protected ClassTheme loadTheme(Void... params) {
        String jsonResult = HttpRequestUtils.httpGet(url);
        ClassTheme result = null;

        // An empty response or a JSON parse failure leaves the result null, and applyTheme ignores
        // a null result.
        if (! TextUtils.isEmpty(jsonResult)) {
            try {
                result = JsonHelper.getInstance().fromJson(jsonResult, ClassTheme.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected void applyTheme(ClassTheme classTheme) {
        // A null theme or any non-zero status does nothing.
        if (classTheme != null && classTheme.getStatus() == 0) {
            CourseChatActivity.startOpenClassLoader(activity, info);
        }
    }
}
