/*
 * Background task that delivers each attachment to each target conversation. Group targets are
 * resolved first from the server and then from ChatManager, and silent groups the user does not
 * own are skipped or refused. Result 1 means every send succeeded, 6 a silent group with a single
 * target, and 2 anything else; the TaskCallback gets it on the main thread.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class SendAttachmentsTask extends AsyncTask<Void, Void, Integer> {

    final ConversationManager manager;
    final List conversations;
    final List attachments;
    final TaskCallback callback;

    SendAttachmentsTask(ConversationManager manager, List conversations, List attachments, TaskCallback cb) {
        this.manager = manager;
        this.conversations = conversations;
        this.attachments = attachments;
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
        // With more than one target an unusable group is skipped; with one target it ends the
        // task.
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

                    // Only reached with a single target whose group could not be resolved, before
                    // anything is sent.
                    return 2;
                }

                currentUserId = UrlBuilder.currentUserId(manager.context);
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
                // A 200 ms pause per attachment; e.g. 3 attachments to 2 targets take at least 1.2
                // seconds.
                SystemClock.sleep(200L);
            }
        }

        // Any failed send turns the result into 2, though later sends still run.
        return success ? ConversationManager.RESULT_SUCCESS : 2;
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

}
