/*
 * Runs on the UI thread and passes the finished GetRequestTask's result code and message to
 * OpenUrlProtocol.sendResult.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class GetResultNotifier implements Runnable {
    GetResultNotifier(GetRequestTask getrequesttask) {
        task = getrequesttask;
    }

    public void run() {
        task.owner.sendResult(task.resultCode, task.errorMessage);
    }

    final GetRequestTask task;
}
