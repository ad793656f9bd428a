/*
 * Receives the loaded resource list for FriendResourcePresenter, copies it into the presenter,
 * clears its loading flag and reports it to the presenter's listener. An empty list also starts a
 * refresh, unless a refresh has already completed or failed.
 */
package com.elnoren.mobile.main;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

class FriendResourceListener implements ResourceManager.CataListCallback {
    final FriendResourcePresenter presenter;

    FriendResourceListener(FriendResourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded(Context context, List<Resource> resources, UserInfo user) {
        // Locks on the fragment class object, so this block excludes any other code synchronizing
        // on that same class.
        synchronized (MyAndFriendsSubDataFragment.class) {
            presenter.loading = false;
            presenter.resources.clear();
            presenter.resources.addAll(resources);
            // The listener is still given the empty list right away; refreshed data arrives
            // through a later reload.
            if (presenter.resources.isEmpty() && !presenter.loadFailed) {
                presenter.registerResources();
            }
            presenter.listener.onSearchResult(presenter.resources);
        }
    }
}
