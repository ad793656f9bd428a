/*
 * Forwards a tap on the reply-order button to listener2.onReplyClick; the tap does nothing while
 * no listener is set.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final NoticeBodyView owner;

    ReplyClickListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener2 != null) {
            owner.listener2.onReplyClick();
        }
    }
}
