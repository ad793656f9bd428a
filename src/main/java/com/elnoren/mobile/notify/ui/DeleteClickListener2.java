/*
 * Handles the delete button of a reply's popup menu. A click closes the popup and then passes the
 * reply bound to this button to owner.confirmDeleteReply.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class DeleteClickListener2 implements View.OnClickListener {
    final NoticeReplyAdapter owner;
    final PopupWindow popup;
    final TopicReply reply;

    DeleteClickListener2(NoticeReplyAdapter owner, PopupWindow window, TopicReply reply) {
        this.owner = owner;
        this.popup = window;
        this.reply = reply;

    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        owner.confirmDeleteReply(reply);
    }
}
