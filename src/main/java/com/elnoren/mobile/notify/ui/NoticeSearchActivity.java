/*
 * Runs notice searches on the shared search screen: onCreate hides the search button and sets the
 * search type before super.onCreate runs. Each non-empty keyword opens a NoticeListFragment with
 * the intent extras plus kw.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

public class NoticeSearchActivity extends SearchBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchButton", false);
		searchType=9;
		super.onCreate(savedInstanceState);

	}


	@Override
	protected void onSearch(String key) {
		if (StringUtils.isEmpty(key)) {
			onEmptyKeyword();
		} else {
			Bundle b = getIntent().getExtras();
			b.putString("kw", key);
			Fragment f = new NoticeListFragment();
			f.setArguments(b);
			// Each search pushes a back stack entry, so back returns to the state before that
			// search.
			getSupportFragmentManager().beginTransaction()
			        .replace(R.id.fragment_search, f).addToBackStack(getClass().getName())
			        .commit();
		}
	}

}
