/*
 * Dismisses the ChattingActivity popup window when run; any exception from dismiss is printed and
 * swallowed rather than propagated.
 */
package com.elnoren.mobile.chat.ui;

class ChattingDismissDialogRunnable implements Runnable {
    final ChattingActivity activity;

    ChattingDismissDialogRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
