/*
 * Tap handler for the live header that reuses the live list fetched by ChatLiveListTask and hides
 * the header once the tap is handled.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.chat.ChatLiveInfo2;
import com.elnoren.mobile.chat.ChatLiveList;

class ChatLiveListClickListener implements View.OnClickListener {

    final ChatLiveList liveList;
    final ChatLiveListTask parent;

    ChatLiveListClickListener(ChatLiveListTask parent, ChatLiveList liveList) {
        this.parent = parent;
        this.liveList = liveList;
    }

    @Override
    public void onClick(View v) {
        // With exactly one live entry it is sent straight away. With any other size, zero
        // included, the whole list and the current title go to ChatLiveListFragment, which is
        // started for a result under request code 65337.
        if (liveList.getLiveList().size() == 1) {
            ChatLiveInfo2 liveInfo2 = liveList.getLiveList().get(0);
            parent.activity.sendLiveInfo(liveInfo2);
        } else {
            Intent intent = new Intent(parent.activity, ChatLiveListFragment.class);
            intent.putExtra("chatLiveList", liveList);
            intent.putExtra("title", parent.activity.titleView.getText().toString());
            parent.activity.startFragmentForResult(intent, 65337);
        }
        parent.activity.liveHeader.container.setVisibility(View.GONE);
    }
}
