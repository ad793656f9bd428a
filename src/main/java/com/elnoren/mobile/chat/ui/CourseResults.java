/*
 * Shared by the class tasks: error turns a raw answer into an error text or null, and finish
 * applies that to the detail fragment on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Reads the answers of leaving a course and dissolving a class: the screen closes with OK, or
 * the reason is told.
 */
final class CourseResults {
    private CourseResults() {
    }

    /** Null when the answer says done, else its error or the fallback. */
    static String error(String body, String fallback) {
        // For example, {"result":1} gives null and {"result":0,"errorMsg":""} gives fallback; a
        // body that fails to parse, null included, lands in the catch and also gives fallback.
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("result") == 1) {
                return null;
            }
            String error = json.optString("errorMsg");
            return TextUtils.isEmpty(error) ? fallback : error;
        } catch (Exception e) {
            return fallback;
        }
    }

    static void finish(CourseGroupDetailFragment fragment, String error) {
        // Nothing is touched once the activity is gone or finishing; otherwise the loading view
        // hides whether or not there was an error.
        if (fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        if (error != null) {
            ToastUtils.showText(fragment.activity, error);
            return;
        }
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.finish();
    }
}
