/*
 * When the background load finishes, asks the owning GroupQrJoinFragment to show the group info,
 * but only while its activity is not finishing; the returned data itself is ignored.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class ChatLoadTask extends BaseAsyncTask {

    /**
     * The parent fragment
     */
    final GroupQrJoinFragment owner;

    ChatLoadTask(GroupQrJoinFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object returnData) {
        if (!ImageDisplayUtil.isActivityFinishing(owner.activity)) {
            owner.showGroupInfo();
        }
    }
}
