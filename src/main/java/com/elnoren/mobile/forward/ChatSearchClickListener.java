/*
 * Opens the chat search screen for a forward. It passes the activity's current attachments in a
 * bundle and waits for the result under the activity's chat search request code.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.chat.ui.SelectChatSearchActivity;
import com.elnoren.mobile.common.CommonConstants;

import java.util.ArrayList;

class ChatSearchClickListener implements View.OnClickListener {
    final ForwardActivity activity;

    ChatSearchClickListener(ForwardActivity forwardactivity) {
        activity = forwardactivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectChatSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.EXTRA_FROM, CommonConstants.VALUE_FORWARD);
        bundle.putInt(CommonConstants.EXTRA_TYPE, CommonConstants.VALUE_FORWARD);
        // addAll copies the attachment references into a new ArrayList, because
        // putParcelableArrayList takes an ArrayList.
        ArrayList arraylist = new ArrayList();
        arraylist.addAll(activity.forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", arraylist);
        // The search screen receives choiceModel false and a selection count starting at 0.
        bundle.putBoolean("choiceModel", false);
        bundle.putInt("selCount", 0);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ForwardActivity.REQUEST_CHAT_SEARCH);
    }
}
