package com.elnoren.mobile.notify.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.NoticePraiseUserActivity;

/**
 * Opens the list of who praised the notice, with its id and like count; this happens only when the
 * context is a BaseActivity2, otherwise the click does nothing.
 */
class PraiseClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final NoticeInfo notice;

    PraiseClickListener(NoticeBodyView owner, NoticeInfo notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        if (owner.context instanceof BaseActivity2) {
            Intent intent = new Intent(owner.context, NoticePraiseUserActivity.class);
            intent.putExtra("noticeId", notice.getId());
            intent.putExtra("praiseCount", notice.getPraise_count());
            ((BaseActivity2) owner.context).startFragment(intent);
        }
    }
}
