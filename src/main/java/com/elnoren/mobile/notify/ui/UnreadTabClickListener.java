/*
 * A click on the unread tab moves the readers pager to page 1, the second page.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

/**
 * The "未读" tab shows the non-readers' page.
 */
class UnreadTabClickListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    UnreadTabClickListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 1 is the page that PageChangeListener pairs with the unread tab.
        activity.pager.setCurrentItem(1);
    }
}
