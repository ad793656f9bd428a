/*
 * Click handler for the reload view shown after a failed search with an empty list; it reaches the
 * enclosing fragment through the loader callback and reruns the search.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final SearchPersonFragment.SearchResultLoaderCallback resultCallback;

	ReloadClickListener(SearchPersonFragment.SearchResultLoaderCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	@Override
	public void onClick(View v) {
		resultCallback.getFragment().reloadSearch();
	}
}
