/*
 * Makes each loaded resource list the fragment's resource list, then reruns searchResources with
 * the current keyword so the resource results reflect the new list.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

class ResourceCacheResultCallback implements MineSearchFragment.DataCallback<Resource> {
    final MineSearchFragment fragment;

    ResourceCacheResultCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onDataLoaded(List<Resource> items) {
        fragment.resourceList.clear();
        fragment.resourceList.addAll(items);
        fragment.searchResources(fragment.keyword);
    }
}
