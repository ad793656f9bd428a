/*
 * Shows the replies to the current user a page of 20 at a time, loaded through a DataListLoader.
 * loadPage builds the page URL from how many replies are already held, shows the footer spinner
 * and starts a fresh loader. onLoadFinished appends the page and lets the footer offer more, or
 * end with a message once the server's total is reached. A failed load is handed to
 * ReplyFailRunnable.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the user's notes and posts, newest first, a page at a time; the footer
 * (statusView) loads the next page or says what went wrong.
 */
public class ReplyFragment extends Fragment implements LoaderManager.LoaderCallbacks<TDataList<ReplyMe>> {
    /**
     * One loader id is used for every page.
     */
    private static final int LOADER_REPLIES = 1;
    private static final int PAGE_SIZE = 20;

    /**
     * The list footer: loading, load more, or a closing message; its retry listener calls
     * loadPage.
     */
    LoadMoreFooterView statusView;
    private final List<ReplyMe> replies = new ArrayList<ReplyMe>();
    private ReplyAdapter adapter;
    /**
     * The total of replies the server reports; it decides whether more pages are left.
     */
    private int allCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        statusView = new LoadMoreFooterView(getActivity());
        statusView.setOnLoadMoreListener(new LoadMoreFooterView.RetryListener() {
            @Override
            public void onRetry() {
                loadPage();
            }
        });
        listView.addFooterView(statusView);
        adapter = new ReplyAdapter(getActivity(), replies);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads once the activity exists, after onCreateView has made statusView.
        loadPage();
    }

    final void loadPage() {
        String uid = LoginManager.getInstance(getActivity()).getUid();
        Bundle args = new Bundle();
        // Page number = held replies / 20 + 1, e.g. 40 held gives page 3; the second "" is passed
        // as the builder's second argument.
        args.putString("url", UrlBuilder.replyMeUrl(uid, "", replies.size() / PAGE_SIZE + 1, PAGE_SIZE));
        statusView.showLoading();
        // initLoader would reuse a loader with the same id and its old result, so the old one is
        // destroyed first.
        getLoaderManager().destroyLoader(LOADER_REPLIES);
        getLoaderManager().initLoader(LOADER_REPLIES, args, this);
    }

    @Override
    public Loader<TDataList<ReplyMe>> onCreateLoader(int id, Bundle args) {
        return new DataListLoader<ReplyMe>(getActivity(), args, ReplyMe.class, false);
    }

    @Override
    public void onLoadFinished(Loader<TDataList<ReplyMe>> loader, TDataList<ReplyMe> data) {
        // The loader is dropped once its result is in, so the next loadPage starts a new one.
        getLoaderManager().destroyLoader(LOADER_REPLIES);
        // No data, a result other than 1 or an empty body all count as failure.
        if (data == null || data.getResult() != 1 || data.getData() == null) {
            new ReplyFailRunnable(this).run();
            return;
        }
        allCount = data.getData().getAllCount();
        if (data.getData().getList() != null) {
            replies.addAll(data.getData().getList());
        }
        adapter.notifyDataSetChanged();
        // E.g. a total of 45 takes pages of 20, 20 and 5; after 45 the footer shows a closing
        // message.
        if (replies.size() >= allCount) {
            // None at all: "nobody has replied to you yet"; otherwise "no more".
            statusView.showMessage(replies.isEmpty() ? "还没有人回复你" : "没有更多了");
        } else {
            statusView.showLoadMore();
        }
    }

    @Override
    public void onLoaderReset(Loader<TDataList<ReplyMe>> loader) {
    }
}
