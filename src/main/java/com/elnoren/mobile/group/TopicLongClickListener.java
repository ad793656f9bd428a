/*
 * Forwards a long press on the topic card to the owner's onContentLongClickListener when one is
 * set. It returns true so the press counts as consumed.
 */
package com.elnoren.mobile.group;

import android.view.View;

class TopicLongClickListener implements View.OnLongClickListener {
    final AttachmentTopicView owner;

    TopicLongClickListener(AttachmentTopicView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.onContentLongClickListener != null) {
            owner.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
