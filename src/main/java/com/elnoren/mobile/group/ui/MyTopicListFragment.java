/*
 * Lists the topics of one user in pages of 20. A single loader id is reused for each page, and
 * results are appended to the shared topics list; page 1 replaces it. The footer asks for page + 1
 * when the list is scrolled to its end. Opened topics return through onActivityResult, which edits
 * the list and records changed or deleted topics for the caller.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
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

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics a user wrote, in every group ("userInfo", the signed-in user when absent; group/
 * myTopics), a page at a time; with "from" 1 only those matching "searchContent". A tap opens the
 * topic; what changed or was deleted there is kept for the caller.
 */
public class MyTopicListFragment extends BaseFragment2 {

    /**
     * The one loader id every page request reuses; loadPage destroys it before each new request.
     */
    private static final int LOADER_TOPICS = 1;
    private static final int REQUEST_TOPIC = 0xff23;
    private static final int PAGE_SIZE = 20;

    private UserInfo userInfo;
    /**
     * Stays empty outside search mode, so the URL asks for all of the user's topics.
     */
    private String keyword = "";
    private boolean searchMode;
    private TextView emptyView;
    private View loadingView;
    private LoadMoreFooter footer;
    private final List<Topic> topics = new ArrayList<Topic>();
    /**
     * These lists grow for the fragment's whole life and are handed out directly; a topic updated
     * twice is added twice.
     */
    private final ArrayList<Topic> changedTopics = new ArrayList<Topic>();
    private final ArrayList<Topic> deletedTopics = new ArrayList<Topic>();
    private GroupTopicAdapter adapter;
    /**
     * The last page that loaded successfully; the footer asks for page + 1, so a failed page is
     * requested again next time.
     */
    private int page = 1;

    public static MyTopicListFragment newInstance(Bundle args) {
        MyTopicListFragment fragment = new MyTopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ArrayList<Topic> getChangedTopicList() {
        return changedTopics;
    }

    public ArrayList<Topic> getDeletedTopicList() {
        return deletedTopics;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty bundle stands in for missing arguments, so every lookup below gets its default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        userInfo = (UserInfo) args.getSerializable("userInfo");
        if (userInfo == null) {
            userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
        }
        // "from" 1 turns on search mode: the title bar is hidden and "searchContent" becomes the
        // keyword.
        searchMode = args.getInt("from", 0) == 1;
        keyword = searchMode ? args.getString("searchContent", "") : "";
        View view = inflater.inflate(R.layout.fragment_group_category, container, false);
        view.findViewById(R.id.top).setVisibility(searchMode ? View.GONE : View.VISIBLE);
        String title = args.getString("title");
        ((TextView) view.findViewById(R.id.tvTitle)).setText(StringUtils.isEmpty(title) ? "我的话题" : title);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle searchArgs = new Bundle();
                searchArgs.putSerializable("userInfo", userInfo);
                Intent intent = new Intent(getActivity(), MyTopicSearchActivity.class);
                intent.putExtra("args", searchArgs);
                startActivity(intent);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        loadingView = view.findViewById(R.id.pbLoading);
        footer = new LoadMoreFooter(getActivity());
        // Loads the page after the last successful one; the footer's loading state keeps this from
        // firing twice before hideLoading.
        footer.setTopicListFooterListener(new LoadMoreFooter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });
        listView.addFooterView(footer);
        // The adapter shares topics, so every change below is followed by notifyDataSetChanged.
        adapter = new GroupTopicAdapter(getActivity(), topics, new ContactManager(getActivity()), null);
        adapter.setTopicListener(new GroupTopicAdapter.TopicListener() {
            @Override
            public void onTopicClick(Topic topic) {
                openTopic(topic);
            }

            @Override
            public void onReplyClick(Topic topic) {
                openTopic(topic);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Topic) {
                    openTopic((Topic) item);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // The footer is an item, so getCount includes it: with 20 topics the count is 21,
                // and the load starts when position 20 is visible and scrolling has stopped.
                if (scrollState == SCROLL_STATE_IDLE && v.getLastVisiblePosition() == v.getCount() - 1) {
                    footer.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
            }
        });
        // The full-screen spinner shows only for the first page; later pages use the footer's
        // spinner.
        loadingView.setVisibility(View.VISIBLE);
        loadPage(1);
        return view;
    }

    final void loadPage(int pageNo) {
        // A third of the screen width is sent as imageWidth, so the server can size topic images
        // for the list.
        int imageWidth = DensityUtils.getScreenWidth(getActivity()) / 3;
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.url("group", "myTopics", "uid", userInfo.getId(),
                "keyword", keyword, "page", pageNo, "pageSize", PAGE_SIZE, "imageWidth", imageWidth));
        // initLoader with an id that is still alive keeps the old loader and ignores the new
        // arguments, so destroying it first makes each page use its own URL and a callback that
        // knows its pageNo.
        getLoaderManager().destroyLoader(LOADER_TOPICS);
        getLoaderManager().initLoader(LOADER_TOPICS, args, new TopicsCallbacks(pageNo));
    }

    private void openTopic(Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        // The id is passed beside the parcelled topic, and the group only when the topic has one.
        bundle.putInt("topicId", topic.getId());
        if (topic.getGroup() != null) {
            bundle.putParcelable("groupInfo", topic.getGroup());
        }
        bundle.putInt("from", TopicBodyFragment.FROM_LIST);
        Intent intent = new Intent(getActivity(), TopicBodyActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_TOPIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a topic this fragment opened, with data, goes on.
        if (requestCode != REQUEST_TOPIC || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle args = data.getBundleExtra("args");
        Topic topic = args == null ? null : (Topic) args.getParcelable("topic");
        if (topic == null) {
            return;
        }
        // Topics are matched by id and only the first match is changed; when both flags are set,
        // deletion takes precedence over update.
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).getId() != topic.getId()) {
                continue;
            }
            if (args.getBoolean("isDeleted")) {
                topics.remove(i);
                deletedTopics.add(topic);
            } else if (args.getBoolean("isUpdate")) {
                topics.set(i, topic);
                changedTopics.add(topic);
            }
            break;
        }
        adapter.notifyDataSetChanged();
        // Deleting the last topic brings back the empty text.
        emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class TopicsCallbacks implements LoaderManager.LoaderCallbacks<TDataList<Topic>> {
        private final int pageNo;

        TopicsCallbacks(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public Loader<TDataList<Topic>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<Topic>(getActivity(), args, Topic.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<Topic>> loader, TDataList<Topic> result) {
            // The loader is destroyed once its result is in, so the next loadPage starts from a
            // fresh loader.
            getLoaderManager().destroyLoader(LOADER_TOPICS);
            loadingView.setVisibility(View.GONE);
            // The footer leaves loading on success and failure alike; on failure it keeps its old
            // hasMore, so the same page can be asked for again.
            footer.hideLoading();
            // Only result 1 with data counts as success. Otherwise the server's message, or
            // "加载失败了" if it is empty, is shown and the list is left as it was.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                ToastUtils.showText(getActivity(), result == null || StringUtils.isEmpty(result.getErrorMsg())
                        ? "加载失败了" : result.getErrorMsg());
                return;
            }
            // page advances only here, after a success, so it always names the last page that
            // actually loaded.
            page = pageNo;
            // Page 1 replaces the list, so reloading from the start never duplicates topics.
            if (pageNo == 1) {
                topics.clear();
            }
            if (result.getData().getList() != null) {
                topics.addAll(result.getData().getList());
            }
            adapter.notifyDataSetChanged();
            // After page 2 of 3 the footer offers more; after page 3 it shows the end text, but
            // only if there are topics, since an empty list shows the empty view instead.
            footer.setLoadState(page < result.getData().getPageCount(), !topics.isEmpty());
            // The empty text depends on search mode, so a search with no results reads "没有找到相关话题"
            // instead of "还没有话题".
            emptyView.setText(searchMode ? "没有找到相关话题" : "还没有话题");
            emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<Topic>> loader) {
        }
    }
}
