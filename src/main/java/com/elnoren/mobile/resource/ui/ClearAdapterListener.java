/*
 * Logout listener that empties the fragment's folder list when the account logs out.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.ui.LogoutListener;

class ClearAdapterListener implements LogoutListener {
    final ResourceHomeFragment fragment;

    ClearAdapterListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogout() {
        fragment.folders.clear();
    }
}
