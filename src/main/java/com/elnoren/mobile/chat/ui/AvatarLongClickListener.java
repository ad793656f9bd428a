/*
 * Long-click handler for a grid avatar that does nothing and returns false, so the long press is
 * left unconsumed.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class AvatarLongClickListener implements View.OnLongClickListener {
    final GroupMemberGridAdapter adapter;
    AvatarLongClickListener(GroupMemberGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
