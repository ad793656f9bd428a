/*
 * Adapter hook that forwards folder lookups and resource opens to the fragment, guarding null: a
 * null resource gets no parent, and opening it does nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

class ResourceItemCallback implements ResourceListAdapter.FolderResolver {
    final ResourceSearchFragment2 fragment;

    ResourceItemCallback(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public Resource findParentFolder(Resource resource) {
        if(resource == null){
            return null;
        }
        return fragment.findParentFolder(resource);
    }

    @Override
    public void openResource(Resource resource) {
        if(resource == null){
            return;
        }
        fragment.openResource(resource);
    }
}
