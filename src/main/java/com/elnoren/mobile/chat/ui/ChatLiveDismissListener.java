/*
 * Close-button handler for the live header: it hides the header container and adds the current
 * conversation id to the static StringList.hiddenLiveIds.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.util.StringList;

class ChatLiveDismissListener implements View.OnClickListener {

    final ChatLiveListTask parent;

    ChatLiveDismissListener(ChatLiveListTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.liveHeader.container.setVisibility(View.GONE);
        StringList.hiddenLiveIds.add(parent.activity.conversationId);
    }
}
