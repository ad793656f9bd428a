/*
 * Tells the list adapter to use edit mode only when the fragment's "uid" argument matches the
 * logged-in user's id.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.user.UserInfo;

class OwnerCheckCallback implements ResourceListAdapter.EditModeChecker {
    final ResourceSearchFragment fragment;

    OwnerCheckCallback(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEditMode() {
        boolean isSelf = false;
        if (fragment.getArguments() != null) {
            UserInfo user = fragment.getCurrentUser();
            String authorId = fragment.getArguments().getString("uid");
            // Missing arguments, no logged-in user, or a different or absent uid all give false.
            if (user != null && user.getId().equals(authorId)) {
                isSelf = true;
            }
        }
        return isSelf;
    }
}
