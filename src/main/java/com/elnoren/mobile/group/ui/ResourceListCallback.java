/*
 * Receives child resources from a load and passes them to GroupResourceActivity.uploadResources. A
 * null or empty result is ignored.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

class ResourceListCallback extends EmptyChildrenLoadListener {
    final GroupResourceActivity activity;

    ResourceListCallback(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourcesLoaded(List<Resource> resources) {
        if (resources != null && !resources.isEmpty()) {
            // The list is copied before the loader's list is cleared, so uploadResources keeps its
            // entries.
            List<Resource> copy = new ArrayList<Resource>();
            copy.addAll(resources);
            resources.clear();

            activity.uploadResources(copy);
        }
    }
}
