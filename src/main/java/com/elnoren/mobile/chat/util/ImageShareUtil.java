/*
 * Wraps one local image file as an image message body and opens the conversation picker in forward
 * mode, so sharing an image takes the same path as forwarding a message.
 */
package com.elnoren.mobile.chat.util;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares an image on the device into chats: the chats are picked on the forward screen, as a
 * forwarded image message is.
 */
public class ImageShareUtil {

    /**
     * The body goes in twice: as a one-item list under chatMessageBodyList and on its own under
     * MessageBody. Both the from and target keys carry TYPE_FORWARD, and the picker is started
     * through the activity's startFragment.
     */
    public static void shareImage(BaseActivity2 activity, String localPath) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.IMAGE);
        body.setMessageBody(new ImageMessageBody(new File(localPath)));
        ArrayList<ChatMessageBody> bodies = new ArrayList<ChatMessageBody>();
        bodies.add(body);
        Bundle args = new Bundle();
        args.putInt(CommonConstants.KEY_FROM, CommonConstants.TYPE_FORWARD);
        args.putInt(CommonConstants.KEY_TARGET, CommonConstants.TYPE_FORWARD);
        args.putParcelableArrayList("chatMessageBodyList", bodies);
        args.putParcelable("MessageBody", body);
        Intent intent = new Intent(activity, SelectConversationFragment.class);
        intent.putExtras(args);
        activity.startFragment(intent);
    }
}
