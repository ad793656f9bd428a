/*
 * Adapter callback that passes an item's extra-click key, extra object and cataid unchanged to the
 * fragment's openRelativeResources.
 */
package com.elnoren.mobile.resource.ui;

class ActionForwarder implements ResourceListAdapter.OnCataActionListener {
    final FolderShelfFragment fragment;

    ActionForwarder(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExtraClick(String key, Object extra, String cataid) {
        this.fragment.openRelativeResources(key, extra, cataid);
    }
}
