/*
 * Supplies the adapter's per-folder counts from the fragment's ResourceFolderManager, which
 * initAdapter sets before the adapter is attached.
 */
package com.elnoren.mobile.resource.ui;

class PraiseCountProvider implements ResourceListAdapter.FolderCountProvider {
    final HisSubscripeFragment owner;

    PraiseCountProvider(HisSubscripeFragment owner) {
        this.owner = owner;
    }

    @Override
    public int countResources(long cfid) {
        return owner.resourceManager.countResources(cfid);
    }
}
