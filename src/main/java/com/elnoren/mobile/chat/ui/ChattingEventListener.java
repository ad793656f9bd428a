package com.elnoren.mobile.chat.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

/**
 * Easemob listener to listen the events(receive new message) and refresh messages in the ListView
 */
class ChattingEventListener implements EMEventListener {
    final ChattingActivity activity;

    ChattingEventListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        // notify new message
        switch (emNotifierEvent.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                // check whether the message belongs to the conversation, if belongs to then append it.
                if (activity.isChatMessage(message)) {
                    // Messages from other conversations are ignored.
                    activity.refreshMessages();
                }
            }
            break;
            case EventNewCMDMessage: {
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                // Command messages are handled after a 100 ms delay on the activity handler, so
                // they run on the UI thread.
                activity.handler.postDelayed(new NewCmdMessageRunnable(this, message), 100);
            }
            break;
            case EventReadAck: { // 获取到已读回执
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                if (message != null) {
                    // The acked flag is set on the delivered message object, then the adapter is
                    // told to redraw.
                    message.isAcked = true;
                    // 通知adapter更新view
                    activity.messageController.notifyChanged();
                }
            }
            break;
            case EventOfflineMessage: {
                activity.refreshMessages();
            }
            break;
            default:
                break;

        }
    }
}
