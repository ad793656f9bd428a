/*
 * Handles a refreshed resource list for ResourcePresenter: copies it in, clears the loading flag
 * and notifies the listener. If the list is empty and no folder load has finished or failed, it
 * asks the presenter to fetch courses.
 */
package com.elnoren.mobile.main;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager2;

import java.util.List;

class ResourceLoadListener implements ResourceManager2.ResourceRefreshListener {
    final ResourcePresenter presenter;

    ResourceLoadListener(ResourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshed(List<Resource> rc) {
        presenter.loading = false;
        presenter.resources.clear();
        presenter.resources.addAll(rc);
        // loadFailed is set by ResourceSyncListener, so once a folder load has ended an empty list
        // is simply reported.
        if (presenter.resources.isEmpty() && !presenter.loadFailed) {
            presenter.unregisterResources();
        }
        presenter.listener.onSearchResult(presenter.resources);
    }
}
