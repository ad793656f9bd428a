/*
 * Supplies SCloud with the activity's current folder resource, read from the activity's folder
 * field at the moment of each call.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;

class CurrentResourceProvider implements SCloud.CurrentSource {
    final GroupResourceActivity activity;

    CurrentResourceProvider(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public Resource getCurrentResource() {
        return activity.folder;
    }
}
