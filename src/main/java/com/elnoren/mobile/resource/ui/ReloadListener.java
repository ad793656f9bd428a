/*
 * Folder dialog action callback that, on each reported action, has the fragment send its refresh
 * broadcast.
 */
package com.elnoren.mobile.resource.ui;

class ReloadListener implements FolderMoveDialog.ActionCallback {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;

    ReloadListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1) {
        holder = this$1;
    }

    @Override
    public void onAction() {
        holder.fragment.sendRefreshBroadcast();
    }
}
