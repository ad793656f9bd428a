/*
 * Runs on the UI thread and passes the finished PostDataTask's result code and message to
 * OpenUrlProtocol.sendResult.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class PostResultNotifier implements Runnable {
    PostResultNotifier(PostDataTask postdatatask) {
        task = postdatatask;
    }

    public void run() {
        task.owner.sendResult(task.resultCode, task.errorMessage);
    }

    final PostDataTask task;
}
