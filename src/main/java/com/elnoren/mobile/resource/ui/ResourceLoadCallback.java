/*
 * Receives channel-list loading events. onStart shows the progress view. onLoaded copies the
 * delivered resources into the fragment's list, then refreshes the adapter and the empty view and
 * clears isLoading.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

class ResourceLoadCallback implements ResourceManager.ChannelListCallback {
    final FolderShelfFragment fragment;

    ResourceLoadCallback(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        this.fragment.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded(long requestToken, List<Resource> resources, UserInfo targetUser) {
        // When the fragment is finishing, the delivered list is cleared and isLoading is reset
        // without touching any views.
        if (this.fragment.isFinishing()) {
            resources.clear();
            this.fragment.isLoading = false;
            return;
        }
        this.fragment.progressView.setVisibility(View.GONE);
        this.fragment.resources.clear();
        this.fragment.resources.addAll(resources);
        this.fragment.adapter.notifyDataSetChanged();
        // The caller's list is cleared only after its items have been copied into
        // fragment.resources.
        resources.clear();
        this.fragment.resourceManager.isResourceLoaded(this.fragment.activity);
        final List<Resource> tmpList = new ArrayList();
        tmpList.addAll(this.fragment.resources);
        tmpList.clear();
        this.fragment.updateEmptyView();
        this.fragment.isLoading = false;
    }
}
