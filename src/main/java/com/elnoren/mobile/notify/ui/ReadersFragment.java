/*
 * Shows the paged list of readers or non-readers of one notice. loadReaders builds a page URL from
 * the number of readers held so far and starts a JsonListLoader.
 * ReadersLoaderCallbacks.onDataLoaded merges each page into readers, dropping entries without a
 * uid or already present, updates the read and unread counts on NoticeReadersActivity, and records
 * whether more pages exist. After each merge, loadFriendInfo starts a flower lookup whose
 * FriendListTask writes into the same readers list and redraws adapter. The arguments must carry
 * the notice, and the search header is added only when no keyword is given.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.AppGlobals;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.JsonListLoader;
import com.elnoren.mobile.note.TListData;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;
import java.util.List;

public class ReadersFragment extends BaseFragment2 implements
        AdapterView.OnItemClickListener, FriendListAdapter3.FriendActionListener {
    /**
     * Request code for the friend validation screen, checked again in onActivityResult.
     */
    private static final int REQUEST_VALIDATE = 65091;
    private static final int LOADER_ID = 1;
    /**
     * Readers asked for per page; used both in the request URL and to work out the next page
     * number.
     */
    private static final int PAGE_SIZE = 28;
    private LoaderManager loaderManager;
    private NoticeInfo notice;
    private PullToRefreshAndLoadListView listView;
    private View loadingView;
    private TextView emptyView;
    private View searchBar;
    /**
     * Total count reported by the server; it stays 0 until a response reports a positive count,
     * and it bounds paging.
     */
    private int allCount;
    /**
     * When true, the next load starts at page 1 and replaces the list instead of appending to it.
     */
    private boolean refreshing;
    private boolean isRead;
    /**
     * Package-private, like adapter and readers, so FriendListTask can apply flower data and
     * redraw.
     */
    ContactFlowerLoader helper;

    ReaderAdapter adapter;
    /**
     * The list behind adapter; it is null until the first page arrives and then grows page by
     * page.
     */
    List<ContactPersonInfo> readers;
    /**
     * Search keyword from the arguments; when it is present the fragment shows search results and
     * gets no search header.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_readers, null);
        listView = (PullToRefreshAndLoadListView) view
                .findViewById(R.id.lvUser);
        emptyView = (TextView) view.findViewById(R.id.tvNoDataTip);
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        // Inflated on its own so onActivityCreated can add it as a list header.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaderManager = getLoaderManager();
        helper = new ContactFlowerLoader(context);
        // getArguments() must not be null here; every later load also needs notice for its id and
        // total count.
        notice = getArguments().getParcelable("notice");
        isRead = getArguments().getBoolean("read");
        keyword = getArguments().getString("kw");
        if (TextUtils.isEmpty(keyword)) {
            listView.addHeaderView(searchBar);
        }
        searchBar.setOnClickListener(new ReaderSearchClickListener(this));
        listView.setLoadNextPageListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(this);
        loadingView.setVisibility(View.VISIBLE);

        loadReaders();
    }

    final void loadReaders() {
        // initLoader reuses an existing loader with the same id, so the old loader is destroyed
        // first; otherwise the new URL would not take effect.
        loaderManager.destroyLoader(LOADER_ID);
        Bundle args = new Bundle();
        // With readers null the page is 1. Holding 28 readers gives 28/28+1 = 2, remainder 0, so
        // page 2. Holding 30 gives 30/28+1 = 2, remainder 2 adds one, so page 3.
        int page = 1;
        // continue after the pages already loaded unless refreshing
        if (readers != null && !refreshing) {
            page = readers.size() / PAGE_SIZE + 1;
            if (readers.size() % PAGE_SIZE > 0) {
                page++;
            }
        }
        args.putString(
                "url",
                UrlBuilder.noticeReadersUrl(getActivity(), notice.getId(),
                        isRead, keyword, page, PAGE_SIZE));
        // The empty tip is hidden while loading; onDataLoaded shows it again if the list is still
        // empty.
        emptyView.setVisibility(View.GONE);
        loaderManager
                .initLoader(LOADER_ID, args, new ReadersLoaderCallbacks());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getItemAtPosition takes the list header into account, so positions map to the right
        // reader when the search bar is shown.
        ContactPersonInfo person = (ContactPersonInfo) parent
                .getItemAtPosition(position);
        openProfile(person);
    }

    /**
     * Rewrites the 100x100 size in picture URLs to 60dp in pixels; at density 2, "psize=100_100c"
     * becomes "psize=120_120c". URLs without that text are left unchanged.
     */
    private void resizePics() {
        if (readers != null) {
            for (int i = 0; i < readers.size(); i++) {
                ContactPersonInfo p = readers.get(i);
                String pic = p.getPic();
                if (pic != null && pic.contains("psize=100_100c")) {
                    String resizedPic = pic.replace("psize=100_100c", "psize="
                            + DensityUtils.dip2px(AppGlobals.appContext, 60) + "_"
                            + DensityUtils.dip2px(AppGlobals.appContext, 60) + "c");
                    p.setPic(resizedPic);
                }
            }
        }
    }

    private void openProfile(ContactPersonInfo person) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        intent.putExtra("uid", person.getUid());
        startActivity(intent);
    }

    private class ReadersLoaderCallbacks implements LoaderManager.LoaderCallbacks<TListData<ContactPersonInfo>> {

        @Override
        public void onLoadFinished(
                Loader<TListData<ContactPersonInfo>> loader,
                TListData<ContactPersonInfo> data) {
            onDataLoaded(loader, data);
        }

        @Override
        public Loader<TListData<ContactPersonInfo>> onCreateLoader(int id,
                                                                   Bundle args) {
            // Only LOADER_ID is served; any other id gets null.
            if (id == LOADER_ID) {
                // args carries the "url" built in loadReaders.
                return new JsonListLoader<ContactPersonInfo>(context, args,
                        ContactPersonInfo.class, false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onDataLoaded(Loader< TListData<ContactPersonInfo>> loader, TListData<ContactPersonInfo> data) {
            // Destroyed at once so the next loadReaders can start a fresh loader with new args.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            // A count of 0 keeps the previous total, so a page that reports no count does not
            // reset paging.
            if (data.getAllCount() > 0) {
                allCount = data.getAllCount();
            }
            // The opposite tab's count is derived from the notice's total: with count_all 50 and
            // 20 reported on the read tab, read shows 20 and unread 30.
            if (getActivity() instanceof NoticeReadersActivity) {
                NoticeReadersActivity activity = (NoticeReadersActivity) getActivity();
                if (isRead) {
                    activity.setReadCount(allCount);
                    activity.setUnreadCount(notice.getCount_all() - allCount);
                } else {
                    activity.setUnreadCount(allCount);
                    activity.setReadCount(notice.getCount_all() - allCount);
                }
            }
            // A first load or a refresh creates a fresh list and adapter; later pages append to
            // the existing ones.
            if (readers == null || refreshing) {
                readers = new ArrayList<ContactPersonInfo>();
                adapter = new ReaderAdapter(getActivity(), readers);
                adapter.setListener(ReadersFragment.this);
                listView.setAdapter(adapter);
            }
            List<ContactPersonInfo> list = data.getList();
            // A null page list skips merging and the flower lookup, but the empty tip and paging
            // state are still updated.
            if (list != null) {
                // drop entries without uid and those already shown
                for (int i = list.size() - 1; i >= 0; i--) {
                    // The loop runs backward so removing an entry does not skip the next one; each
                    // incoming uid is compared against every held reader.
                    ContactPersonInfo person = list.get(i);
                    if (person != null && !TextUtils.isEmpty(person.getUid())) {
                        for (int j = 0; j < readers.size(); j++) {
                            if (readers.get(j).getUid()
                                    .equals(person.getUid())) {
                                list.remove(i);
                                break;
                            }
                        }
                    } else {
                        list.remove(i);
                    }
                }
                readers.addAll(list);
                resizePics();
                adapter.notifyDataSetChanged();
                // Starts the flower lookup for the merged list; its results arrive through
                // FriendListTask.
                loadFriendInfo();
            }
            if (readers.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Paging stops once the held count reaches allCount, e.g. 28 of 28; while allCount is
            // still 0 this condition is already true.
            if (readers.size() >= allCount) {
                listView.setHasMoreData(false);
                listView.showLoadMoreFooter(false);
            } else {
                listView.setHasMoreData(true);
            }
            // refreshing is cleared only after the merge, so a refresh replaces the list once.
            listView.onLoadComplete();
            refreshing = false;
        }
    }

    /**
     * Passes readers to helper.filterWithoutFlowers, gives the uids of the resulting list to the
     * helper, and loads; FriendListTask then applies the result to readers.
     */
    protected void loadFriendInfo() {
        List<ContactPersonInfo> filterList = helper
                .filterWithoutFlowers(readers);
        helper.setUidsFromContacts(filterList);
        helper.loadFlowers(new FriendListTask(this));
    }

    @Override
    public void onFriendActionRequested(ContactPersonInfo person, boolean add) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid",
                person.getUid());
        // The same screen serves adding and removing a friend; removeFriend is true when add is
        // false.
        intent.putExtra("removeFriend", !add);
        // Started from the host activity with REQUEST_VALIDATE as the request code.
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The rows are redrawn to show the changed friend state.
        if (requestCode == REQUEST_VALIDATE && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }


}
