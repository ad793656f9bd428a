/*
 * Counts down on the main thread with one Handler and one Runnable that reposts itself, so every
 * listener call arrives on the main thread.
 */
package com.elnoren.mobile.login;

import android.os.Handler;
import android.os.Looper;

/**
 * The resend countdown of a check code: start(seconds, step) tells the listener the time left
 * (in ms) at the start and every step seconds, then that it has finished.
 */
public class ValidCodeTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ValidCodeListener listener;
    private long remainingMillis;
    private long stepMillis;

    public interface ValidCodeListener {
        void onTickerStart(long millis);

        void onTicking(long millis);

        void onFinish();
    }

    public void setListener(ValidCodeListener listener) {
        this.listener = listener;
    }

    public void start(int seconds, int stepSeconds) {
        // Calling start again cancels the pending tick and restarts the count from the new values.
        handler.removeCallbacks(tick);
        remainingMillis = seconds * 1000L;
        // A step below 1 second is raised to 1 second.
        stepMillis = Math.max(1, stepSeconds) * 1000L;
        if (listener != null) {
            listener.onTickerStart(remainingMillis);
        }
        handler.postDelayed(tick, stepMillis);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For start(10, 3): ticks report 7000, 4000 and 1000, then -2000 ends the count with
            // onFinish, 12 seconds after start.
            remainingMillis -= stepMillis;
            if (remainingMillis > 0) {
                if (listener != null) {
                    listener.onTicking(remainingMillis);
                }
                handler.postDelayed(this, stepMillis);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };
}
