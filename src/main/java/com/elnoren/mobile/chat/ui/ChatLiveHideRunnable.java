/*
 * Hides the live header container; ChatLiveListTask posts this with a ten-second delay so the
 * header goes away on its own.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ChatLiveHideRunnable implements Runnable {

    final ChatLiveListTask parent;

    ChatLiveHideRunnable(ChatLiveListTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.liveHeader.container.setVisibility(View.GONE);
    }
}
