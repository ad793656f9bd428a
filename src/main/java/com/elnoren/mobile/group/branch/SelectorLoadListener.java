/*
 * Mirrors GroupManager load events in the fragment's views. A load start shows the loading view,
 * success reopens the root, failure shows the reload view, and the finish event hides the loading
 * view.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class SelectorLoadListener implements GroupManager.LoadListener {
    final GroupSelectorFragment fragment;

    SelectorLoadListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart(GroupManager.LoadMode mode) {
        fragment.reloadView.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished2(GroupManager.LoadMode mode) {
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStarted(GroupManager.LoadMode mode, String message) {
        // Fetches the root again because a load may replace the tree, and opens it with reset
        // state so the root's old scroll position is dropped.
        fragment.currentGroup = GroupManager.getInstance(fragment.getActivity()).getRootGroup();
        fragment.openGroup(fragment.currentGroup, true);
    }

    @Override
    public void onLoadFailed(GroupManager.LoadMode mode, String message) {
        fragment.reloadView.setVisibility(View.VISIBLE);
        // A new click listener is set on each failure and replaces the previous one.
        fragment.reloadView.setOnClickListener(new ReloadClickListener(this));
    }
}
