/*
 * Filters the selector's local resources by keyword and makes the result the children of the
 * fragment's root resource. It then posts the list to SubResourceUpdateRunnable for display. A
 * null filter result clears the in-progress flag and posts LoadFailedRunnable, which retries the
 * search.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

class SubResourceLoadTask implements Runnable {
    final ResourceSelectorFragment fragment;
    final String keyword;

    SubResourceLoadTask(ResourceSelectorFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        List<Resource> filtered = fragment.filterResources(keyword, fragment.localResources);
        if (filtered == null) {
            fragment.searchInProgress = false;
            fragment.handler.post(new LoadFailedRunnable(this));
            return;
        }

        // The child list is created lazily; existing children are replaced, not appended to.
        if (fragment.rootResource.getSubResource() == null) {
            fragment.rootResource.setSubResource(new ArrayList<Resource>());
        }
        fragment.rootResource.getSubResource().clear();
        // Each filtered resource gets the root as its parent before joining the children.
        for (Resource ir : filtered) {
            ir.setParent(fragment.rootResource);
        }
        fragment.rootResource.getSubResource().addAll(filtered);
        fragment.handler.post(new SubResourceUpdateRunnable(this, filtered));
    }
}
