/*
 * Reacts to the end of a resource refresh, successful or not, by setting loadFailed and reloading
 * the list, so an empty reload is reported without starting yet another refresh.
 */
package com.elnoren.mobile.main;

import com.elnoren.mobile.resource.ResourceManager;

class FriendResourceStateListener implements ResourceManager.SyncListener {
    final FriendResourcePresenter presenter;

    FriendResourceStateListener(FriendResourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        presenter.loadFailed = true;
        presenter.loadResources();
    }

    @Override
    public void onError() {
        presenter.loadFailed = true;
        presenter.loadResources();
    }
}
