/*
 * Runnable that hides a chat row's status progress indicator. It changes a view, so it has to run
 * on the main thread.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

/**
 *  隐藏状态指示view的任务
 */
class RecordItemHideTask
    implements Runnable
{
    final ChatRecordItemView itemView;

    RecordItemHideTask(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public void run()
    {
        itemView.statusProgress.setVisibility(View.GONE);
    }
}
