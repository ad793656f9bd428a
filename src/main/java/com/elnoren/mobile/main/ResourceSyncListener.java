package com.elnoren.mobile.main;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager2;

import java.util.List;

class ResourceSyncListener implements ResourceManager2.FolderLoadListener {
    final ResourcePresenter presenter;

    ResourceSyncListener(ResourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinished(List<Resource> rcs, String name) {
        // Success and error both set loadFailed, so the refresh below cannot start another fetch
        // cycle.
        presenter.loadFailed = true;
        presenter.registerResources();
    }

    @Override
    public void onLoadError(String errom) {
        presenter.loadFailed = true;
        presenter.registerResources();
    }
}
