/*
 * Background task that delivers every attachment and then every message body to each target
 * conversation, one at a time with a pause after each send. Group targets are first resolved,
 * preferring the server copy and falling back to ChatManager's, and are then checked for silent
 * mode. The integer result reaches the TaskCallback on the main thread.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class SendAttachmentsAndMessagesTask extends AsyncTask<Void, Void, Integer> {

    final ConversationManager manager;
    final List conversations;
    final List attachments;
    final List bodies;
    final TaskCallback callback;

    SendAttachmentsAndMessagesTask(ConversationManager manager, List conversations, List attachments, List bodies, TaskCallback cb) {
        this.manager = manager;
        this.conversations = conversations;
        this.attachments = attachments;
        this.bodies = bodies;
        this.callback = cb;
    }

    @Override
    protected Integer doInBackground(Void[] unitParam) {
        return sendAll(unitParam);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected Integer sendAll(Void... unitParam) {
        // isGroup is true when there is more than one target: then a group that can't be resolved
        // or is silent for the user is skipped, while a single target ends the task with that
        // code.
        boolean isGroup = false;
        if (conversations.size() > 1) {
            isGroup = true;
        }

        List<ConversationInfo> list = conversations;
        boolean success = true;
        for (ConversationInfo info : list) {
            String currentUserId;
            if (info.getType() == 2 || info.getType() == 11) {
                EMGroup group = null;
                try {
                    group = EMGroupManager.getInstance().getGroupFromServer(info.getId());
                    // On an EaseMobException the saved copy is not updated and the fallback below
                    // is tried.
                    ChatManager.saveGroup(group);
                } catch (EaseMobException e) {
                }

                if (group == null) {
                    group = ChatManager.getGroupWithMembers(info.getId());
                }

                if (group == null) {
                    if (isGroup) {
                        continue;
                    }

                    return 2;
                }

                currentUserId = UrlBuilder.currentUserId(manager.context);
                // Owners can always post; other users cannot post in a silent group.
                if (!group.getOwner().equals(currentUserId)
                        && ChatManager.isSilentGroup(group)) {
                    if (isGroup) {
                        continue;
                    }

                    return ConversationManager.RESULT_NO_PERMISSION;
                }
            }

            List<Attachment> as = this.attachments;
            for (Attachment annotation : as) {
                boolean sent = manager.sendAttachment(annotation, info);
                if (!sent) {
                    success = false;
                }

                // Each send adds a 300 ms pause; e.g. 2 targets with 3 attachments and 2 messages
                // take at least 3 seconds.
                SystemClock.sleep(300);
            }

            // Bodies may be null, as ConversationManager only checks attachments.
            if (bodies != null && !bodies.isEmpty()) {
                List<ChatMessageBody> bs = this.bodies;
                for (ChatMessageBody body : bs) {
                    EMMessage message = EMMessage.createSendMessage(body.getType());
                    message.addBody(body.getMessageBody());
                    boolean sent = manager.sendMessage(message, info);
                    if (!sent) {
                        success = false;
                    }

                    SystemClock.sleep(300);
                }
            }
        }

        // A failed send does not stop the loop; it only turns the final result into 2.
        return success ? ConversationManager.RESULT_SUCCESS : 2;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

}
