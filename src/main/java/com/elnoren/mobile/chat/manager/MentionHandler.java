/*
 * Turns the delayed refresh message into a flushPending call on the handler's thread.
 */
package com.elnoren.mobile.chat.manager;

import android.os.Handler;
import android.os.Message;

class MentionHandler extends Handler {

    final AtMentionManager manager;

    MentionHandler(AtMentionManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1 is the value of MSG_REFRESH.
        if (msg.what == 1) {
            manager.flushPending();
        }
    }

}
