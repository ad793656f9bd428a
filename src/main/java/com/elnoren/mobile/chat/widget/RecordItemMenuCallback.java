/*
 * Link callback for a chat row's text. URL taps open through the host chat activity, phone-number
 * taps open its phone menu, and plain-text taps do nothing.
 */
package com.elnoren.mobile.chat.widget;

import com.elnoren.mobile.text.LinkSpanHelper;

class RecordItemMenuCallback extends LinkSpanHelper.LinkClickCallback
{
    final ChatRecordItemView itemView;

    RecordItemMenuCallback(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public void onTextClick(String text)
    {
    }

    @Override
    public void onUrlClick(String url)
    {
        // Each action first checks for a chat activity; a row without one drops the tap silently.
        if(itemView.chattingActivity != null)
        {
            itemView.chattingActivity.openUrl(url);
        }
    }

    @Override
    public void onPhoneClick(String phone)
    {
        if(itemView.chattingActivity != null)
        {
            // A number offers call, copy and add-contact (ChatTextMenu).
            itemView.chattingActivity.showPhoneMenu(phone);
        }
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
