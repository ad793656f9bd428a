/*
 * Opens a tapped market resource with ResourceOpener's default action. The opener needs an
 * Activity, so an instance built with any other Context makes handleItem do nothing.
 */
package com.elnoren.mobile.resource.market;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;

/**
 * Opens a tapped market item as the shelf opens it.
 */
class MarketItemHandler {
    private final ResourceOpener opener;
    final MarketAdapter.ResourceActionListener listener;

    MarketItemHandler(Context context, MarketAdapter.ResourceActionListener listener) {
        // Any Context that is not an Activity gives null here, which handleItem checks.
        this.opener = context instanceof Activity ? new ResourceOpener((Activity) context) : null;
        this.listener = listener;
    }

    void handleItem(Resource resource) {
        if (opener != null) {
            opener.openResourceDefault(resource);
        }
    }
}
