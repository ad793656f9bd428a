/*
 * Runnable step of opening a resource. It calls the opener's checkLoginRequired with the resource
 * and refresh flag, and only when that returns false posts a PostResultRunnable to the opener's
 * handler.
 */
package com.elnoren.mobile.resource;

class LoadTask implements Runnable {
    final ResourceOpener owner;
    final Resource resource;
    final boolean refresh;
    final ResourceOpener.ResourceCallback callback;

    LoadTask(ResourceOpener owner, Resource resource, boolean refresh, ResourceOpener.ResourceCallback callback) {

        this.owner = owner;
        this.resource = resource;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void run() {

        if (!owner.checkLoginRequired(resource, refresh)) {
            owner.handler.post(new PostResultRunnable(this));
        }
    }
}
