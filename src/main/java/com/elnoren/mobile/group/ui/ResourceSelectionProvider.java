/*
 * Supplies SCloud with the activity's root folder as the selected resource and its
 * selectedResources list, both read at the moment of each call.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

class ResourceSelectionProvider implements SCloud.SelectionSource {
    final GroupResourceActivity activity;

    ResourceSelectionProvider(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public Resource getSelectedResource() {
        return activity.rootFolder;
    }

    @Override
    public List<Resource> getResourceList() {
        return activity.selectedResources;
    }
}
