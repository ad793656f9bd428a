/*
 * Redraws the fragment's resource list whenever the resource store reports a change.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceStore;

class DataChangedListener implements ResourceStore.Listener {
    final MyAndFriendsSubDataFragment fragment;

    DataChangedListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        // Skipped while the fragment is detached or its adapter is not yet created.
        if (fragment.isAdded() && fragment.resourceAdapter != null)
            fragment.resourceAdapter.notifyDataSetChanged();
    }
}
