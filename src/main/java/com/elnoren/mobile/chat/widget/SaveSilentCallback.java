/*
 * Handles the answer to the silent-setting save for one group, using the header's switch as the
 * state that was saved.
 */
package com.elnoren.mobile.chat.widget;

import com.elnoren.mobile.chat.event.GroupSilentEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * After the group's silent setting is saved, the members are told by a silentTalk command; when
 * saving fails the switch and the chat go back to the setting before.
 */
class SaveSilentCallback extends BaseAsyncTask {
    final CourseDetailHeaderView header;
    final String groupId;

    SaveSilentCallback(CourseDetailHeaderView header, String groupId) {
        this.header = header;
        this.groupId = groupId;
    }

    @Override
    public void onPostExecute(Object result) {
        // The switch still holds the value that was saved, so it is read before any undo.
        boolean silent = header.silentSwitch.isChecked();
        if (Boolean.TRUE.equals(result)) {
            header.sendSilentCommand(groupId, silent ? 1 : 0);
            ToastUtils.showText(header.getContext(), silent ? "已开启禁言" : "已取消禁言");
        } else {
            // Undo example: if the switch is on (silent true), it is turned off, and an event with
            // false restores the chat's state.
            header.silentSwitch.setChecked(!silent);
            EventBus.getDefault().post(new GroupSilentEvent(groupId, !silent));
            ToastUtils.showText(header.getContext(), "设置失败");
        }
    }
}
