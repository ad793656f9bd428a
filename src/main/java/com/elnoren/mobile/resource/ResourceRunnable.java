/*
 * Runnable that, when run, asks the ResourceOpener to show its init dialog for the stored
 * resource.
 */
package com.elnoren.mobile.resource;

class ResourceRunnable implements Runnable {
    final ResourceOpener owner;
    final Resource resource;

    ResourceRunnable(ResourceOpener owner, Resource resource) {

        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void run() {

        owner.showInitDialog(resource);
    }
}
