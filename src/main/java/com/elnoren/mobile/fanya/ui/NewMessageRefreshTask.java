/*
 * Runs on the UI thread after a new chat message and asks the owning fragment to reload its class
 * list.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * 消息通知刷新
 */
class NewMessageRefreshTask implements Runnable {

    final CourseMessageListener outer;

    NewMessageRefreshTask(CourseMessageListener courseMessageListener) {
        this.outer = courseMessageListener;
    }

    @Override
    public void run() {
        outer.owner.refreshClazzList();
    }
}
