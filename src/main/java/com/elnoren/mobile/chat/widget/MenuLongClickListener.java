/*
 * Long-press handler for a chat row's text that opens the message menu anchored on the row's text
 * view rather than on the pressed view, with no attachment.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.text.LinkSpanHelper;

class MenuLongClickListener implements View.OnLongClickListener
{
    final ChatRecordItemView itemView;
    final LinkSpanHelper.LinkClickCallback listener;

    MenuLongClickListener(ChatRecordItemView chatrecorditemview, LinkSpanHelper.LinkClickCallback callback)
    {
        itemView = chatrecorditemview;
        listener = callback;
    }

    @Override
    public boolean onLongClick(View view)
    {
        boolean handled = true;
        if(itemView.chattingActivity != null)
        {
            // Sets the shared callback's longClicked flag before the menu opens. The callback must
            // be non-null whenever a chat activity is attached.
            listener.longClicked = true;
            itemView.chattingActivity.showMessageMenu(itemView.textMessageView, itemView.message, null);
        } else
        {
            handled = false;
        }
        return handled;
    }
}
