package com.elnoren.mobile.notify.widget;

import android.view.View;

/**
 * "查看全部" under a notice opened at one reply: drops the paged window so all replies load from
 * the first. NoticeDetailFragment's body listener does that under onEditClick.
 */
class LoadAllClickListener implements View.OnClickListener {
    final NoticeBodyView owner;

    LoadAllClickListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener2 != null) {
            owner.listener2.onEditClick();
        }
    }
}
