/*
 * Long-press handler that opens the message menu anchored on the pressed view for the row's
 * message, with no attachment.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class RecordItemLongClickListener
    implements View.OnLongClickListener
{
    final ChatRecordItemView itemView;

    RecordItemLongClickListener(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public boolean onLongClick(View view)
    {
        boolean handled = true;
        // With no chat activity attached, it returns false and leaves the long press unconsumed.
        if(itemView.chattingActivity != null)
        {
            itemView.chattingActivity.showMessageMenu(view, itemView.message, null);
        } else
        {
            handled = false;
        }
        return handled;
    }
}
