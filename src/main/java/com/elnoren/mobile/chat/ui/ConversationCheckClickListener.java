/*
 * Sends a tap on a row's check area to the adapter listener's onItemSelected for that row's
 * conversation, reading the listener at the moment of the click.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;

class ConversationCheckClickListener implements View.OnClickListener {
    final ConversationCheckAdapter adapter;
    final ConversationInfo info;

    ConversationCheckClickListener(ConversationCheckAdapter adapter, ConversationInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemSelected(info);
    }
}
