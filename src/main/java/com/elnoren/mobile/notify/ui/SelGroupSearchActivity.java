/*
 * Searches groups for selection. onCreate configures the shared search screen through intent
 * extras before super.onCreate runs. In choice mode it swaps the right view for a confirm button
 * labelled with the selCount extra. Each keyword shows a SelGroupsFragment with the intent extras
 * plus kw, and back always returns result code 11.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class SelGroupSearchActivity extends BaseSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType=2;
		super.onCreate(savedInstanceState);
    if (getIntent().getBooleanExtra("choiceModel", false)) {
      rightView.setVisibility(View.GONE);
      confirmButton.setVisibility(View.VISIBLE);
      updateSelectText();
    }
	}

  public Button getSelectButton() {
    return confirmButton;
  }

  private void updateSelectText() {
    // selCount defaults to 0, which gives the label 确定(0).
    int total = getIntent().getIntExtra("selCount", 0);
    confirmButton.setText("确定(" + total + ")");
  }

  @Override
  protected void onSearch(String key) {
    if (StringUtils.isEmpty(key)) {
      onEmptyKeyword();
    } else {
      Bundle b = getIntent().getExtras();
      b.putString("kw", key);
      Fragment f = new SelGroupsFragment();
      f.setArguments(b);
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_search, f).addToBackStack(getClass().getName())
              .commit();
    }
  }

  @Override
  public void onBackPressed() {
    // Sends the launching intent itself back as the result data, including the extras put into it
    // in onCreate.
    setResult(11, getIntent());
    finish();
  }
}
