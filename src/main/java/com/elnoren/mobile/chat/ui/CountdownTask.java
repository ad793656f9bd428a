/*
 * Sends a numbered series of text messages once a second from a background loop, and stops early
 * when isLiveStarting is cleared.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

class CountdownTask extends AsyncTask<Void, Integer, Void> {

    final ChattingActivity activity;
    final String text;

    CountdownTask(ChattingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = 20;
        // The text after the first five characters sets the count. For "start 30" that part is "
        // 30", which gives 30. A short text, a parse failure, or a value of zero or less keeps the
        // count at 20.
        if (text.length() > 5) {
            String substring = text.substring(5);
            int candidate = 20;
            try {
                candidate = Integer.parseInt(substring.trim());
            } catch (NumberFormatException e) {
                // Ignore
            }
            if (candidate > 0)
                count = candidate;
        }
        activity.isLiveStarting = true;
        // Each pass sleeps one second and then publishes its index, so onProgressUpdate sends
        // hello:0, hello:1 and so on, up to count minus one.
        for (int index = 0; index < count && activity.isLiveStarting; index++) {
            SystemClock.sleep(1000);
            publishProgress(index);
        }
        activity.isLiveStarting = false;
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        activity.sendText("hello:" + values[0]);
    }
}
