/*
 * Lists the keyword strings of one search type, newest first, from SearchHistoryManager. The
 * strings sit in a list that the ArrayAdapter wraps directly, so refreshHistory only refills that
 * list and notifies the adapter. SearchBaseActivity calls refreshHistory after saving a keyword
 * and when it brings the history back. A tapped row's keyword goes out through
 * SearchFragmentListener.onKeywordChosen.
 */
package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the keywords searched before under the "searchType" argument; a tapped keyword goes to
 * the search listener, or else to the hosting activity when it is one.
 */
public class SearchBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** Hears a keyword picked from the history; implementers override one of the three names. */
    public interface SearchFragmentListener {
        /**
         * The three defaults call each other in a ring: chosen, then performSearch, then selected,
         * then chosen again. An implementer overrides one of them so that the call stops there;
         * SearchBaseActivity overrides performSearch.
         */
        default void onKeywordChosen(String keyword) {
            performSearch(keyword);
        }

        default void performSearch(String keyword) {
            onKeywordSelected(keyword);
        }

        default void onKeywordSelected(String keyword) {
            onKeywordChosen(keyword);
        }
    }

    /**
     * Stays 0 when the fragment was given no arguments.
     */
    protected int searchType;
    private ListView historyListView;
    /**
     * The same list object the adapter shows, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<String> keywords = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SearchFragmentListener searchListener;

    public void setSearchListener(SearchFragmentListener listener) {
        this.searchListener = listener;
    }

    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (getArguments() != null) {
            searchType = getArguments().getInt("searchType");
        }
        historyListView = (ListView) view.findViewById(R.id.lv_search_history);
        // A layout without the list leaves adapter null, and refreshHistory then does nothing.
        if (historyListView != null) {
            adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, keywords);
            historyListView.setAdapter(adapter);
            historyListView.setOnItemClickListener(this);
        }
        refreshHistory();
        return view;
    }

    /** Reads the history of this search type again. */
    public void refreshHistory() {
        // Calls made before onCreateView, or while detached, return early; onCreateView itself
        // loads the list once the adapter exists.
        if (adapter == null || getActivity() == null) {
            return;
        }
        keywords.clear();
        for (SearchHistory history : SearchHistoryManager.getInstance(getActivity()).getHistories(searchType)) {
            keywords.add(history.getKeyword());
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshResults() {
        refreshHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the list index, because the list has no header rows.
        String keyword = keywords.get(position);
        // A listener set through setSearchListener wins; otherwise the hosting activity is used
        // only when it implements the interface, and otherwise a tap does nothing.
        if (searchListener != null) {
            searchListener.onKeywordChosen(keyword);
        } else if (getActivity() instanceof SearchFragmentListener) {
            ((SearchFragmentListener) getActivity()).onKeywordChosen(keyword);
        }
    }
}
