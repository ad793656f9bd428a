package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

public class NoticeReadersSearchActivity extends SearchBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // These extras must be set before super.onCreate, which reads them.
    getIntent().putExtra("isShowSearchHistory", false);
    getIntent().putExtra("isShowSearchButton", false);
    // The read flag selects search type 16 for readers and 17 for non-readers.
    searchType = getIntent().getBooleanExtra("read", false) ? 16 : 17;
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSearch(String key) {
    if (StringUtils.isEmpty(key)) {
      onEmptyKeyword();
    } else {
      // getExtras can return null if the intent had no extras, which makes putString throw. Each
      // search replaces the shown fragment and pushes a back stack entry.
      Bundle b = getIntent().getExtras();
      b.putString("kw", key);
      Fragment f = new ReadersFragment();
      f.setArguments(b);
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_search, f).addToBackStack(getClass().getName())
              .commit();
    }
  }

}
