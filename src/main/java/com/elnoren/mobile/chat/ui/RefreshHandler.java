/*
 * Handler that reloads SearchResultFragment's conversations when it receives message code 1 and
 * ignores every other code.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final SearchResultFragment fragment;

    RefreshHandler(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.reloadConversations();
        }
    }
}
