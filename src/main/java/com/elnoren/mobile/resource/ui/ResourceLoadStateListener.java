/*
 * Reloads the fragment's folder list when a resource sync completes or fails, unless the fragment
 * is finishing; a sync starting does nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceManager;

class ResourceLoadStateListener implements ResourceManager.SyncListener {
    final MyAndFriendsSubDataFragment fragment;

    ResourceLoadStateListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        if (!fragment.isFinishing()) {
            fragment.refreshFolderList();
        }
    }

    @Override
    public void onError() {
        if (!fragment.isFinishing()) {
            fragment.refreshFolderList();
        }
    }

};
