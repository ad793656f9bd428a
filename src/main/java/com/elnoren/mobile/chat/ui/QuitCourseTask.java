/*
 * Task run with the course id as its only parameter. It calls the quit-course URL with that id and
 * the class id on a worker thread and hands the outcome to CourseResults.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Leaves the course on the server; the course chat closes when done.
 */
class QuitCourseTask extends AsyncTask<String, Void, String> {
    final CourseGroupDetailFragment fragment;

    QuitCourseTask(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    /** Null when done, else why not. */
    @Override
    protected String doInBackground(String... params) {
        String body = HttpRequestUtils.get(UrlBuilder.quitCourseUrl(fragment.activity, params[0], fragment.courseInfo.getClassid()));
        return CourseResults.error(body, "退课失败");
    }

    @Override
    protected void onPostExecute(String error) {
        // Called on the main thread with the error text, or with null.
        CourseResults.finish(fragment, error);
    }
}
