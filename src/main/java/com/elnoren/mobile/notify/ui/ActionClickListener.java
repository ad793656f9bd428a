/*
 * Click handler bound to a notice row's recall view: each click posts a NoticeEntry carrying the
 * row's notice and the code 3 on the default EventBus, for its subscribers to handle.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.model.NoticeEntry;

import org.greenrobot.eventbus.EventBus;

class ActionClickListener implements View.OnClickListener {
    final NoticeAdapter.NoticeViewHolder holder;
    final NoticeInfo info;

    ActionClickListener(NoticeAdapter.NoticeViewHolder holder, NoticeInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new NoticeEntry(info, 3));
    }
}
