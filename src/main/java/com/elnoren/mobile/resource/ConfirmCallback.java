/*
 * Reopens a resource after a cache task reports back: it clears ResourceOpener's static shown
 * flag, then calls openResource with false as the second argument.
 */
package com.elnoren.mobile.resource;

class ConfirmCallback implements ResourceCacheTask.ResultCallback {
    final ResourceOpener owner;
    final Resource resource;

    ConfirmCallback(ResourceOpener owner, Resource resource) {

        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onResult(boolean confirmed) {

        ResourceOpener.shown = false;
        owner.openResource(resource, false);
    }
}
