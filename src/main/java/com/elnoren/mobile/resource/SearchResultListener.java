/*
 * Receives course-list refreshes for the search fragment. It shows the wait spinner when loading
 * starts, then replaces searchResults with the new list and reruns the search.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import java.util.List;

class SearchResultListener implements ResourceManager2.ResourceRefreshListener {

    final SubscriptionDataSearchFragment fragment;

    SearchResultListener(SubscriptionDataSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshStart() {
        // Skipped once the activity is gone or finishing, so no views are touched after that.
        if (!fragment.isActivityFinishing())
            fragment.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshed(List<Resource> list) {
        if (!fragment.isActivityFinishing()) {
            fragment.waitView.setVisibility(View.GONE);
            fragment.searchResults.clear();
            fragment.searchResults.addAll(list);
            fragment.adapter.notifyDataSetChanged();
            // An empty list shows a tip that there are no courses to search; a search runs only
            // when a keyword has been set.
            if (fragment.searchResults.isEmpty()) {
                fragment.tipView.setVisibility(View.VISIBLE);
                fragment.tipView.setText("没有可以检索的课程");
            } else if (fragment.keyword != null) {
                fragment.refreshSearch();
            }
        }
    }

}
