/*
 * Runs off the UI thread. It asks the history manager for forward history with a limit of 30, lets
 * the activity prune the result, then posts the list to the UI thread for display.
 */
package com.elnoren.mobile.forward;

import android.content.Context;

import com.elnoren.mobile.group.ForwardHistory;

import java.util.List;

class HistoryLoadRunnable implements Runnable {

    final ForwardActivity activity;
    final Context context;

    HistoryLoadRunnable(ForwardActivity forwardactivity, Context context) {
        activity = forwardactivity;
        this.context = context;
    }

    public void run() {
        List<ForwardHistory> list = activity.historyManager.getHistory(context, 30);
        // Pruning happens here, before the list reaches HistoryUpdateRunnable on the UI thread.
        activity.pruneHistory(context, list);
        activity.runOnUiThread(new HistoryUpdateRunnable(this, list));
    }
}
