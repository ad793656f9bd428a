/*
 * Puts ResourceListAdapter in edit mode only when the logged-in user's id equals the argument uid;
 * missing arguments or no logged-in user give false.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.user.UserInfo;

class OwnerChecker implements ResourceListAdapter.EditModeChecker {
    final HisSubscripeFragment owner;

    OwnerChecker(HisSubscripeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEditMode() {
        boolean ret = false;
        if (owner.getArguments() != null) {
            UserInfo userInfo = owner.getCurrentUser();
            String uid = owner.getArguments().getString("uid");
            if (userInfo != null && userInfo.getId().equals(uid)) {
                ret = true;
            }
        }
        return ret;
    }
}
