/*
 * Reports a finished group-list load to every registered load listener. For the one result code
 * handled here, a status of 1 sends onLoadStarted with the message, any other status sends
 * onLoadFailed, and both paths then send onLoadFinished2.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.loader.Result;

class GroupResultTask implements Runnable {
    final GroupManager.LoadCompleteHandler loader;
    final int resultCode;
    final Result result;

    GroupResultTask(GroupManager.LoadCompleteHandler loader, int resultCode, Result result) {
        this.loader = loader;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public void run() {
        // Any other result code is ignored entirely, so no listener hears anything.
        if (resultCode == 65153) {
            if (result.getStatus() == 1) {
                for (GroupManager.LoadListener listener : loader.manager.loadListeners) {
                    if (listener != null) {
                        listener.onLoadStarted(loader.mode, result.getMessage());
                    }
                }
            } else {
                for (GroupManager.LoadListener listener : loader.manager.loadListeners) {
                    if (listener != null) {
                        listener.onLoadFailed(loader.mode, result.getMessage());
                    }
                }
            }
            // Sent after the success or failure call, so a listener can hide its loading state
            // once either outcome has been shown.
            for (GroupManager.LoadListener listener : loader.manager.loadListeners) {
                if (listener != null) {
                    listener.onLoadFinished2(loader.mode);
                }
            }
        }
    }
}
