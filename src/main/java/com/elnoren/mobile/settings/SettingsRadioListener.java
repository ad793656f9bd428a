/*
 * Maps a checked radio button to its index in the activity's radioIds, stores it in
 * RssSortSettings.sortIndex, marks settings changed and saves the index through RssPrefs.
 */
package com.elnoren.mobile.settings;

import android.widget.RadioGroup;

import com.elnoren.mobile.rss.storage.RssPrefs;
import com.fanzhou.util.PreferenceUtil;

class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	final SettingsActivity activity;
	
	SettingsRadioListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// A checkedId not in radioIds, such as -1 when the group is cleared, changes nothing; if
		// ids repeat, the first match wins.
		for (int i = 0; i < activity.radioIds.length; i++) {
			if (checkedId == activity.radioIds[i]) {
				RssSortSettings.sortIndex = i;
				PreferenceUtil.markSettingsChanged(activity);
				RssPrefs.saveSortIndex(activity.context,
						RssSortSettings.sortIndex);
				break;
			}
		}
	}

}
