/*
 * Sends the dissolve request off the main thread, turns the answer into an error text or null with
 * CourseResults.error, and gives that to CourseResults.finish on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Dissolves the class on the server; the course chat closes when done.
 */
class DisbandClassTask extends AsyncTask<Void, Void, String> {
    final CourseGroupDetailFragment fragment;

    DisbandClassTask(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    /** Null when done, else why not. */
    @Override
    protected String doInBackground(Void... params) {
        String body = HttpRequestUtils.get(UrlBuilder.disbandClassUrl(fragment.activity, fragment.courseInfo.getClassid()));
        return CourseResults.error(body, "解散班级失败");
    }

    @Override
    protected void onPostExecute(String error) {
        CourseResults.finish(fragment, error);
    }
}
