/*
 * Move-dialog callback that only asks the fragment to broadcast a refresh after an action.
 */
package com.elnoren.mobile.resource.ui;

class RefreshListener implements FolderMoveDialog.ActionCallback {
    final MyAndFriendsSubDataFragment fragment;

    RefreshListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.sendRefreshBroadcast();
    }
};
