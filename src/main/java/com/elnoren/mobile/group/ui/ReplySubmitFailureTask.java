/*
 * Posted to the editor's handler when building the reply request fails; it shows the editor's
 * error message.
 */
package com.elnoren.mobile.group.ui;

class ReplySubmitFailureTask implements Runnable {
    final ReplySubmitTask submitTask;

    ReplySubmitFailureTask(ReplySubmitTask submitTask) {
        this.submitTask = submitTask;
    }

    @Override
    public void run() {
        submitTask.activity.showError("抱歉，回复发表失败~~(>_<)~~，请稍后再试");
    }
}
