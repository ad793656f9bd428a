/*
 * LogoutListener for UserInfoFragment2 whose onLogout does nothing, so passing it adds no effects
 * on logout.
 */
package com.elnoren.mobile.login.ui;

class NoopCallback implements LogoutListener {
    final UserInfoFragment2 fragment;

    NoopCallback(UserInfoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogout() {
    }
}
