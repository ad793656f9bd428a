/*
 * Asks the server in the background whether the user is a teacher in the class of
 * CourseChatActivity.currentCourse and, on the UI thread, sets that course's teacher flag.
 * currentCourse is a static field read inside doInBackground, so it must be set before execute is
 * called.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class TeacherStatusTask extends AsyncTask<Void, Void, Integer> {
    final CourseChatActivity activity;

    TeacherStatusTask(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... urls) {
        return queryTeacherStatus(urls);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyTeacherStatus(result);
    }

    protected Integer queryTeacherStatus(Void... params) {
        // Starts at 0, so an empty response, a missing data array or a parse error all yield 0.
        Integer result = 0;

        String url = UrlBuilder.getTeacherStatusUrl(activity, CourseChatActivity.currentCourse.classid);
        String jsonResult = HttpRequestUtils.httpGet(url);

        if (! TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject teacherInfo = new JSONObject(jsonResult);
                JSONArray array = teacherInfo.optJSONArray("data");

                // Only the first element of data is read; for example {"data":[{"isteacher":3}]}
                // gives 3.
                if (array.length() > 0) {
                    teacherInfo = array.optJSONObject(0);
                    result = teacherInfo.optInt("isteacher");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected void applyTeacherStatus(Integer result) {
        // Only 1 or 3 set the flag; any other value leaves it as it was, so this task never clears
        // it.
        if (result == 1 || result == 3) {
            CourseChatActivity.currentCourse.setIsTeacher(true);
        }
    }
}
