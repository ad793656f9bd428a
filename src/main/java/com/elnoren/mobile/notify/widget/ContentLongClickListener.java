/*
 * Long-pressing the content opens the owner's copy/withdraw popup; returning true consumes the
 * press, so no ordinary click follows it.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView owner;

    ContentLongClickListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showMoreMenu();
        return true;
    }
}
