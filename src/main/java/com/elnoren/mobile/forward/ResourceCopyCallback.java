/*
 * Runs once a check on the source resource returns. It either warns that the resource is already
 * collected or asks the activity to add it to the target folder resource.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.fanzhou.util.ToastUtils;

class ResourceCopyCallback implements ResourceManager.StatusChangeListener {
    final ForwardActivity activity;
    final Resource sourceResource;
    final Resource targetResource;

    ResourceCopyCallback(ForwardActivity forwardactivity, Resource resource, Resource targetResource) {
        activity = forwardactivity;
        sourceResource = resource;
        this.targetResource = targetResource;
    }

    public void onStatusChanged(String url, String filePath, boolean verified) {
        // Does nothing once the activity is finishing, so no toast or folder change starts from a
        // closing screen.
        if (!activity.isFinishing())
            if (verified){
                ToastUtils.showMessage(activity, activity.getString(R.string.bookCollections_collectionalreadyexit));
            } else {
                activity.addResourceToFolder(sourceResource, targetResource);
            }
    }
}
