package com.elnoren.mobile.forward;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class ForwardResultTask extends BaseAsyncTask {
    final ForwardActivity activity;
    final ConversationInfo conversation;

    ForwardResultTask(ForwardActivity forwardactivity, ConversationInfo conversationinfo) {
        super();
        activity = forwardactivity;
        conversation = conversationinfo;
    }

    public void onPostExecute(Object result) {
        // Code 1 saves the conversation to forward history before the toast, code 2 shows a
        // failure toast, and code 6 shows a type-dependent message. Any other code shows no toast.
        // result must not be null.
        if (result.equals(Integer.valueOf(1))) {
            (new ForwardHistoryManager()).saveHistory(activity, conversation);
            ToastUtils.showText(activity, "\u5DF2\u8F6C\u53D1");
        } else
            if (result.equals(Integer.valueOf(2)))
                ToastUtils.showText(activity, "\u8F6C\u53D1\u5931\u8D25");
            else
                if (result.equals(Integer.valueOf(6)))
                    if (conversation.getType() == 2)
                        ToastUtils.showText(activity, "\u8BE5\u7FA4\u804A\u5DF2\u7981\u8A00");
                    else
                        ToastUtils.showText(activity, "\u8BE5\u73ED\u7EA7\u5DF2\u7981\u8A00");
        // Runs for every outcome, including codes with no toast.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
