/*
 * Search screen that places one of two child fragments in a shared container: a SearchBaseFragment
 * listing saved keywords for a fixed history type, or a SubscriptionDataSearchFragment showing
 * results. onCreateView wires the back button and keyword box, shows the history fragment and
 * prefills the box from the "key" argument. A submitted or chosen keyword goes through onSearch,
 * which records it in both historyList and SearchHistoryManager before refreshing the history
 * view. showResultFragment loads a keyword into the results fragment and brings the history
 * fragment back when the keyword is empty.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.elnoren.mobile.search.ui.SearchBaseFragment;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, SubscriptionDataSearchFragment.SearchCallback, SearchBaseFragment.SearchFragmentListener {

    private static final String EXTRA_KEYWORD = "key";
    /**
     * History type used to load and tag SearchHistory rows, and passed to the history fragment as
     * "searchType".
     */
    private int searchType = 14;

    protected EditText keywordInput;
    private Button backButton;
    private SubscriptionDataSearchFragment resultFragment;
    private SearchBaseFragment searchFragment;
    /**
     * In-memory mirror of the stored history for this type, kept in step with historyManager by
     * saveSearch; new keywords go to index 0.
     */
    private List<SearchHistory> historyList;
    private SearchHistoryManager historyManager;

    public KnowledgeSearchFragment() {
    }

    public static KnowledgeSearchFragment newInstance(Bundle bundle) {
        KnowledgeSearchFragment searchFragment = new KnowledgeSearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, null);
        initViews(rootView);
        showSearchFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String keyword = (String) bundle.get(EXTRA_KEYWORD);
            keywordInput.setText(keyword);
            keywordInput.setSelection(keywordInput.length());
        }
        return rootView;
    }

    private void showSearchFragment() {
        // History is loaded and the fragment built only once. Later calls only re-add the fragment
        // to the container when it has been replaced.
        if (searchFragment == null) {
            historyList = new ArrayList<>();
            historyManager = SearchHistoryManager.getInstance(getActivity());
            List<SearchHistory> historiesList = historyManager.getHistories(searchType);
            if (historiesList != null) {
                historyList.addAll(historiesList);
            }
            searchFragment = new SearchBaseFragment();
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // When arguments exist, searchType is written into this fragment's own bundle, which
            // the history fragment then shares.
            bundle.putInt("searchType", searchType);
            searchFragment.setArguments(bundle);
            searchFragment.setSearchListener(this);
        }

        if (!searchFragment.isAdded()) {
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, at the risk of the change being lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, searchFragment).commitAllowingStateLoss();
        }
    }

    private void initViews(View rootView) {
        backButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnBack);
        backButton.setOnClickListener(this);
        keywordInput = (EditText) rootView.findViewById(R.id.edit_keyword);
        keywordInput.setHint(R.string.knowledge_search);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.addTextChangedListener(new KeywordTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.fanzhou.core.R.id.btnBack) {
            hideKeyboard(keywordInput);
            goBack();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Next, Done or an Enter key release all count as a submit. Returning true for
        // every action keeps the default editor handling from running.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyword = keywordInput.getText().toString();
            // An empty box shows a toast asking for input instead of searching.
            if (StringUtils.isEmpty(keyword)) {
                ToastUtils.showText(getActivity(), "请输入搜索内容");
            } else {
                onSearch(keyword);
            }
        }
        return true;
    }

    /** Searches for content: it is kept in the history and fills the box, which shows the results. */
    public void onSearch(String content) {
        saveSearch(content);
        keywordInput.setText(content);
        // content must be non-null here, because its length is used to place the caret.
        keywordInput.setSelection(content.length());
        hideKeyboard(keywordInput);
    }

    /**
     * For a keyword already in the list, its count and time are bumped and the stored row is
     * updated. Otherwise a row with count 1 is inserted at the front of the list and in storage.
     * For example, searching "math" twice leaves one row with count 2.
     */
    public void saveSearch(String query) {
        int index = indexOfKeyword(query, historyList);
        // The bounds check also rejects -1, the not-found value.
        if ((index > -1) && (index < historyList.size())) {
            SearchHistory searchHistory = historyList.get(index);
            if (searchHistory != null) {
                searchHistory.setCount(searchHistory.getCount() + 1);
                searchHistory.setTime(System.currentTimeMillis());
                historyManager.update(searchHistory);
            }
        } else {
            SearchHistory history = new SearchHistory();
            history.setCount(1);
            history.setTime(System.currentTimeMillis());
            history.setKeyword(query);
            history.setType(searchType);
            historyList.add(0, history);
            historyManager.insert(history);
        }
        // searchFragment must already exist here; the call to showSearchFragment in onCreateView
        // creates it.
        searchFragment.refreshHistory();
    }

    /**
     * Returns the position of the first exact, case-sensitive match, or -1. Each stored keyword
     * must be non-null, because equals is called on it.
     */
    private static int indexOfKeyword(String keyword, List<SearchHistory> historyList) {
        int i = 0;
        int index = -1;
        for (SearchHistory history : historyList) {
            String key = history.getKeyword();
            if (key.equals(keyword)) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onBackPressed() {
        // Once the results fragment exists, back handling is left entirely to it.
        if (resultFragment != null) {
            return resultFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void goBack() {
        hideKeyboard(keywordInput);
        super.goBack();
    }

    /**
     * The results fragment is created once, from this fragment's arguments and with this fragment
     * as its callback. It is re-added to the container if it was replaced, then given the keyword
     * and refreshed.
     */
    protected void showResultFragment(String keyword) {
        if (resultFragment == null) {
            resultFragment = SubscriptionDataSearchFragment.newInstance(getArguments());
            resultFragment.setCallback(this);
        }

        if (!resultFragment.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, resultFragment).commitAllowingStateLoss();
        }

        // An empty keyword still resets the results, then swaps the history fragment back in.
        if (StringUtils.isEmpty(keyword)) {
            resultFragment.setKeyword(keyword);
            resultFragment.refreshSearch();
            showSearchFragment();
        } else {
            resultFragment.setKeyword(keyword);
            resultFragment.refreshSearch();
        }
    }

    @Override
    public void onKeywordChosen(String keyword) {
        onSearch(keyword);
    }
}
