/*
 * Searches the user's own groups. A SearchBaseFragment shows search history first, and
 * SearchGroupFragment2 shows matches from the groups and folders passed in the intent. Text typed
 * in the edit box flips the search button between searching and closing through hasInput.
 * performSearch records the keyword, updates the field and then calls doSearch, which creates or
 * updates the result fragment. Clearing the field or tapping it pops the fragment back stack.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.common.Labeled;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.elnoren.mobile.search.ui.SearchBaseFragment;
import com.elnoren.mobile.search.ui.SearchBaseFragment.SearchFragmentListener;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索我的群
 */
public class SearchMyGroupActivity extends BaseGroupActivity implements
		View.OnClickListener, TextView.OnEditorActionListener, Labeled ,SearchFragmentListener{

	protected EditText searchEditText;
	protected Button searchButton;
	protected Button backButton;
	private ImageView clearButton;

	protected List<SearchHistory> historyList;
	/**
	 * Fixed to 2 in onCreate; it goes into the history fragment's arguments, the history lookup
	 * and every new history entry.
	 */
	protected int searchType;
	/**
	 * The last searched keyword, returned by getLabel.
	 */
	protected String keyword;// 搜索关键字
	private SearchHistoryManager historyDb;
	private SearchBaseFragment searchFragment;
	private SearchGroupFragment2 resultFragment;
	/**
	 * True while the field holds text that has not been searched yet; when false, the search
	 * button closes the screen instead of searching.
	 */
	private boolean hasInput = false;
	/**
	 * historyList and historyDb are only created when this is true, and performSearch only calls
	 * saveKeyword in that case.
	 */
	protected boolean showSearchHistory = true;
	protected boolean showSearchButton = true;
	private boolean hasResult = false;
	/**
	 * Handed unchanged, together with groupFolders, to the result fragment as the data to search
	 * in.
	 */
	private ArrayList<Group> groupsFromSearch;
	private ArrayList<GroupFolder> groupFolders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		searchType = 2;
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_search);
		initViews();
		bindListeners();
		showSearchHistory = getIntent().getBooleanExtra("isShowSearchHistory", true);
		showSearchButton= getIntent().getBooleanExtra("isShowSearchButton", true);
		groupsFromSearch = getIntent().getParcelableArrayListExtra("searchFromGroups");
		groupFolders = getIntent().getParcelableArrayListExtra("groupFolders");
		if (showSearchHistory) {
			historyList = new ArrayList<SearchHistory>();
			historyDb = SearchHistoryManager.getInstance(this);
			historyList = historyDb.getHistoryList(searchType);
		}
		// The history fragment is the first content shown.
		showSearchFragment();
		
	}

	protected void initViews() {
		searchEditText = (EditText) findViewById(R.id.edit_keyword);
		searchButton = (Button) findViewById(com.elnoren.reader.R.id.btn_search);
		clearButton = ((ImageView) findViewById(R.id.iv_clear));
		backButton = (Button) findViewById(com.fanzhou.core.R.id.btnBack);
	}

	protected void bindListeners() {
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);
		backButton.setOnClickListener(this);
		searchEditText.addTextChangedListener(
				new TextWatcher() {

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						updateSearchButton(s.toString());
					}

					public void afterTextChanged(Editable s) {

					}
				});

		searchEditText.setOnClickListener(this);
	}

	/**
	 * 刷新搜索按钮
	 */
	final void updateSearchButton(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			searchButton.setText(getString(R.string.comment_serarch));
			clearButton.setVisibility(View.VISIBLE);
			if (!hasInput) {
				hasInput = true;
			}
		} else {
			searchButton.setText("取消");
			hasInput = false;
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the history fragment once, from the intent's extras or an empty bundle plus
	 * searchType, and later calls reuse it; the replace is not added to the back stack.
	 */
	protected void showSearchFragment() {
		if (searchFragment == null) {
			searchFragment = new SearchBaseFragment();
			Bundle bundle = getIntent().getExtras();
			if(bundle == null){
				bundle = new Bundle();
			}
			bundle.putInt("searchType", searchType);
			searchFragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_search, searchFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * An empty keyword goes back to the history fragment. Otherwise the result fragment is created
	 * once with the first keyword. If it is not attached it is put back by replace; if it is
	 * attached it gets the new keyword through setKeyword.
	 */
	protected void doSearch(String keyword) {
		if (com.fanzhou.util.StringUtils.isEmpty(keyword)) {
			showSearchFragment();
		} else {
			if (resultFragment == null) {
				resultFragment = new SearchGroupFragment2();
				Bundle args = new Bundle();
				args.putParcelableArrayList("searchFromGroups", groupsFromSearch);
				args.putParcelableArrayList("groupFolders", groupFolders);
				args.putString("kw", keyword);
				resultFragment.setArguments(args);
			}
			if (!resultFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_search, resultFragment)
						.commitAllowingStateLoss();
			} else {
				resultFragment.setKeyword(keyword);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.elnoren.reader.R.id.btn_search) {
			// With input, the trimmed text is searched, and text that trims to nothing shows a
			// toast; without input the button hides the keyboard and closes the screen.
			if (hasInput) {
				String key = searchEditText.getText().toString().trim();
				if (!key.equals("")) {
					performSearch(key);
				} else {
					ToastUtils.showTextRes(this, R.string.message_topic_search);
				}
			} else {
				hideKeyboard(searchEditText);
				finish();
			}
		} else if (id == R.id.iv_clear) {
			// Emptying the field fires the watcher, which flips the button back before resetSearch
			// runs.
			searchEditText.setText("");
			resetSearch();
		} else if (id == R.id.edit_keyword) {
			// Tapping the field only resets when history is in use.
			if (showSearchHistory) {
				resetSearch();
			}
		} else if (id == com.fanzhou.core.R.id.btnBack) {
			hideKeyboard(searchEditText);
			finish();
		}
	}

	/**
	 * Re-syncs the button with the current text and pops one back-stack entry if there is any.
	 */
	private void resetSearch() {
		updateSearchButton(searchEditText.getText().toString());
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = true;
		// The search, done and next actions and a hardware Enter key-up trigger a search. Every
		// action is reported as handled.
		if ((EditorInfo.IME_ACTION_SEARCH == actionId) || (EditorInfo.IME_ACTION_DONE == actionId)
				|| (EditorInfo.IME_ACTION_NEXT == actionId)
				|| (event != null && event.getAction() == KeyEvent.ACTION_UP && event
						.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Unlike the button path this text is not trimmed, so a field holding only spaces is
			// searched here but rejected by the button.
			String key = searchEditText.getText().toString();
			
			if (key != null && !key.equals("")) {
				performSearch(key);
			} else {
				ToastUtils.showText(this, "请输入搜索内容");
			}
		}
		return result;
	}

	@Override
	public String getLabel() {
		return keyword;
	}

	@Override
	public void performSearch(final String keyword) {
		if (showSearchHistory) {
			saveKeyword(keyword);
			searchEditText.setText(keyword);
			// 选中最后面
			searchEditText.setSelection(keyword.length());
			hideKeyboard(searchEditText);
			searchButton.setText("取消");
		}
		hasInput = false;
		this.keyword = keyword;
		doSearch(keyword);
	}

	/**
	 * A keyword already in the history gets its count increased and its time updated in the
	 * database. A new keyword is inserted and placed at the front of historyList. Either way the
	 * history fragment is refreshed.
	 */
	public void saveKeyword(String keyword) {
		int index = indexOfKeyword(keyword, historyList);
		SearchHistory history;
		if (index > -1 && index < historyList.size()) {
			history = historyList.get(index);
			if (history != null) {
				history.setSearchCount(history.getSearchCount() + 1);
				history.setSearchTime(System.currentTimeMillis());
				historyDb.updateHistory(history);
			}
		} else {
			history = new SearchHistory();
			history.setSearchCount(1);
			history.setSearchTime(System.currentTimeMillis());
			history.setKeyword(keyword);
			history.setSearchType(searchType);
			historyList.add(0, history);
			historyDb.insertHistory(history);
		}
		searchFragment.refreshHistory();
	}

	/**
	 * Compares keywords with exact, case-sensitive equals and returns the first match's position,
	 * or -1 when none matches.
	 */
	private static int indexOfKeyword(String keyword,
			List<SearchHistory> historyList) {
		int index = 0;
		for (SearchHistory history : historyList) {
			String historyKeyword = history.getKeyword();
			if (historyKeyword.equals(keyword)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * super is not called, so back never pops fragments here; it always hides the keyboard and
	 * closes the screen.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard(searchEditText);
		finish();
	}
	
	@Override
	public void finish() {
		hideKeyboard(searchEditText);
		super.finish();
		overridePendingTransition(io.vov.vitamio.R.anim.hold, io.vov.vitamio.R.anim.alpha_out);
	}
}
