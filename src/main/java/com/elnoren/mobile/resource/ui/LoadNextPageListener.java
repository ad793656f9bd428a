/*
 * Forwards the list view's load-more request to the subscription folder fragment, which increments
 * its page counter and starts the next page request.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

	final SubscriptionFolderFragment fragment;
	
	LoadNextPageListener(SubscriptionFolderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadNextPage() {
		fragment.loadNextPage();
	}
	
}
