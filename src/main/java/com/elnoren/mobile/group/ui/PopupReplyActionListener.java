/*
 * Popup menu action that closes the menu and then passes the reply to the adapter's
 * confirmDeleteReply.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class PopupReplyActionListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final PopupWindow popup;
    final TopicReply reply;

    PopupReplyActionListener(TopicReplyAdapter adapter, PopupWindow popup, TopicReply reply) {
        this.adapter = adapter;
        this.popup = popup;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so it is already gone when the adapter's next step runs.
        popup.dismiss();
        adapter.confirmDeleteReply(reply);
    }
}
