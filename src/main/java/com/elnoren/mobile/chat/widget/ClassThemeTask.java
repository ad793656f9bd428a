/*
 * Fetches class-mode state from a URL on a background thread and parses the JSON into a
 * ClassTheme. On the UI thread it then sets the header's wisdomClassSwitch from that result.
 * doInBackground delegates to loadClassTheme, and onPostExecute delegates to applyTheme.
 */
package com.elnoren.mobile.chat.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ClassTheme;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

class ClassThemeTask extends AsyncTask<Void, Void, ClassTheme> {
    final CourseDetailHeaderView header;
    final String url;

    ClassThemeTask(CourseDetailHeaderView header, String url) {
        this.header = header;
        this.url = url;
    }

    @Override
    protected ClassTheme doInBackground(Void... params) {
        return loadClassTheme(params);
    }

    @Override
    protected void onPostExecute(ClassTheme result) {
        applyTheme(result);
    }

    protected ClassTheme loadClassTheme(Void... params) {
        ClassTheme theme = null;
        String result = HttpRequestUtils.get(url);
        // An empty or null response, or a parse exception, leaves theme null, and applyTheme
        // handles that as a failed request.
        if (!TextUtils.isEmpty(result)) {
            try {
                theme = JsonHelper.getInstance().fromJson(result, ClassTheme.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return theme;
    }

    protected void applyTheme(ClassTheme theme) {
        if (theme == null || theme.getResult() != 1) {
            // On a null theme or a result other than 1, the current checked state is inverted,
            // which reverts the state the user's click just set.
            header.wisdomClassSwitch.setChecked(header.wisdomClassSwitch.isChecked() ? false : true);
        } else {
            // Status 0 checks the switch and shows a toast; any other status unchecks it.
            if (theme.getStatus() == 0) {
                header.wisdomClassSwitch.setChecked(true);
                ToastUtils.showText(header.getContext(), "您已开启课堂模式，学生将被动参与学习活动");
            } else {
                header.wisdomClassSwitch.setChecked(false);
            }
        }
    }
}
