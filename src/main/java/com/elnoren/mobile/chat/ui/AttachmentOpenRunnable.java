/*
 * Feeds each attachment to the activity's handleAttachment in list order, then works out which
 * conversation to open in ForwardHistoryManager. The intent's "conversationInfo" extra is used
 * first. Without it, a group chat builds the info from emGroup's avatars and title and the
 * conversation id, and a one-to-one chat asks messageManager to build it from personInfo.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class AttachmentOpenRunnable implements Runnable {
    final ChattingActivity activity;
    final List attachments;

    AttachmentOpenRunnable(ChattingActivity activity, List attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        Iterator iterator = attachments.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = (Attachment) iterator.next();
            activity.handleAttachment(attachment);
        }
        ConversationInfo info = (ConversationInfo) activity.getIntent().getParcelableExtra("conversationInfo");
        // If the extra is missing and neither emGroup nor personInfo is set, info stays null and
        // nothing is opened.
        if (info == null) {
            if (activity.isGroupChat) {
                if (activity.emGroup != null) {
                    info = new ConversationInfo();
                    // This set starts empty and is handed to getGroupAvatars along with the group.
                    HashSet<String> set = new HashSet<>();
                    List<String> listPicUrl = activity.messageManager.getGroupAvatars(activity.emGroup, set);
                    info.setListPic(listPicUrl);
                    info.setTitle(activity.messageManager.getGroupTitle(activity.emGroup));
                    info.setId(activity.conversationId);
                    info.setType(2);
                }
            } else {
                if (activity.personInfo != null) {
                    info = activity.messageManager.buildContactConversation(activity.personInfo);
                }
            }
        }
        if (info != null) {
            new ForwardHistoryManager().open(activity, info);
        }
    }
}
