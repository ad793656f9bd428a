/*
 * Next-page listener installed when the views are set up; each load-more request fetches the
 * following server page through reloadSearch.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class SearchLoadMoreListener implements PullToRefreshAndLoadListView.LoadNextPageListener {
	final SearchPersonFragment fragment;

	SearchLoadMoreListener(SearchPersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.reloadSearch();
	}

}
