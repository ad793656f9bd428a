/*
 * Hides the unfinished-activity banner of the owner task's activity when tapped, and adds that
 * activity's conversation id to the shared static StringList.strings list.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.util.StringList;

class BannerCloseClickListener implements View.OnClickListener {
    final UnfinishedActivityTask owner;

    BannerCloseClickListener(UnfinishedActivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.banner.container.setVisibility(View.GONE);
        StringList.strings.add(owner.activity.conversationId);
    }
}
