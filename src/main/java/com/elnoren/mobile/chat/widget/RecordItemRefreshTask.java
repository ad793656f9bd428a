/*
 * Runnable that hides the row's status progress and then redraws the whole message list through
 * the chat activity's adapter. It needs chattingActivity to be non-null and must run on the main
 * thread.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class RecordItemRefreshTask
    implements Runnable
{
    final ChatRecordItemView itemView;

    RecordItemRefreshTask(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public void run()
    {
        itemView.statusProgress.setVisibility(View.GONE);
        itemView.chattingActivity.messageAdapter.notifyDataSetChanged();
    }
}
