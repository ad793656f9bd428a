package com.elnoren.mobile.group.ui;

import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Carries a chat-group join result back through the fragment's handler. It shows any message as a
 * toast and opens the chat on success.
 */
class JoinGroupResultRunnable implements Runnable {

    final JoinGroupThread joinThread;
    final String message;
    final boolean success;

    JoinGroupResultRunnable(JoinGroupThread joinThread, String message, boolean success) {
        this.joinThread = joinThread;
        this.message = message;
        this.success = success;
    }

    @Override
    public void run() {
        // Runs later than the join itself, so it stops if the activity is finishing or the
        // fragment is no longer added.
        if (joinThread.fragment.activity.isFinishing()
                || !joinThread.fragment.isAdded()) {
            return;
        }
        // A successful join posts an empty message, so no toast is shown.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showText(joinThread.fragment.activity, message);
        }
        if (success) {
            joinThread.fragment.openChatting(joinThread.groupId);
        }
    }
}
