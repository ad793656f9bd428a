/*
 * Search screen that shows its results in GroupDynamicFragment. For each non-blank keyword it
 * places a new fragment, given the keyword as "kw", in the fragment_search container.
 */
package com.elnoren.mobile.group.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

public class GroupShareDynamicSearchActivity extends SearchBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra and searchType are set before super.onCreate so the base activity can read
		// them while it builds the screen.
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 24;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSearch(String keyword) {
		// Blank or null keywords are ignored, which leaves the current results in place.
		if (!StringUtils.isBlank(keyword)) {
			
			Bundle bundle = new Bundle();
			bundle.putString("kw", keyword);
			
			Fragment f = new GroupDynamicFragment();
			f.setArguments(bundle);
			// Each search is added to the back stack, so Back returns to the previous keyword's
			// results instead of closing the screen.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, f).addToBackStack(getClass().getName()).commit();
		}
	};
}
