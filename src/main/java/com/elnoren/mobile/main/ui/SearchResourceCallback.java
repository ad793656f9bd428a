/*
 * Connects the adapter's resource requests to the fragment. resolveResource returns null for null
 * input and otherwise returns the fragment's resolved resource. onResourceSelected ignores null
 * and otherwise opens the resource through the fragment. The null checks mean the fragment never
 * receives a null resource from here.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.Resource;

class SearchResourceCallback implements MineSearchAdapter.ResourceResolver {
    final MineSearchFragment fragment;

    SearchResourceCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Resource resolveResource(Resource resource) {
        if (resource == null) {
            return null;
        }
        return fragment.resolveResource(resource);
    }

    @Override
    public void onResourceSelected(Resource resource) {
        if (resource == null) {
            return;
        }
        fragment.openResource(resource);
    }
}
