/*
 * A click on the read tab moves the readers pager to page 0, the first page.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

/**
 * The "已读" tab shows the readers' page.
 */
class ReadTabClickListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    ReadTabClickListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Index 0 is the page that PageChangeListener pairs with the read tab.
        activity.pager.setCurrentItem(0);
    }
}
