/*
 * Long-pressing the title opens the copy popup only when the notice has a non-empty title. The
 * method always returns true, so the press is consumed even when no popup appears.
 */
package com.elnoren.mobile.notify.widget;

import android.text.TextUtils;
import android.view.View;

class TitleLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView owner;

    TitleLongClickListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.notice != null && !TextUtils.isEmpty(owner.notice.getTitle())) {
            owner.copyContent();
        }
        return true;
    }
}
