/*
 * Shows one message species as a paged, pull-to-refresh list, or as search results when a keyword
 * is passed. onAttach reads speciesId, title and kw from the arguments and looks up the species;
 * onCreateView builds the views; onActivityCreated creates the shared list and adapter and starts
 * the first load. Each load runs through one LoaderManager loader whose result
 * MessageLoaderCallbacks merges into messages. The package-visible fields are the state that the
 * refresh, item-click, delete and reload helpers read and change.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.chat.MessageLoader;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.MessageTDataList;
import com.elnoren.mobile.chat.manager.MessageSpeciesManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MessageMergeFragment extends BaseFragment2 implements View.OnClickListener,MessageListAdapter.ItemClickListener {
    /**
     * The page requested is messages.size() / PAGE_SIZE + 1: 0 loaded gives page 1 and 40 gives 3.
     * With 25 loaded it gives 2 again, so the partial page is fetched again and deduplicated by
     * mergeMessages.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * There is a single loader id. loadMessages destroys the loader before initLoader, so each
     * request gets a fresh loader with the new URL instead of the last loader's cached result.
     */
    private static final int LOADER_ID = 69;

    private LoaderManager loaderManager;
    private MessageSpecies species;
    /**
     * Replaced by ListRefreshListener and trimmed by DeleteMessageTask. The adapter is pointed at
     * the current list in handleResult whenever the list is empty.
     */
    List<MessageItem> messages;
    String speciesId;

    MessageSpeciesManager conversationManager;
    MessageListAdapter adapter;
    Activity activity;
    private View loadingView;
    private TextView loadingTextView;
    private View reloadView;

    private Button backButton;
    private TextView titleView;
    private View topBar;
    private Button actionButton;
    private View searchBarView;

    private SwipeListView listView;
    private ViewGroup emptyTipContainer;
    private View noDataArrow;
    private TextView noDataTipView;

    private String title;
    private String keyword;
    private int totalCount;

    /**
     * Arguments must be set before attach. species stays null when the id is not found, and
     * loadMessages then does nothing.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        activity = getActivity();
        loaderManager = getLoaderManager();
        conversationManager = new MessageSpeciesManager(context);

        Bundle arguments = getArguments();
        speciesId = arguments.getString("messageSpeciesId");
        title = arguments.getString("title");
        keyword = arguments.getString("kw");

        species = conversationManager.findByUniqueId(speciesId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_merge, null);
        searchBarView = inflater.inflate(R.layout.search_bar_normal, null);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) findView(view, R.id.tvTitle);
        topBar = findView(view, R.id.top);

        listView = (SwipeListView) findView(view, R.id.listView);
        emptyTipContainer = (ViewGroup) findView(view, R.id.vg_no_list_tip);

        noDataArrow = view.findViewById(R.id.v_no_data_arrow);
        noDataArrow.setVisibility(View.GONE);

        noDataTipView = (TextView) findView(view, R.id.tv_no_data_tip);
        noDataTipView.setText("没有数据");

        listView.setSwipeEnabled(false);

        loadingView = view.findViewById(R.id.viewLoading);
        loadingTextView = (TextView) findView(view, R.id.tvLoading);
        reloadView = view.findViewById(R.id.viewReload);

        backButton = (Button) findView(view, R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        searchBarView.setOnClickListener(this);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        messages = new ArrayList<MessageItem>();

        listView.enableLoadMore();
        // A keyword means search results: the top bar is hidden and no search header is added.
        if (!TextUtils.isEmpty(keyword)){
            topBar.setVisibility(View.GONE);
        } else {
            titleView.setText(title);

            listView.addHeaderView(searchBarView);
        }
        adapter = new MessageListAdapter(activity, messages);
        adapter.setOnItemClickListener(this);

        listView.setAdapter(adapter);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setOnRefreshListener(new ListRefreshListener(this));
        listView.setOnItemClickListener(new MessageItemClickListener(this));


        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows changed while another screen was shown, such as the read flag
        // MessageItemClickListener sets before opening a message.
        adapter.notifyDataSetChanged();
    }

    final void loadMessages() {
        if (species != null) {
            loaderManager.destroyLoader(LOADER_ID);

            // The full loading view appears only over an empty list, so a refresh or a next page
            // keeps existing rows visible.
            if (adapter.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            }
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);

            int pageIndex = (messages.size() / PAGE_SIZE) + 1;
            String url = UrlBuilder.getMessageListUrl(activity, species.getId(), species.getExtend_param(), keyword, pageIndex, PAGE_SIZE);

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(LOADER_ID, bundle, new MessageLoaderCallbacks());
        }
    }


    @Override
    public void onDeleteClick(MessageItem item) {
        new ConfirmDialog(getActivity()).setMessage("您确定要删除该消息？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new DeleteConfirmListener(this, item)).show();
    }

    /**
     * Closes any swiped-open row, then requests the message's delete URL; DeleteMessageTask
     * updates the list when the reply arrives.
     */
    public void deleteMessage(MessageItem item) {
        listView.closeOpenedItems();

        DataLoadTask<String> deleteMessageTask = new DataLoadTask<String>(activity,
                item.getDeleteUrl(), String.class,
                new DeleteMessageTask(this, item));
        deleteMessageTask.execute();
    }

    /**
     * For each new item, the last entry in olds that equals it is removed (at most one per new
     * item), then all news are appended, so a message fetched again moves to the end with its new
     * data. Example: olds [A, B, C] and news [C, D] give [A, B, C, D] with the new C. If either
     * list is null, olds is left untouched.
     */
    private void mergeMessages(List<MessageItem> olds, List<MessageItem> news) {
        if (olds == null || news == null) {
            return;
        }

        for (MessageItem item : news) {
            for (int i = olds.size() - 1; i >= 0; i--) {
                if (olds.get(i).equals(item)) {
                    olds.remove(i);
                    break;
                }
            }
        }
        olds.addAll(news);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            activity.finish();
        } else if (view == searchBarView) {
            Intent intent = new Intent(activity, MessageSearchActivity.class);
            // The search screen receives this fragment's own arguments, so it opens on the same
            // species.
            intent.putExtras(getArguments());
            startActivity(intent);
        }
    }

    final class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks<MessageTDataList> {
        final MessageMergeFragment fragment = MessageMergeFragment.this;

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader<MessageTDataList> loader, MessageTDataList data) {
            handleResult(loader, data);
        }

        @Override
        public Loader<MessageTDataList> onCreateLoader(int id, Bundle args) {
            Loader<MessageTDataList> loader = null;

            if (id == LOADER_ID) {
                loader = new MessageLoader(activity, args, MessageItem.class, false);
            }

            return loader;
        }

        @SuppressWarnings("rawtypes")
        public void handleResult(Loader<MessageTDataList> loader, MessageTDataList result) {
            // Runs for either outcome: the loader is dropped so the next load starts fresh, and
            // the loading, refresh and load-more indicators and the empty tip are reset before the
            // result decides what to show.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            emptyTipContainer.setVisibility(View.GONE);

            int resultCode = result.getResult();
            if (resultCode == 1) {
                // Counts and update time on the species come from the server reply, not from the
                // list held here.
                totalCount = result.getData().getAllCount();
                species.setAllCount(totalCount);
                species.setNoRead(result.getData().getNoRead());
                species.setUpdateTime(result.getData().getUpdateTime());

                // An empty list here is either the first load or a list swapped in by
                // ListRefreshListener that the adapter does not yet hold, so the adapter is
                // pointed at it before merging.
                if (messages.isEmpty()) {
                    adapter.setItems(messages);
                }
                mergeMessages(messages, result.getData().getList());
                adapter.notifyDataSetChanged();

                // Example: totalCount 45 with 40 loaded keeps load-more on; 45 loaded turns it
                // off, and so does a total of 0.
                if ( messages.size() >= totalCount) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }

                if ( messages.isEmpty() ) {
                    emptyTipContainer.setVisibility(View.VISIBLE);
                    if ( StringUtils.isBlank(result.getMsg())){
                        noDataTipView.setText("没有数据");
                    }else {
                        noDataTipView.setText(result.getMsg());
                    }
                }
            } else {
                // A failed load with rows already shown keeps them and only toasts; the reload
                // view appears only on an empty list.
                if (messages.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new ReloadClickListener(this));
                }

                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "加载失败";
                }

                com.fanzhou.util.ToastUtils.showText(activity, msg);
            }

        }

        @Override
        public void onLoaderReset(Loader<MessageTDataList> loader) {
        }
    }
}
