/*
 * Shows a paged list of Group items through one loader id. onCreateView reads kw and isPublic,
 * wires the list, footer and scroll listener, and requests page 1. Each request carries its page
 * number in GroupsCallbacks. Only a successful result moves page and replaces or extends the
 * groups list, which GroupAdapter reads directly. The title bar is hidden here, and its views are
 * protected fields so subclasses can show and fill it.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups found for a keyword ("kw" argument, empty for all), a page at a time
 * (group/searchGroup); "isPublic" 1 asks for public groups only. A tap opens the group.
 */
public class SearchGroupFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    private static final int LOADER_GROUPS = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Sent as the mode for any isPublic other than 1: isPublic 0 yields 2, and isPublic 1 yields
     * 1.
     */
    private static final int MODE_ALL = 2;

    /**
     * These views are looked up in onCreateView but given no title or listener here, so filling
     * them is left to subclasses.
     */
    protected View topView;
    protected TextView titleView;
    protected View searchButton;
    private ListView listView;
    private TextView emptyView;
    private View loadingView;
    private LoadMoreFooter footer;
    private final List<Group> groups = new ArrayList<Group>();
    private GroupAdapter adapter;
    protected String keyword;
    protected int isPublic;
    /**
     * The last page that loaded successfully. A failed load-more leaves it unchanged, so the next
     * attempt asks for the same page.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        keyword = args.getString("kw", "");
        isPublic = args.getInt("isPublic", 0);
        View view = inflater.inflate(R.layout.fragment_group_category, container, false);
        topView = view.findViewById(R.id.top);
        // Hidden for every use of this class; a subclass must make it visible after
        // super.onCreateView.
        topView.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        searchButton = view.findViewById(R.id.btnRight);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        loadingView = view.findViewById(R.id.pbLoading);
        footer = new LoadMoreFooter(getActivity());
        footer.setTopicListFooterListener(new LoadMoreFooter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });
        // The footer is counted in the list's getCount, which the scroll check below relies on.
        listView.addFooterView(footer);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the footer, the last item, in view.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    footer.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        loadingView.setVisibility(View.VISIBLE);
        loadPage(1);
        return view;
    }

    final void loadPage(int pageNo) {
        // getCurrentUser must return a user here, since its id and unit id are read without a
        // check.
        UserInfo user = LoginManager.getInstance(getActivity()).getCurrentUser();
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getSearchGroupUrl(user.getId(), user.getUnitId(), keyword,
                isPublic == 1 ? 1 : MODE_ALL, pageNo, PAGE_SIZE));
        // Destroyed first, because initLoader would otherwise reuse the existing loader and ignore
        // the new URL.
        getLoaderManager().destroyLoader(LOADER_GROUPS);
        getLoaderManager().initLoader(LOADER_GROUPS, args, new GroupsCallbacks(pageNo));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition also covers the footer, which has no Group, so the instanceof check
        // makes a footer tap do nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Group) {
            GroupDetailLauncher.openGroup(getActivity(), (Group) item);
        }
    }

    private class GroupsCallbacks implements LoaderManager.LoaderCallbacks<TDataList<Group>> {
        private final int pageNo;

        GroupsCallbacks(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public Loader<TDataList<Group>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<Group>(getActivity(), args, Group.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<Group>> loader, TDataList<Group> result) {
            // Destroyed at once so the finished result isn't delivered again if the fragment is
            // recreated.
            getLoaderManager().destroyLoader(LOADER_GROUPS);
            loadingView.setVisibility(View.GONE);
            footer.hideLoading();
            // A failure keeps the list and page as they were. A null errorMsg gives the no-network
            // text, while an empty one is shown as it is.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                ToastUtils.showText(getActivity(), result == null || result.getErrorMsg() == null
                        ? getString(R.string.message_no_network) : result.getErrorMsg());
                return;
            }
            page = pageNo;
            // Page 1 replaces the list, so reloading from the start doesn't duplicate groups;
            // later pages append.
            if (pageNo == 1) {
                groups.clear();
            }
            if (result.getData().getList() != null) {
                groups.addAll(result.getData().getList());
            }
            adapter.notifyDataSetChanged();
            // More pages remain while page is below pageCount: page 1 of 4 gives true. The second
            // flag says whether any rows exist.
            footer.setLoadState(page < result.getData().getPageCount(), !groups.isEmpty());
            emptyView.setText(R.string.message_no_group);
            emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<Group>> loader) {
        }
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Group getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, and every field is set again below so a
            // reused row shows no stale data.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_category, parent, false);
            }
            Group group = getItem(position);
            GroupAvatar avatar = (GroupAvatar) convertView.findViewById(R.id.ga_avatar);
            // The logo's thumbnail is used when a logo exists; without one the avatar is built
            // from the photo list.
            if (group.getLogo_img() != null) {
                avatar.setImage(group.getLogo_img().getLitimg());
            } else {
                avatar.setImage(group.getPhotoList());
            }
            ((TextView) convertView.findViewById(R.id.tvGroupName)).setText(group.getName());
            ((TextView) convertView.findViewById(R.id.tvMemberCount)).setText(group.getMem_count() + "人");
            return convertView;
        }
    }
}
