/*
 * Fetches the class-mode state off the main thread and applies it to the header switch on the main
 * thread.
 */
package com.elnoren.mobile.chat.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ClassTheme;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Reads whether class mode is on for the course chat and sets the switch (status 0 is on). A
 * failed request leaves the switch as it was.
 */
class LoadWisdomClassTask extends AsyncTask<Void, Void, ClassTheme> {
    final CourseDetailHeaderView header;
    final String url;

    LoadWisdomClassTask(CourseDetailHeaderView header, String url) {
        this.header = header;
        this.url = url;
    }

    @Override
    protected ClassTheme doInBackground(Void... params) {
        String result = HttpRequestUtils.get(url);
        // A null or empty reply and a reply that does not parse both become null, which
        // onPostExecute ignores.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return JsonHelper.getInstance().fromJson(result, ClassTheme.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClassTheme theme) {
        // Needs result 1. Then status 0 checks the switch, and any other status, say 2, unchecks
        // it.
        if (theme != null && theme.getResult() == 1) {
            header.wisdomClassSwitch.setChecked(theme.getStatus() == 0);
        }
    }
}
