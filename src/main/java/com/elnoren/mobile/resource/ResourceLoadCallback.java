/*
 * Drives the fragment's loading and reload views from folder load events and passes the loaded
 * resources to refreshResources.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import java.util.List;

import com.fanzhou.util.ToastUtils;

class ResourceLoadCallback implements ResourceManager2.FolderLoadListener {
    final CourseResourceFragment fragment;

    ResourceLoadCallback(CourseResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        // Each event is dropped once the fragment is finishing, so no view is touched after the
        // fragment leaves.
        if (fragment.isFinishing()) return;
        fragment.reloadView.setVisibility(View.GONE);
        // The spinner shows only when no items are on screen yet; a reload over existing items
        // leaves them visible.
        if (fragment.resources.isEmpty()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(List<Resource> resources, String url) {
        if (fragment.isFinishing()) {return;}

        fragment.loadingView.setVisibility(View.GONE);
        fragment.refreshResources(resources);
    }

    @Override
    public void onLoadError(String error) {
        if (fragment.isFinishing()) { return;}
        fragment.loadingView.setVisibility(View.GONE);
        // With items on screen, only the toast reports the error; the retry view appears only for
        // an empty list.
        if (fragment.resources.isEmpty()) {
            fragment.reloadView.setOnClickListener(new RetryClickListener(this));
            fragment.reloadView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showText(fragment.getActivity(), error);
    }
}
