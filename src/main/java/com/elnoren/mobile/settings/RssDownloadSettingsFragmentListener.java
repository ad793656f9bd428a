/*
 * Forwards each collection check-box change from RssCollectionsAdapter to
 * RssDownloadSettingsFragment.applyCollection, passing the collection and its new checked state
 * unchanged.
 */
package com.elnoren.mobile.settings;

import com.elnoren.mobile.rss.RssCollectionsInfo;

class RssDownloadSettingsFragmentListener implements
		RssCollectionsAdapter.RssCollectionsListener {
	
	final RssDownloadSettingsFragment fragment;
	
	RssDownloadSettingsFragmentListener(RssDownloadSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCollectionChecked(RssCollectionsInfo collections,
			boolean isChecked) {
		fragment.applyCollection(collections, isChecked);
	}

}
