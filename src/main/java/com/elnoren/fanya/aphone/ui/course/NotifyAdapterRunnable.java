/*
 * Redraws the adapter reached through ClearAllListener and its NetworkWarnRunnable. It is posted
 * to the UI thread after all caches are cleared.
 */
package com.elnoren.fanya.aphone.ui.course;

class NotifyAdapterRunnable implements Runnable {
    final ClearAllListener parent;

    NotifyAdapterRunnable(ClearAllListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.holder.adapter.notifyDataSetChanged();
    }
}
