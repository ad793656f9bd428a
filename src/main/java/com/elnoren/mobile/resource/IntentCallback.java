/*
 * Finishes opening a resource that maps to an Intent: it starts the intent, resets the opener's
 * pending and current resource and opening flag, and only then records the visit.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;

class IntentCallback implements ResourceOpener.ResourceCallback {
    final ResourceOpener owner;
    final Intent intent;

    IntentCallback(ResourceOpener owner, Intent intent) {

        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onResult(Resource doc) {

        owner.startIntent(intent);
        owner.pendingResource = null;
        owner.currentResource = null;
        owner.opening = false;
        owner.recordVisit(doc);
    }
}
