/*
 * Routes a tap on a region card back to its owning view's openRegion with the region captured at
 * bind time.
 */
package com.elnoren.mobile.group;

import android.view.View;

import com.elnoren.mobile.resource.Region;

class RegionClickListener implements View.OnClickListener {
    final AttachmentRegionView owner;
    final Region region;

    RegionClickListener(AttachmentRegionView owner, Region region) {
        this.owner = owner;
        this.region = region;
    }

    @Override
    public void onClick(View v) {
        owner.openRegion(region);
    }
}
