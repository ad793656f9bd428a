/*
 * Shows a fixed reply-failed message in the reply fragment's status view; it touches a view, so it
 * must run on the UI thread.
 */
package com.elnoren.mobile.note.ui;

class ReplyFailRunnable implements Runnable {
    final ReplyFragment fragment;

    ReplyFailRunnable(ReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.statusView.showMessage("抱歉，回复发表失败~~(>_<)~~，请稍后再试");
    }
}
