/*
 * Handler that turns message code 1, the fragment's MSG_REFRESH, into a refreshConversations call
 * on its looper's thread and ignores other codes.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新
 */
class RefreshHandler2 extends Handler {

    final SelectConversationFragment owner;

    /**
     * 构造
     */
    RefreshHandler2(SelectConversationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.refreshConversations();
        }
    }
}
