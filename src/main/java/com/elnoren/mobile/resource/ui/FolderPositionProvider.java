/*
 * Supplies the resource list adapter with per-folder counts by asking the fragment's resource
 * manager how many resources a folder id holds.
 */
package com.elnoren.mobile.resource.ui;

class FolderPositionProvider implements ResourceListAdapter.FolderCountProvider {
    final MyAndFriendsSubDataFragment fragment;

    FolderPositionProvider(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public int countResources(long folderId) {
        return fragment.resourceManager.getFolderCount(folderId);
    }
};
