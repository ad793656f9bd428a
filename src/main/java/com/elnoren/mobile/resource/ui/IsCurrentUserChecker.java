/*
 * Edit-mode check for the resource list. It returns true only when the fragment has arguments, a
 * current user exists and that user's id equals the uid argument.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.user.UserInfo;

class IsCurrentUserChecker implements ResourceListAdapter.EditModeChecker {
    final FolderShelfFragment fragment;

    IsCurrentUserChecker(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEditMode() {
        boolean isCurrentUser = false;
        if (this.fragment.getArguments() != null) {
            UserInfo user = this.fragment.getCurrentUser();
            String uid = this.fragment.getArguments().getString("uid");
            // If the uid argument is absent, equals returns false, so the list is not editable.
            if (user != null && user.getId().equals(uid)) isCurrentUser = true;
        }
        return isCurrentUser;
    }
}
