/*
 * UI-thread step that displays loaded forward history. With entries it shows the history tag and
 * an end-of-list footer; with none it hides the footer. In both cases paging is switched off, the
 * entries are appended to the activity's list and the adapter is refreshed.
 */
package com.elnoren.mobile.forward;

import com.elnoren.share.R;

import java.util.List;

class HistoryUpdateRunnable implements Runnable {

    final HistoryLoadRunnable loader;
    final List histories;

    HistoryUpdateRunnable(HistoryLoadRunnable historyloadrunnable, List list) {
        loader = historyloadrunnable;
        histories = list;
    }

    public void run() {
        if (!loader.activity.isFinishing()) {
            if (!histories.isEmpty()) {
                loader.activity.forwardPanel.setHistoryTagVisibility(0);
                loader.activity.historyList.showFooter(true, loader.activity.getResources().getString(R.string.list_end));
            } else {
                loader.activity.historyList.hideFooter();
            }
            loader.activity.historyList.setHasMoreData(false);
            // Entries are appended, not replaced, so running this a second time adds the same
            // entries again.
            loader.activity.historyItems.addAll(histories);
            loader.activity.historyAdapter.notifyDataSetChanged();
        }
    }
}
