/*
 * Shows the feed of what followed users shared. It is fetched page by page through a loader and
 * appended to one list, which the shared resource list adapter shows. onActivityCreated sets up
 * the list and loads page 1. onScroll asks for the next page once the last row is visible and
 * fewer items are held than the server's total. A loading flag keeps one request in flight, and
 * SharedCallbacks, made per page, replaces the list for page 1 and appends for later pages.
 * Nothing loads while no user is logged in.
 */
package com.elnoren.mobile.attention.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.attention.model.SharedDataList;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.ui.ResourceListAdapter;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the people one follows share, newest first, a page at a time as the list is scrolled
 * down; a tap opens the shared resource. newInstance(true) gives the page its own title bar.
 */
public class FriendsFragmentFactory extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Items asked per request; also turns the held item count back into the next page number.
     */
    static final int PAGE_SIZE = 20;
    static final int LOADER_SHARED = 0x5301;

    /**
     * Passed to the adapter and filled in place by the loader callback, followed by
     * notifyDataSetChanged.
     */
    private final List<SharedData> sharedList = new ArrayList<>();
    private ResourceListAdapter adapter;
    private ListView listView;
    private TextView tipView;
    private ResourceOpener opener;
    /**
     * True from a request's start until its result arrives, whether it succeeds or fails. Further
     * requests are blocked meanwhile.
     */
    private boolean loading;
    /**
     * Total on the server from the last good result. While it is 0, scrolling never asks for more.
     */
    private int allCount;

    public static FriendsFragmentFactory newInstance(boolean showTitle) {
        FriendsFragmentFactory fragment = new FriendsFragmentFactory();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_shared, container, false);
        // Unlike AttentionListFragment, the bar stays hidden unless the flag is set to true.
        boolean showTitle = getArguments() != null && getArguments().getBoolean("isShowTitle");
        view.findViewById(R.id.rl_friends_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.friends_shared_title);
        view.findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.lv_friends_shared);
        tipView = (TextView) view.findViewById(R.id.tv_friends_shared_tip);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        opener = new ResourceOpener(getActivity());
        adapter = new ResourceListAdapter(getActivity(), new ArrayList<Resource>(), sharedList,
                new ArrayList<TalentData>());
        adapter.setDisplayModeProvider(new SharedListMode());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        loadPage(1);
    }

    private void loadPage(int page) {
        // A call made while a request is out, or while no one is logged in, is dropped. It is not
        // retried on its own, only by a later scroll.
        if (loading || !LoginManager.getInstance(getActivity()).isLoggedIn()) {
            return;
        }
        loading = true;
        Bundle args = new Bundle();
        args.putString("url", UrlBuilder.getSharedDataUrl(LoginManager.getInstance(getActivity()).getUserId(),
                page, PAGE_SIZE));
        // initLoader would keep an existing loader with this id and ignore the new url, so the old
        // loader is destroyed first and this page gets its own.
        getLoaderManager().destroyLoader(LOADER_SHARED);
        getLoaderManager().initLoader(LOADER_SHARED, args, new SharedCallbacks(page));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The adapter may hold other kinds of rows; only a shared item that has a resource opens.
        if (item instanceof SharedData && ((SharedData) item).getResource() != null) {
            opener.openResourceDefault(((SharedData) item).getResource());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is the last row. Example: with 40 held and allCount 55,
        // the next page is 40/20+1 = 3. Once 55 are held the condition fails and loading stops.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && sharedList.size() < allCount) {
            loadPage(sharedList.size() / PAGE_SIZE + 1);
        }
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }

    /** Keeps the adapter on its shared list (mode 1), the one this page fills. */
    private static class SharedListMode implements ResourceListAdapter.DisplayModeProvider {
        @Override
        public int getMode() {
            return 1;
        }

        @Override
        public void onTabOne() {
        }

        @Override
        public void onTabTwo() {
        }
    }

    private class SharedCallbacks implements LoaderManager.LoaderCallbacks<TData<SharedDataList>> {
        /**
         * The page this request is for: page 1 replaces the list, and any other page appends to
         * it.
         */
        private final int page;

        SharedCallbacks(int page) {
            this.page = page;
        }

        @Override
        public Loader<TData<SharedDataList>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<>(getActivity(), args, SharedDataList.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
            // Destroyed at once so this result is not delivered again and the next loadPage starts
            // a fresh loader.
            getLoaderManager().destroyLoader(LOADER_SHARED);
            loading = false;
            // Only a result code of 1 with data changes the list. On failure the list and allCount
            // stay as they were, and since loading is already cleared, the next scroll can try
            // again.
            if (result != null && result.getResult() == 1 && result.getData() != null) {
                if (page == 1) {
                    sharedList.clear();
                }
                if (result.getData().getList() != null) {
                    sharedList.addAll(result.getData().getList());
                }
                allCount = result.getData().getAllCount();
                adapter.notifyDataSetChanged();
            }
            // Set after every result, so the tip also shows when the first page fails.
            tipView.setVisibility(sharedList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TData<SharedDataList>> loader) {
        }
    }
}
