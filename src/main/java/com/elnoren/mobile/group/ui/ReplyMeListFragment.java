/*
 * Shows a paged list of ReplyMe items, fetched through one loader id. onCreateView reads the
 * arguments, wires the list, footer and scroll listener, then requests page 1. Later pages are
 * asked for as page + 1 through the footer's listener. Each request carries its own page number in
 * a RepliesCallbacks. Only a successful result moves the page field, replaces (page 1) or extends
 * the shared replies list, and refreshes the adapter. Subclasses change the title, search screen
 * and request URL through the protected hooks.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.Topic4ReplyMe;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies and mentions addressed to the user (group/replyMe), a page at a time, newest first;
 * with "from" 1 only those matching "searchContent". A tap opens what was replied to. The title
 * bar shows unless "isShowTopBar" is false; its search button searches the list.
 */
public class ReplyMeListFragment extends BaseFragment2 implements ReplyMeAdapter.ReplyMeActionListener {

    /**
     * One id is reused for every page, so a new request always replaces the previous one.
     */
    private static final int LOADER_REPLIES = 1;
    private static final int PAGE_SIZE = 20;

    protected String keyword = "";
    protected boolean searchMode;
    private TextView emptyView;
    private View loadingView;
    private LoadMoreFooter footer;
    private final List<ReplyMe> replies = new ArrayList<ReplyMe>();
    private ReplyMeAdapter adapter;
    /**
     * The last page that loaded successfully. Only onLoadFinished advances it, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private int page = 1;

    public static ReplyMeListFragment newInstance(Bundle args) {
        ReplyMeListFragment fragment = new ReplyMeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The title of the list. */
    protected String getTitle() {
        return "回复我的";
    }

    /** The screen that searches the list. */
    protected Class<?> getSearchActivity() {
        return ReplyMeSearcherActivity.class;
    }

    /** The page of the list asked for. */
    protected String getPageUrl(String uid, int pageNo) {
        // keyword is empty outside search mode, so the same URL builder serves both the full list
        // and a search.
        return UrlBuilder.replyMeUrl(uid, keyword, pageNo, PAGE_SIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Only "from" equal to 1 turns on search mode. Missing arguments fall back to an empty
        // Bundle, giving the plain list.
        searchMode = args.getInt("from", 0) == 1;
        keyword = searchMode ? args.getString("searchContent", "") : "";
        View view = inflater.inflate(R.layout.fragment_group_category, container, false);
        // Search mode always hides the title bar, whatever isShowTopBar says. Otherwise the bar
        // shows unless that flag is false.
        view.findViewById(R.id.top).setVisibility(!searchMode && args.getBoolean("isShowTopBar", true) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getTitle());
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), getSearchActivity()));
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        loadingView = view.findViewById(R.id.pbLoading);
        footer = new LoadMoreFooter(getActivity());
        footer.setTopicListFooterListener(new LoadMoreFooter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });
        listView.addFooterView(footer);
        adapter = new ReplyMeAdapter(getActivity(), replies);
        adapter.setKeyword(keyword);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // getCount includes the footer, so this fires when scrolling stops with the footer
                // in view.
                if (scrollState == SCROLL_STATE_IDLE && v.getLastVisiblePosition() == v.getCount() - 1) {
                    footer.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
            }
        });
        // The full-screen spinner is shown only here, for the first page; onLoadFinished hides it
        // for good.
        loadingView.setVisibility(View.VISIBLE);
        loadPage(1);
        return view;
    }

    final void loadPage(int pageNo) {
        String uid = LoginManager.getInstance(getActivity()).getUserId();
        Bundle args = new Bundle();
        args.putString("apiUrl", getPageUrl(uid, pageNo));
        // initLoader would reuse an existing loader with this id and ignore the new args, so the
        // old one is destroyed first to make the new URL take effect.
        getLoaderManager().destroyLoader(LOADER_REPLIES);
        getLoaderManager().initLoader(LOADER_REPLIES, args, new RepliesCallbacks(pageNo));
    }

    @Override
    public void onReplyClick(ReplyMe replyMe) {
        openSource(replyMe);
    }

    @Override
    public void onAtMeClick(ReplyMe replyMe) {
        openSource(replyMe);
    }

    /** Opens the topic the reply belongs to. */
    private void openSource(ReplyMe replyMe) {
        Topic4ReplyMe topic = replyMe.getTopic();
        // A missing topic, or an id of zero or less, can't be opened, so a toast reports that the
        // content is gone instead.
        if (topic != null && topic.getId() > 0) {
            Intent intent = TopicBodyFragment.buildTopicBodyIntent(getActivity(), "" + topic.getCircleId(), null,
                    topic.getCircleName(), topic.getId());
            startActivity(intent);
        } else {
            ToastUtils.showText(getActivity(), "内容已不存在");
        }
    }

    /**
     * Remembers which page it asked for, so the result can be placed: page 1 replaces the list and
     * later pages append.
     */
    private class RepliesCallbacks implements LoaderManager.LoaderCallbacks<TDataList<ReplyMe>> {
        private final int pageNo;

        RepliesCallbacks(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public Loader<TDataList<ReplyMe>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<ReplyMe>(getActivity(), args, ReplyMe.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<ReplyMe>> loader, TDataList<ReplyMe> result) {
            // Destroying the loader at once keeps its cached result from being delivered again if
            // the fragment is recreated.
            getLoaderManager().destroyLoader(LOADER_REPLIES);
            loadingView.setVisibility(View.GONE);
            footer.hideLoading();
            // Any failure leaves the list and page untouched. The server's message is shown when
            // it is non-empty; otherwise a generic failure text is shown.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                ToastUtils.showText(getActivity(), result == null || StringUtils.isEmpty(result.getErrorMsg())
                        ? "加载失败了" : result.getErrorMsg());
                return;
            }
            page = pageNo;
            if (pageNo == 1) {
                replies.clear();
            }
            if (result.getData().getList() != null) {
                replies.addAll(result.getData().getList());
            }
            adapter.notifyDataSetChanged();
            // More pages remain while page is below pageCount: page 2 of 3 gives true, page 3 of 3
            // gives false. The second flag tells the footer whether any rows exist.
            footer.setLoadState(page < result.getData().getPageCount(), !replies.isEmpty());
            // The empty text differs between search and plain mode, and it shows only when the
            // list has no rows.
            emptyView.setText(searchMode ? "没有找到相关回复" : "还没有回复");
            emptyView.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ReplyMe>> loader) {
        }
    }
}
