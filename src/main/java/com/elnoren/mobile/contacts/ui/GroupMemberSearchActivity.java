/*
 * Search screen for group members. Each non-empty query replaces the results with a new
 * GroupMemberFragment, whose arguments are the intent extras plus "kw". With choiceModel set, the
 * search action gives way to a confirm button labelled with the caller's selCount, which defaults
 * to 0. The extras are written into the intent before super.onCreate so the base setup already
 * sees them.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class GroupMemberSearchActivity extends BaseSearchActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		searchType=12;
		super.onCreate(savedInstanceState);
		boolean choiceModel = getIntent().getBooleanExtra("choiceModel", false);
		if (choiceModel) {
			searchActionView.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.VISIBLE);
			updateConfirmButton();
		}
	}
	
	private void updateConfirmButton() {
		int selCount = getIntent().getIntExtra("selCount", 0);
		btnConfirm.setText("确定(" + selCount + ")");
	}
	
	public Button getConfirmButton() {
		return btnConfirm;
	}

	@Override
	protected void search(String kw) {
		if(StringUtils.isEmpty(kw)){
			onEmptyKeyword();
		}else{
			Bundle bundle = getIntent().getExtras();
			bundle.putString("kw", kw);
			Fragment groupMemberFragment = new GroupMemberFragment();
			groupMemberFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, groupMemberFragment).addToBackStack(getClass().getName()).commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The launching intent is returned with result code 11 before the default back handling
		// closes the screen or pops a results fragment.
		setResult(11, getIntent());
		super.onBackPressed();
	}
}
