/*
 * Search screen over contacts. Each query's results appear in a new ContactsListFragment built
 * from this activity's intent extras. In selection mode (from "addGroupMember", a multi-select
 * request, or choiceModel), the search action is replaced by a confirm button that shows the
 * caller's selCount. On back, the results fragment confirms its selection when it is showing;
 * otherwise the caller's original selections are returned unchanged.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ButtonProvider;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

public class ContactPersonSearchActivity extends BaseSearchActivity implements ButtonProvider{
	
	private ContactsListFragment  contactsFragment;
	private Bundle extras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras are set before super.onCreate so they are already in the intent when the
		// base setup runs. The keyboard is shown when no keyword was passed and hidden when one
		// was.
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType=4;
		keyword = getIntent().getStringExtra("key");
		if (StringUtils.isEmpty(keyword)) {
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}else {
			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		super.onCreate(savedInstanceState);
		slideLayout.setForbidSlide(true);
		extras = getIntent().getExtras();
		if (extras!=null) {
			String from = extras.getString("from");
			int action = extras.getInt(CommonConstants.KEY_REQUEST_TYPE);
			boolean choiceModel = extras.getBoolean("choiceModel");
			if ("addGroupMember".equals(from) || CommonConstants.REQUEST_TYPE_MULTI_SELECT == action || choiceModel) {
				searchActionView.setVisibility(View.GONE);
				btnConfirm.setVisibility(View.VISIBLE);
			}
			updateConfirmButton();
			// A passed key is trimmed, put in the search box with the cursor at its end, and
			// searched at once.
			if (!StringUtils.isEmpty(keyword)) {
				keyword = keyword.trim();
				etSearch.setText(keyword);
				etSearch.setSelection(keyword.length());
				search(keyword);
			}
		}
	}

	@Override
	protected void search(String kw) {
		if(StringUtils.isEmpty(kw)){
			onEmptyKeyword();
		}else{
			// Each search replaces the previous results fragment and adds a back stack entry. Its
			// arguments turn off the department list and the search header and drop any dept
			// entry.
			contactsFragment = new ContactsListFragment();
			Bundle bundle = getIntent().getExtras();
			bundle.putString("kw", kw);
			bundle.putBoolean("showDeptList", false);
			bundle.putBoolean("showSearchHeader", false);
			bundle.remove("dept");
			contactsFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, contactsFragment).addToBackStack(getClass().getName()).commit();
		}
	}

	@Override
	public Button getConfirmButton() {
		return btnConfirm;
	}

	private void updateConfirmButton() {
		// Shows the count the caller passed, so selCount 3 gives "确定(3)"; when selCount is absent
		// it shows 0.
		int selCount = extras.getInt("selCount", 0);
		btnConfirm.setText("确定(" + selCount + ")");
	}
	
	@Override
	public void onBackPressed() {
		// While the results fragment is on screen, back confirms through that fragment instead of
		// closing here. Otherwise the caller gets back the original selectedItems and
		// selectedDeptItems with result code 11.
		if (contactsFragment!=null && getSupportFragmentManager().findFragmentById(R.id.fragment_search)==contactsFragment) {
			contactsFragment.confirmSelection();
		}else {
			Bundle bundle = getIntent().getExtras();
			if (bundle!=null) {
				ArrayList selectedItems = bundle.getParcelableArrayList("selectedItems");
				ArrayList selectedDeptItems = bundle.getParcelableArrayList("selectedDeptItems");
				Intent data = new Intent();
				data.putParcelableArrayListExtra("selectedItems", selectedItems);
				data.putParcelableArrayListExtra("selectedDeptItems", selectedDeptItems);
				setResult(11, data);
			}
			finish();
		}
	}
}
