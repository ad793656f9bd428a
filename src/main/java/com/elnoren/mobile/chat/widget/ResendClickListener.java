/*
 * Resend handler for a chat row. It swaps the status icon for the progress indicator, stamps the
 * message with the current time, and hands the message to the chat activity's sender so it is sent
 * again.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ResendClickListener implements android.view.View.OnClickListener
{

    final ChatRecordItemView itemView;

    ResendClickListener(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public void onClick(View view)
    {
        itemView.statusProgress.setVisibility(View.VISIBLE);
        itemView.statusIcon.setVisibility(View.GONE);
        // Without a chat activity, the indicators still switch but nothing is resent, and the
        // progress stays visible.
        if(itemView.chattingActivity != null)
        {
            itemView.message.setMsgTime(System.currentTimeMillis());
            itemView.chattingActivity.messageSender.resendMessage(itemView.message);
        }
    }
}
