/*
 * Click handler for a notice row's delete view. It first passes the row's notice to the adapter's
 * OnNoticeClickListener, skipped when none is registered, then posts a NoticeEntry with the code 1
 * on the default EventBus.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.model.NoticeEntry;

import org.greenrobot.eventbus.EventBus;

class DeleteClickListener implements View.OnClickListener {
    final NoticeAdapter.NoticeViewHolder holder;
    final NoticeInfo info;

    DeleteClickListener(NoticeAdapter.NoticeViewHolder holder, NoticeInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onNoticeClick(info);
        }
        EventBus.getDefault().post(new NoticeEntry(info, 1));
    }
}
