/*
 * Shows a paged, swipeable list of exams or homework for the current user and reacts to taps,
 * swipe actions and returns from the task page. onActivityCreated builds the list and adapter and
 * makes the first loadHomeworks call. Each call builds a request URL from the items already held
 * and runs it through a Loader; handleResult then appends the page, drops titles that lack the
 * keyword, and updates the footer and the empty tip. Scrolling to the end or using the footer
 * fetches the next page. Helper tasks delete items, cancel reminders or check exam access, and a
 * returning task page refreshes the one item recorded in pendingHomeworkId.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.chat.ui.ToggleCallback;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.elnoren.mobile.fanya.HomeworkLoader;
import com.elnoren.mobile.group.ui.LoadMoreFooter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of exams, or of homework when the "type" argument is {@link HomeworkTaskType#taskType},
 * loaded through a Loader and filtered on the client by an optional keyword ("kw").
 */
public class HomeworkListFragment extends BaseFragment2 implements View.OnClickListener, ToggleCallback, HomeworkListAdapter.HomeworkActionListener {
    /**
     * Id of the item last opened directly from a row tap; static because HomeworkItemClickListener
     * sets it and onActivityResult reads it.
     */
    static String pendingHomeworkId;

    /**
     * One loader id serves every page; loadHomeworks and handleResult destroy it so that each
     * request gets a fresh loader.
     */
    private static final int LOADER_ID = 40;
    private static final int PAGE_SIZE = 20;
    /**
     * Set in onActivityCreated before the first load and also read by RefreshStatusTask.
     */
    String userId;
    public static int defaultIndex = 0;
    public static String examType = "exam";
    /** The list's type, sent as the examType key: exams ({@link #examType}) or homework. */
    String listType = examType;
    /**
     * Request code for the task page; onActivityResult refreshes the pending item only for this
     * code together with an OK result.
     */
    public static int REQUEST_CODE = 222;
    private SwipeListView listView;
    private TextView loadingText;
    /**
     * Backs the adapter directly, so each change made here needs a notifyDataSetChanged; the
     * delete and refresh tasks also change it.
     */
    List<HomeworkInfo> homeworkList;
    HomeworkListAdapter adapter;
    private LoaderManager loaderManager;
    LoadMoreFooter footerView;
    int page = 1;
    /**
     * Number of full pages already held, recomputed by each loadHomeworks call and reused by
     * RefreshStatusTask to build the same URL.
     */
    int pageCount;
    /** Fetched items that the keyword filter removed from homeworkList. */
    int filteredCount;

    private View loadingContainer;
    private ViewGroup emptyTipView;

    private Button searchButton;
    /**
     * Shown by startHomework and hidden by ExamCheckTask when the access check returns.
     */
    View loadingView;
    private String keyword;
    private View topBar;
    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public static HomeworkListFragment newInstance(Bundle args) {
        HomeworkListFragment f = new HomeworkListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        Bundle args = getArguments();
        // A non-null type argument replaces the default exam type before the title is chosen from
        // it.
        if (args != null && args.getString("type") != null) {
            listType = args.getString("type");
        }
        ((TextView) findView(view, io.vov.vitamio.R.id.tvTitle))
                .setText(HomeworkTaskType.taskType.equals(listType) ? "作业" : "考试");
        topBar = findView(view, io.vov.vitamio.R.id.top);
        listView = (SwipeListView) findView(view, R.id.listView);
        emptyTipView = (ViewGroup) findView(view, R.id.vg_no_list_tip);

        footerView = new LoadMoreFooter(getActivity());
        listView.setRefreshEnabled(false);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        footerView.setTopicListFooterListener(new FooterListener(this));
        listView.setSwipeMode(SwipeListView.SWIPE_MODE);

        loadingContainer = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingView = view.findViewById(R.id.loadingView);
        loadingText = (TextView) findView(view, io.vov.vitamio.R.id.tvLoading);

        Button btnLeft = (Button) findView(view, com.fanzhou.core.R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        Button btnRight = (Button) findView(view, com.fanzhou.core.R.id.btnRight);
        btnLeft.setOnClickListener(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        btnRight.setBackgroundResource(R.drawable.icon_group_add);

        searchButton = (Button) findView(view, com.fanzhou.core.R.id.btnRight2);
        searchButton.setOnClickListener(new NoopClickListener(this));
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.ic_topic_search);
        btnRight.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
    }

    final void loadHomeworks() {
        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old loader is destroyed first to let the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);
        Bundle bundle = new Bundle();
        // The page offset comes from the number of items held plus those the keyword filter
        // removed. For example, 45 items / 20 = 2, so the next request starts at offset 40.
        pageCount = homeworkList == null ? 0 : (homeworkList.size() + filteredCount) / PAGE_SIZE;
        // Only the first page shows the full-screen loading view; later pages rely on the footer,
        // which handleResult stops with finishLoading.
        if (pageCount == 0) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.something_xuexitong_loaddingandwait));
        }
        // The format arguments are, in order, a fixed 0, the user id, the list type, the page
        // size, the item offset and page; with pageCount 2 the offset is 40.
        String url = String.format(ApiUrls.getHomeworkListUrl(), 0, userId, listType, PAGE_SIZE, pageCount * PAGE_SIZE, page);
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID, bundle, new HomeworkLoaderCallbacks());
    }

    void startHomework(HomeworkInfo homework) {
        loadingView.setVisibility(View.VISIBLE);
        new ExamCheckTask(this, homework).execute(homework.getTaskrefid(), "" + homework.getCourseId(), "" + homework.getClassid());
    }

    /**
     * 响应Loader中组织的Action，数据Load完成后，更新Adapter
     */
    private class HomeworkLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataListOld<HomeworkInfo>> {

        @Override
        public Loader<TDataListOld<HomeworkInfo>> onCreateLoader(int id, Bundle args) {
            Loader<TDataListOld<HomeworkInfo>> result = null;
            if (id == LOADER_ID) {
                HomeworkLoader<HomeworkInfo> loader = new HomeworkLoader<HomeworkInfo>(getActivity(), args, HomeworkInfo.class, false);
                result = loader;
            }
            return result;
        }

        @Override
        public void onLoadFinished(Loader<TDataListOld<HomeworkInfo>> loader, TDataListOld<HomeworkInfo> data) {
            handleResult(loader, data);
        }

        public void handleResult(Loader<TDataListOld<HomeworkInfo>> loader, TDataListOld<HomeworkInfo> data) {
            // Destroyed on arrival so that the next loadHomeworks starts a fresh request instead
            // of getting this result again.
            loaderManager.destroyLoader(LOADER_ID);
            footerView.finishLoading();
            if (data.isResult()) {
                List<HomeworkInfo> homeworks = data.getData();
                if (null != homeworks) {
                    homeworkList.addAll(homeworks);
                    if (!TextUtils.isEmpty(keyword)) {
                        // Walks backwards so removing an item does not shift the indices still to
                        // visit. Earlier items already passed the filter, so only this page's
                        // non-matching items are removed and counted. Items with a null title are
                        // dropped too.
                        for (int i = homeworkList.size() - 1; i >= 0; i--) {
                            String title = homeworkList.get(i).getTitle();
                            if (title == null || !title.contains(keyword)) {
                                homeworkList.remove(i);
                                filteredCount++;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Judged on the raw page size before filtering: a full page of 20 means more
                    // may follow, and fewer makes the footer stop offering more.
                    if (homeworks.size() < 20) {
                        footerView.updateState(false, false);
                    } else {
                        footerView.updateState(true, false);
                    }
                    // Filtering can empty the list even when the server returned items, and that
                    // also shows the empty tip.
                    if (homeworkList.isEmpty()) {
                        onStateChanged(true);
                    }
                }
            } else {
                ToastUtils.showText(getActivity(), "获取考试列表失败！");
            }
            // Runs on success and on failure, so the first-page loading view is always hidden.
            loadingContainer.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TDataListOld<HomeworkInfo>> loader) {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("kw")) {
            // With a keyword the fragment is embedded in a search, so its own top bar is hidden.
            keyword = bundle.getString("kw");
            topBar.setVisibility(View.GONE);
        }

        loaderManager = getLoaderManager();
        // Created before the first load because handleResult appends to this list and notifies
        // this adapter.
        homeworkList = new ArrayList<HomeworkInfo>();
        adapter = new HomeworkListAdapter(getActivity(), homeworkList);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HomeworkItemClickListener(this));
        listView.setOpenLongClickMod(false);
        findViewById(R.id.vg_no_list_tip).setVisibility(View.GONE);
        userId = AvatarUrlBuilder.getUserId(getActivity());
        loadHomeworks();
    }

    @Override
    public void onStateChanged(boolean empty) {
        if (empty) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.fanzhou.core.R.id.btnLeft) {
            getActivity().finish();
        } else if (v.getId() == com.fanzhou.core.R.id.btnRight) {
        }
    }

    /**
     * 完成考试返回时刷新考试状态用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Returns after starting the refresh, so a matching request code never also triggers a
            // reload.
            if (getActivity().RESULT_OK == resultCode) {
                refreshStatus(pendingHomeworkId);
                return;
            }
        }
        if (requestCode == FanyaApi.requestCode) {
            if (getActivity().RESULT_OK == resultCode) {
                // A reload takes its offset from the items held, so it requests the page after
                // them and appends to the list.
                loadHomeworks();
            }
        }
    }

    private void refreshStatus(String homeworkId) {
        // homeworkId goes to the constructor, for finding the item, and is also the request
        // parameter.
        new RefreshStatusTask(this, homeworkId).execute(homeworkId);
    }

    @Override
    public void onHomeworkRemove(HomeworkInfo homework) {
        resetHomework(homework);
    }

    @Override
    public void onHomeworkDelete(HomeworkInfo homework) {
        deleteHomework(homework);
    }

    private void deleteHomework(HomeworkInfo homework) {
        listView.closeOpenedItems();
        // The parameters are the user id and then the item id, the order the delete URL takes.
        new DeleteHomeworkTask(this, homework).execute(AvatarUrlBuilder.getUserId(getActivity()), "" + homework.getId());
    }

    private void resetHomework(HomeworkInfo homework) {
        listView.closeOpenedItems();
        new CancelRemindTask(this, homework).execute(AvatarUrlBuilder.getUserId(getActivity()), "" + homework.getId());
    }
}
