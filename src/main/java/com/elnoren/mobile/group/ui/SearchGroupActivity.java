/*
 * Searches groups: each submitted text replaces the search container with a new
 * SearchGroupFragment, given the keyword and the isPublic flag from the intent, and pushes it on
 * the back stack.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

/**
 * 搜索群
 */
public class SearchGroupActivity extends SearchBaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

    private int isPublic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set for anything the base
		// onCreate does.
		searchType = 2;
		super.onCreate(savedInstanceState);
        // Defaults to 0 when the caller passes no flag; it is forwarded unchanged to every result
        // fragment.
        isPublic = getIntent().getIntExtra("isPublic", 0);
	}

	@Override
	protected void onSearch(String text) {
		Fragment fragment = new SearchGroupFragment();
		Bundle args = new Bundle();
		args.putString("kw", text);
        args.putInt("isPublic",isPublic);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_search, fragment)
				.addToBackStack(getClass().getName()).commit();
	}
}
