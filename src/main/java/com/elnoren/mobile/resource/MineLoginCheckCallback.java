/*
 * On a login check, reloads the first recent page only when the fragment is attached,
 * isLoginRequired returns false and the login manager reports a logged-in user.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginManager;

class MineLoginCheckCallback implements ListenerHolder.Callback {
    final MineFragment fragment;

    MineLoginCheckCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.resource.ListenerHolder.Callback
    public void onLoginCheck() {
        if (this.fragment.isAdded() && !this.fragment.isLoginRequired() && LoginManager.getInstance(this.fragment.getActivity()).isLogin()) {
            this.fragment.loadRecentPage(1);
        }
    }
}
