/*
 * Handles the pin or unpin button of a reply's popup menu. A click closes the popup, then passes
 * the reply to the adapter's OnReplyActionListener if one was set with setCallback; otherwise the
 * click only closes the popup.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class TopClickListener implements View.OnClickListener {
    final NoticeReplyAdapter owner;
    final PopupWindow popup;
    final TopicReply reply;

    TopClickListener(NoticeReplyAdapter owner, PopupWindow window, TopicReply reply) {
        this.owner = owner;
        this.popup = window;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        if (owner.listener != null) {
            owner.listener.onReplyAction(reply);
        }
    }
}
