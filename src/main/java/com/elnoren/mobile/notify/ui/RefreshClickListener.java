/*
 * Click handler that reloads the notice through the fragment held by a
 * NoticeDetailFragment.ReplyPositionCallback; the clicked view itself is ignored.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final NoticeDetailFragment.ReplyPositionCallback owner;

    RefreshClickListener(NoticeDetailFragment.ReplyPositionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.loadNotice();
    }
}
