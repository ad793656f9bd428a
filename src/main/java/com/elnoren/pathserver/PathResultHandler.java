/*
 * Dispatch runs on the main thread. A Message carrying a PathResponse in obj reaches onPathResult
 * with the string stored under "bookProtocal" in its data; any other message counts as a failure
 * code in what.
 */
package com.elnoren.pathserver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Receives the outcome of a path request on the main thread: a {@link PathResponse} goes to
 * {@link #onPathResult}; a failure code is told to the user.
 */
public abstract class PathResultHandler extends Handler {
    private Activity activity;

    protected PathResultHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Returns this for chaining; until an activity is attached, failure codes show no toast.
     */
    public PathResultHandler attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    protected abstract void onPathResult(String bookPath, PathResponse response);

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof PathResponse) {
            onPathResult(msg.getData().getString("bookProtocal"), (PathResponse) msg.obj);
        } else if (activity != null && msg.what != Activity.RESULT_CANCELED) {
            Toast.makeText(activity, "获取图书失败(" + msg.what + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
