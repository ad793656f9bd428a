/*
 * The background ticker for the voice fragment. About once a second it publishes the time elapsed
 * since the fragment's startMillis. On the UI thread it shows that time as m:ss, moves the
 * progress view when it is shown, and stops a recording that reaches 30 minutes.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.fanzhou.util.ToastUtils;

class RecordTimerTask extends AsyncTask<Void, Long, Void> {
    final VoiceRecordFragment fragment;

    RecordTimerTask(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            long curMillis = System.currentTimeMillis();
            long millis = curMillis - fragment.startMillis;
            publishProgress(millis);
            SystemClock.sleep(1000);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (!isCancelled()) {
            long millis = values[0];
            String timeString = fragment.timeFormat.format(millis);
            fragment.tagText.setText(timeString);
            if (fragment.progressView.isShowProgress()) {
                // Integer division: for example, 2500 ms gives 2 seconds.
                fragment.progressView.setCurLength(millis / 1000);
            }
            // State 1 is set only while recording, so playback is never cut off here. For example,
            // 1800000 ms equals 30 x 60 x 1000 and triggers the stop.
            if (fragment.state == 1 && millis >= 1000 * 60 * 30) {
                fragment.stopRecording();
                ToastUtils.showText(fragment.activity, "录音时长不能超过30分钟");
            }
        }
    }
}
