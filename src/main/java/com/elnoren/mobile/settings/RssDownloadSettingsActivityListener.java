/*
 * Forwards each collection check-box change from RssCollectionsAdapter to
 * RssDownloadSettingsActivity.applyCollection, passing the collection and its new checked state
 * unchanged.
 */
package com.elnoren.mobile.settings;

import com.elnoren.mobile.rss.RssCollectionsInfo;

class RssDownloadSettingsActivityListener implements
		RssCollectionsAdapter.RssCollectionsListener {
	
	final RssDownloadSettingsActivity activity;
	
	RssDownloadSettingsActivityListener(RssDownloadSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCollectionChecked(RssCollectionsInfo collections,
			boolean isChecked) {
		activity.applyCollection(collections, isChecked);
	}

}
