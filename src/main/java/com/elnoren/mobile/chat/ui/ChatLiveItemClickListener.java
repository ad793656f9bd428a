/*
 * Turns a tap on the chat's live list into opening that live: the row's ChatLiveInfo2 is turned
 * into JSON and passed, with its file name, to LiveLauncher.openLive, using the fragment's
 * activity as the context.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ChatLiveInfo2;
import com.elnoren.mobile.live.LiveLauncher;
import com.fanzhou.common.JsonHelper;

/**
 * Tapping a live of the chat's live list opens it, as the chat's live bar does.
 */
class ChatLiveItemClickListener implements AdapterView.OnItemClickListener {
    final ChatLiveListFragment fragment;
    final ChatLiveListFragment.ChatLiveAdapter adapter;

    ChatLiveItemClickListener(ChatLiveListFragment fragment, ChatLiveListFragment.ChatLiveAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list may carry header rows: the row's own item is asked of the list.
        Object item = parent.getItemAtPosition(position);
        // Header or footer rows and null items hold no ChatLiveInfo2, so a tap on them does
        // nothing.
        if (!(item instanceof ChatLiveInfo2)) {
            return;
        }
        ChatLiveInfo2 live = (ChatLiveInfo2) item;
        LiveLauncher.openLive(fragment.activity, JsonHelper.getInstance().toJson(live), live.getFileName());
    }
}
