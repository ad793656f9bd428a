package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.util.InitMessages;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

/**
 * Joins a chat group off the main thread and stores an initial message for the conversation. It
 * then posts the outcome to the fragment's handler as a JoinGroupResultRunnable.
 */
class JoinGroupThread extends Thread {
    final GroupTopicListFragment fragment;
    final String groupId;

    JoinGroupThread(GroupTopicListFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        // Stays empty on success, which the result runnable treats as no message.
        String errMsg = "";
        boolean success = true;
        try {
            EMGroupManager.getInstance().joinGroup(groupId);

            EMMessage initMessage = InitMessages.createInitMessage();
            initMessage.setFrom(fragment.userInfo.getId());
            initMessage.setTo(groupId);
            // 将聊天框初始消息保存到数据库
            EMChatManager.getInstance().importMessage(initMessage, true);
        } catch (EaseMobException e) {
            // Only EaseMobException is caught here; its message becomes the text shown to the
            // user.
            success = false;
            e.printStackTrace();
            errMsg = e.getMessage();
        }
        // Posted so the fragment is touched through its handler rather than from this thread.
        fragment.handler.post(new JoinGroupResultRunnable(this, errMsg, success));
    }
}
