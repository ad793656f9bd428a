/*
 * Stores a renewed invite code on the owning header when the request succeeds.
 */
package com.elnoren.mobile.chat.widget;

import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;

/**
 * The invite code was renewed (so the old one no longer lets anyone in): the new one is kept.
 */
class InviteCodeCallback extends BaseAsyncTask {
    final ConversationInfoHeader owner;

    InviteCodeCallback(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        // Any failure is silent and leaves the owner's previous inviteCodeInfo in place; nothing
        // on screen is refreshed here.
        if (data != null && data.getResult() == 1 && data.getData() instanceof ImInviteCodeInfo) {
            owner.inviteCodeInfo = (ImInviteCodeInfo) data.getData();
        }
    }
}
