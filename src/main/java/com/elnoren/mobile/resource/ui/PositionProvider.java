/*
 * Supplies the list adapter's per-uid count. In history-subscribe mode it comes from
 * userManager.countResources, otherwise from resourceManager.getPosition.
 */
package com.elnoren.mobile.resource.ui;

class PositionProvider implements ResourceListAdapter.FolderCountProvider {
    final FolderShelfFragment fragment;

    PositionProvider(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int countResources(long uid) {
        return this.fragment.isHistorySubscribe ? this.fragment.userManager.countResources(uid) : this.fragment.resourceManager.getPosition(uid);
    }
}
