/*
 * Builds IM messages and sends them through the SDK's chat manager, turning each send failure into
 * a false return instead of an exception. An attachment becomes a text message: its body is the
 * kind label in brackets, and its "attachment" attribute holds the attachment as JSON. The address
 * and chat type are set only at send time, so a built message can go to any chat.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends messages to a person or a group chat through the IM SDK. An attachment (topic, note,
 * course activity, red packet...) goes as a text message that carries it in its "attachment"
 * attribute; the text names its kind for clients that show only text.
 */
public class MessageSender extends ContextHolder {

    public MessageSender(Context context) {
        super(context);
    }

    /** A message that carries the attachment, not yet addressed. */
    public static EMMessage createAttachmentMessage(Attachment attachment) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("[" + attachment.getTypeLabel() + "]"));
        try {
            // The attachment is serialized and read back as a JSON object. If that fails, the same
            // JSON text is stored as a plain string attribute instead.
            message.setAttribute("attachment", new JSONObject(JsonHelper.getInstance().toJson(attachment)));
        } catch (JSONException e) {
            message.setAttribute("attachment", JsonHelper.getInstance().toJson(attachment));
        }
        return message;
    }

    /** Sends the message to the person or group id; false when it could not go out. */
    public boolean sendMessage(String id, boolean isGroup, EMMessage message) {
        message.setTo(id);
        // The flag picks group chat or one-to-one chat for the same id.
        message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        try {
            EMChatManager.getInstance().sendMessage(message);
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendAttachment(String id, boolean isGroup, Attachment attachment) {
        return sendMessage(id, isGroup, createAttachmentMessage(attachment));
    }

    /** Sends each attachment; true when all of them went out. */
    public boolean sendAttachments(String id, boolean isGroup, List<Attachment> attachments) {
        boolean success = true;
        for (Attachment attachment : attachments) {
            // The non-short-circuit &= makes every attachment go out even after one fails. An
            // empty list gives true.
            success &= sendAttachment(id, isGroup, attachment);
        }
        return success;
    }

    /** Sends a message that failed again, under the same id, in the conversation it is in. */
    public boolean resendMessage(EMMessage message) {
        // The status is set back to CREATE before the message is sent again. The recipient and
        // chat type already on the message are kept.
        message.status = EMMessage.Status.CREATE;
        try {
            EMChatManager.getInstance().sendMessage(message);
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Puts messages into their conversations without sending them. */
    public void saveMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Each message is imported on its own.
            EMChatManager.getInstance().importMessage(message, true);
        }
    }
}
