/*
 * Click handler that plays the row's message through VoicePlayer. It reads the message when
 * clicked, so a recycled row plays whatever message it shows at that moment.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.chat.manager.VoicePlayer;

class MessageOpenClickListener implements View.OnClickListener
{
    final ChatRecordItemView itemView;

    MessageOpenClickListener(ChatRecordItemView chatrecorditemview)
    {
    	itemView = chatrecorditemview;
    }

    @Override
    public void onClick(View view)
    {
        VoicePlayer.playVoice(itemView.getContext(), itemView.message);
    }
}
