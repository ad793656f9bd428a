/*
 * Ends a phone or email lookup made during group creation. A found user opens a chat through the
 * creator. Otherwise the user sees a toast and the creator's callback hears 0.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ToastUtils;

/**
 * The person picked by phone or email was found among the users: the chat with them opens.
 */
class ContactLoadCallback extends BaseAsyncTask {
    final GroupCreator owner;

    ContactLoadCallback(GroupCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList<?> list = (TMsgList<?>) result;
        // Needs result code 1 and at least one person in the message list. Only the first person
        // is used, so a lookup that matches several users opens the chat with the first of them.
        if (list != null && list.getResult() == 1 && list.getMsg() != null && !list.getMsg().isEmpty()) {
            owner.openChat((ContactPersonInfo) list.getMsg().get(0));
        } else {
            // Every other outcome, a null result included, ends the creator's flow with 0.
            ToastUtils.show(owner.context, "该用户还未注册");
            if (owner.callback != null) {
                owner.callback.onPostExecute(0);
            }
        }
    }
}
