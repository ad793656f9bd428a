/*
 * Fetches the user's courses and classes in the background, merges them into one list of classes,
 * and hands it to the fragment on the UI thread. An empty HTTP response is reported through
 * publishProgress, which shows an error toast and the reload view. A parse exception is only
 * printed and yields null. showClazzList then leaves the current list unchanged but still ends the
 * loading and refresh state.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.JsonModelParser;
import com.elnoren.share.R;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadClazzListTask extends AsyncTask {
    final CourseClazzListFragment fragment;

    LoadClazzListTask(CourseClazzListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The fragment passes one URL, which parseClazzList reads as args[0].
        return parseClazzList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showClazzList((List<Clazz>) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        showDataError((Boolean[]) values);
    }

    protected List<Clazz> parseClazzList(String... args) {
        // Runs on the background thread, so the network call does not block the UI.
        String result = HttpRequestUtils.getString(args[0]);
        List<Clazz> clazzList = null;
        if (TextUtils.isEmpty(result)) {
            publishProgress(new Boolean[]{ Boolean.FALSE });
        } else {
            JsonModelParser clazzParser = new JsonModelParser<>(Clazz.class);
            JsonModelParser courseParser = new JsonModelParser<>(Course.class);
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                // Only the first element of the "data" array is read; both the class list and the
                // course list come from it.
                jsonObj = jsonArray.optJSONObject(0);
                List<Clazz> clazzes = clazzParser.parseList(jsonObj, "clazz");
                List<Course> courseList = courseParser.parseList(jsonObj, "course");
                List<Clazz> fetchedClazzes = new ArrayList<Clazz>();
                if (courseList != null) {
                    for (Course course : courseList) {
                        List<Clazz> clazzesTmp = course.clazzList;
                        // The course's class list is cleared before its classes point back to the
                        // course, so course and class do not hold references to each other.
                        course.clazzList = null;
                        for (Clazz clazz : clazzesTmp) {
                            clazz.course = course;
                            clazz.state = 1;
                            // Course-derived classes are added first and marked with state 1, so
                            // when the same id also appears under "clazz" the marked copy is kept.
                            fragment.addClazzIfAbsent(fetchedClazzes, clazz);
                        }

                    }
                }
                if (clazzes != null) {
                    for (Clazz clazz : clazzes) {
                        fragment.addClazzIfAbsent(fetchedClazzes, clazz);
                    }
                }
                // Only assigned once parsing succeeds, so any exception above leaves clazzList
                // null.
                clazzList = fetchedClazzes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return clazzList;
    }

    protected void showDataError(Boolean... args) {
        boolean noError = args[0];
        // FALSE is published only for an empty response; the reload view lets the user try again.
        if (!noError) {
            ToastUtils.showText(fragment.activity, R.string.exception_data_get_error);
            fragment.reloadView.setVisibility(View.VISIBLE);
        }
    }

    protected void showClazzList(List<Clazz> result) {
        fragment.loadingView.setVisibility(View.GONE);
        if (fragment.listView.hasFooter()) {
            fragment.listView.removeFooter();
        }
        fragment.listView.onRefreshComplete();

        // A null result skips the clear, so a failed reload keeps the classes already on screen.
        if (result != null) {
            fragment.clazzList.clear();
            fragment.clazzList.addAll(result);

            if (fragment.clazzList.isEmpty()) {
                fragment.noListTipView.setVisibility(View.VISIBLE);
            } else {
                fragment.noListTipView.setVisibility(View.GONE);
            }

            fragment.adapter.notifyDataSetChanged();

        }
    }
}
