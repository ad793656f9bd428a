/*
 * Reacts to the group manager's load events for the share fragment. When a load reports started,
 * it starts a thread that runs CreateTopicRunnable; on failure it shows the message as a toast. On
 * finish it unregisters the fragment's group listener and clears the syncing flag.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.util.ToastUtils;

class GroupLoadListener implements GroupManager.LoadListener {
    final ShareDynamicFragment fragment;

    GroupLoadListener(ShareDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart(GroupManager.LoadMode mode) {
    }

    @Override
    public void onLoadFinished2(GroupManager.LoadMode mode) {
        fragment.groupManager.removeLoadListener(fragment.groupListener);
        fragment.isSyncing = false;
    }

    @Override
    public void onLoadStarted(GroupManager.LoadMode mode, String msg) {
        // Does nothing while the fragment is finishing.
        if (fragment.isFinishing()) {
            return;
        }
        new Thread(new CreateTopicRunnable(this)).start();
    }

    @Override
    public void onLoadFailed(GroupManager.LoadMode mode, String msg) {
        if (fragment.isFinishing()) {
            return;
        }
        ToastUtils.showMessage(fragment.activity, msg);
    }
}
