/*
 * Opens the profile of the notice's creator when the sender name is tapped. setData creates a new
 * listener for each notice it binds.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;

class CreatorClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final NoticeInfo notice;

    CreatorClickListener(NoticeBodyView owner, NoticeInfo notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        owner.openUserInfo(notice.getCreaterId());
    }
}
