/*
 * When the move dialog reports an action, asks the fragment to check for RSS updates.
 */
package com.elnoren.mobile.resource.ui;

class SubscribeCallback implements FolderMoveDialog.ActionCallback {
    final ResourceHomeFragment.ResourceItemListener owner;

    SubscribeCallback(ResourceHomeFragment.ResourceItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.fragment.checkRssUpdate();
    }
}
