/*
 * Takes the first leaf group from the share fragment's group manager and opens topic creation in
 * it, or shows a toast when there are no leaf groups. GroupLoadListener runs it on a new thread
 * once a group load reports started.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class CreateTopicRunnable implements Runnable {
    final GroupLoadListener listener;

    CreateTopicRunnable(GroupLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        List<Group> leafs = listener.fragment.groupManager.getLeafGroups();
        if (leafs.isEmpty()) {
            String msg = listener.fragment.activity.getResources().getString(R.string.create_new_topic_without_group);
            ToastUtils.showMessage(listener.fragment.activity, msg);
        } else {
            // The order of getLeafGroups decides which group is used.
            Group group = leafs.get(0);
            listener.fragment.openCreateTopic(group);
            listener.fragment.isSyncing = false;
        }
    }
}
