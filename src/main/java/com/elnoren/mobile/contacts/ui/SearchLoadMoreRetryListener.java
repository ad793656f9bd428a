/*
 * Next-page listener installed after the local-contacts footer is tapped; each load-more request
 * fetches the following server page through reloadSearch.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class SearchLoadMoreRetryListener implements PullToRefreshAndLoadListView.LoadNextPageListener {
	final SearchPersonFragment fragment;

	SearchLoadMoreRetryListener(SearchPersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.reloadSearch();
	}

}
