/*
 * onActivityCreated wires up the list and asks for page 1. Every later page is requested by the
 * scroll listener or by the reload view. Each request runs a JsonListLoader under one fixed loader
 * id, and onPageLoaded appends its items, advances the page count and stores the server's total.
 * The loading flag keeps only one request in flight.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.elnoren.mobile.note.JsonListLoader;
import com.elnoren.mobile.note.TListData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads its items page by page from a JSON list API (the envelope JsonListLoader
 * reads): the subclass gives each page's URL, the item class and the adapter; the next page loads
 * when the list is scrolled to its end, until all of totalCount are in.
 */
public abstract class BaseDataListFragment<T> extends BaseListFragment {
    protected static final int PAGE_SIZE = 20;
    private static final int LOADER_PAGE = 0x7A01;

    protected final List<T> items = new ArrayList<T>();
    public BaseAdapter adapter;
    /**
     * Replaced by each successful page, and 0 before the first one, which keeps the scroll
     * listener from loading early.
     */
    protected int totalCount;
    /**
     * Pages loaded so far; the next request asks for page + 1, so the first request is page 1.
     */
    private int page;
    /**
     * True from a request until its result, so repeated scroll events at the end start no second
     * load.
     */
    private boolean loading;

    protected abstract String buildPageUrl(int page, int pageSize);

    protected abstract Class<T> getItemClass();

    protected abstract BaseAdapter createAdapter();

    /** Called after a page came in and was added to the items. */
    protected void onDataLoaded() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, with 20 rows of totalCount 45, first 12 and visible 8, 12 + 8
                // reaches 20, so the next page loads.
                if (total > 0 && first + visible >= total && items.size() < totalCount) {
                    loadNextPage();
                }
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        loadNextPage();
    }

    protected void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        Bundle args = new Bundle();
        args.putString("url", buildPageUrl(page + 1, PAGE_SIZE));
        getLoaderManager().restartLoader(LOADER_PAGE, args, new LoaderManager.LoaderCallbacks<TListData<T>>() {
            @Override
            public Loader<TListData<T>> onCreateLoader(int id, Bundle bundle) {
                return new JsonListLoader<T>(getActivity(), bundle, getItemClass(), false);
            }

            @Override
            public void onLoadFinished(Loader<TListData<T>> loader, TListData<T> data) {
                // Destroying the loader keeps it from delivering this result again; restartLoader
                // builds a fresh one for the next URL.
                getLoaderManager().destroyLoader(LOADER_PAGE);
                onPageLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<TListData<T>> loader) {
            }
        });
    }

    void onPageLoaded(TListData<T> data) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        // A failed page leaves page unchanged, so a retry asks for the same page. The reload view
        // appears only when nothing has loaded yet.
        if (data == null || !data.isResult()) {
            if (items.isEmpty()) {
                reloadView.setVisibility(View.VISIBLE);
            }
            if (data != null && data.getMsg() != null && getActivity() != null) {
                Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // For example, after page 2 succeeds, page is 2 and the next URL is built for page 3, with
        // 20 items per page.
        page++;
        totalCount = data.getAllCount();
        if (data.getList() != null) {
            items.addAll(data.getList());
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        onDataLoaded();
    }
}
