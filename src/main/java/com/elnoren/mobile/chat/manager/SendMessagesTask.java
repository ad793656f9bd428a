/*
 * Background task that builds each message body into an EMMessage and sends it to each target
 * conversation. Group targets are checked for silent mode first, and the integer result code
 * reaches the TaskCallback on the main thread.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class SendMessagesTask extends AsyncTask<Void, Void, Integer> {

    final ConversationManager manager;
    final List conversations;
    final List bodies;
    final TaskCallback callback;

    SendMessagesTask(ConversationManager manager, List conversations, List messages, TaskCallback cb) {
        this.manager = manager;
        this.conversations = conversations;
        this.bodies = messages;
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
        boolean isGroup = false;
        // More than one target means problem groups are skipped instead of ending the task.
        if (conversations.size() > 1) {
            isGroup = true;
        }

        List<ConversationInfo> list = conversations;
        boolean success = true;
        for (ConversationInfo info : list) {
            if (info.getType() == 2 || info.getType() == 11) {
                try {
                    // Unlike the attachment tasks, the server copy is not saved here, and an
                    // exception skips the target or ends the task without trying the local copy.
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(info.getId());
                    if (group == null) {
                        group = ChatManager.getGroupWithMembers(info.getId());
                    }
                    // If neither lookup finds the group, the messages are still sent without the
                    // silent check.
                    if (group != null) {
                        String currentUserId = UrlBuilder.currentUserId(manager.context);
                        if (!group.getOwner().equals(currentUserId)
                                && ChatManager.isSilentGroup(group)) {
                            if (isGroup) {
                                continue;
                            }

                            return ConversationManager.RESULT_NO_PERMISSION;
                        }
                    }
                } catch (EaseMobException e) {
                    // With a single target, a failed server lookup returns 2 before anything is
                    // sent.
                    if (isGroup) {
                        continue;
                    }

                    return 2;
                }

            }

            List<ChatMessageBody> bodies = this.bodies;
            for (ChatMessageBody body : bodies) {
                EMMessage message = EMMessage.createSendMessage(body.getType());
                message.addBody(body.getMessageBody());
                boolean sendMessage = manager.sendMessage(message, info);
                if (!sendMessage) {
                    success = false;
                }
                // A 300 ms pause per message; e.g. 4 bodies to 3 targets take at least 3.6
                // seconds.
                SystemClock.sleep(300);
            }
        }

        // Failed sends only change the final code to 2; the loop keeps going.
        return success ? ConversationManager.RESULT_SUCCESS : 2;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

}
