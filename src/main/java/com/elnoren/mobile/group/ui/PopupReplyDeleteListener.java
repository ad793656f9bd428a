/*
 * Popup menu action that closes the menu and passes the reply to the adapter callback's
 * onReplyMenuClick, which decides what happens next.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class PopupReplyDeleteListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final PopupWindow popup;
    final TopicReply reply;

    PopupReplyDeleteListener(TopicReplyAdapter adapter, PopupWindow popup, TopicReply reply) {
        this.adapter = adapter;
        this.popup = popup;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();

        // The adapter's callback must already be set by the time this menu is shown.
        adapter.callback.onReplyMenuClick(reply);
    }
}
