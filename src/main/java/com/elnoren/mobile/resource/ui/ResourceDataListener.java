/*
 * Redraws the fragment's resource list once the resource opener reports it is done.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

class ResourceDataListener implements ResourceOpener.OnDoneListener {
    final MyAndFriendsSubDataFragment fragment;

    ResourceDataListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public void onDone() {
        fragment.resourceAdapter.notifyDataSetChanged();
    }
};
