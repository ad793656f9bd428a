/*
 * Shows one group's topics and topic folders in a RecyclerView, loading them in two stages. A
 * first request fills topics, and its success starts paged requests that replace folders and
 * append to folderTopics. All three lists are handed by reference to TopicAdapter, so they are
 * only cleared and refilled, then the adapter is notified. Popup menus for topics and folders
 * offer options by permission flags and pass the chosen action to TopicManager or to another
 * activity, with results read back in onActivityResult by request code. onAttach must run before
 * onCreateView, since the load URLs use userInfo and columnWidth.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.ToolbarPopup;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paging state lives in currentPage and pageCount, which onDestroyView resets, so a recreated view
 * starts again from page one while the loaded lists and userAuth remain.
 */
public class TopicListFragment extends BaseFragment2 {

    /**
     * Sent as the page size of every paged request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * These codes go to startActivityForResult on the host activity, so onActivityResult here sees
     * the results only if that activity passes them on to its fragments.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 4065;
    private static final int REQUEST_MOVE_TOPIC = 4066;
    private static final int REQUEST_CREATE_FOLDER = 4067;

    /**
     * Loader ids: the first for the initial list request, the second for paged requests.
     * onLoadResult dispatches on them.
     */
    private static final int LOADER_TOPIC_LIST = 61473;
    private static final int LOADER_TOPIC_LIST_MORE = 61474;

    /**
     * Read from the arguments in onCreateView and needed by every request, since the URLs use its
     * id.
     */
    Group group;
    private UserInfo userInfo;
    private UserAuth userAuth;
    private int columnWidth;

    private Handler handler = new Handler();

    private RecyclerView recyclerView;
    private TextView promptMessageView;
    private View loadingView;
    private View reloadView;
    View loadingTransparentView;
    private LoadMoreFooterView loadMoreFooter;
    TopicAdapter adapter;

    /**
     * Filled only by the first-stage result. folders and folderTopics are filled only by paged
     * results.
     */
    List<Topic> topics = new ArrayList<>();

    ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    List<Topic> folderTopics = new ArrayList<Topic>();

    /**
     * currentPage is the next page to request. pageCount comes from the last paged response and is
     * 0 until one arrives.
     */
    private int currentPage = 1, pageCount;

    private OnUserAuthListener userAuthListener;

    LiveStatusManager liveController;
    private FlowerManager2 flowerHelper;

    /**
     * Each listener is built at field initialization and keeps a reference to this fragment.
     */
    private TopicAdapter.TopicActionListener topicItemListener = new TopicAdapterListener(this);
    private LiveStatusManager.LiveManagerListener liveListener = new LiveChangeListener(this);
    private TopicManager.TopicEventListener groupChangeListener = new TopicListHandler(this);

    /**
     * The arguments must hold a parcelable under "group", or onCreateView fails when it reads the
     * group id.
     */
    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
        // Width of one of three columns after a 36 dp margin. For example, a 1080 px screen at
        // density 3 gives (1080 - 108) / 3 = 324 px, which goes into every list URL.
        columnWidth = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 36.0F)) / 3;
        liveController = new LiveStatusManager(getActivity(), liveListener);
        // Registered here and removed only in onDestroy, so topic events keep arriving while the
        // view is destroyed and rebuilt.
        TopicManager.getInstance().addTopicEventListener(groupChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        group = getArguments().getParcelable("group");
        // The group is uploaded only when its dept id is below 9000, and again each time the view
        // is created.
        if (group.getDeptId() < 9000) {
            ResourceLogManager.getInstance().uploadGroup(getActivity(), group);
        }
        View rootView = inflater.inflate(R.layout.fragment_topic_list2, container, false);
        initViews(rootView);
        // Must follow initViews, because loadFirstPage shows loadingView and hides reloadView.
        loadFirstPage();
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_topic);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new TopicScrollListener(this));
        // The adapter gets the fragment's own list objects, not copies made here, so later changes
        // to them show after a notify call.
        adapter = new TopicAdapter(getActivity(), topics, folders, folderTopics);
        adapter.setLiveStatusManager(liveController);
        adapter.setTopicActionListener(topicItemListener);
        loadMoreFooter = new LoadMoreFooterView(getActivity());
        loadMoreFooter.setOnLoadMoreListener(new FragmentRetryListener(this));
        // The footer starts disabled. handlePageResult enables it once a page arrives.
        loadMoreFooter.setLoadEnable(false);
        adapter.addFooter(loadMoreFooter);
        recyclerView.setAdapter(adapter);

        loadingTransparentView = rootView.findViewById(io.vov.vitamio.R.id.loading_transparent);
        loadingTransparentView.setVisibility(View.GONE);

        loadingView = rootView.findViewById(io.vov.vitamio.R.id.loading);
        loadingView.setVisibility(View.GONE);

        // Its click listener is set only when a load fails, choosing which reload path to run.
        reloadView = rootView.findViewById(io.vov.vitamio.R.id.reload);

        promptMessageView = (TextView) rootView.findViewById(R.id.tv_prompt_message);
        promptMessageView.setText(R.string.topiclist_nothing);
        promptMessageView.setVisibility(View.GONE);
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    /**
     * Acts only when the footer's status is 2. It compares the item count without footers to the
     * span of visible positions. With 25 topics and positions 0 to 9 on screen, 25 > 9, so the
     * footer is enabled and shows no-more. With 5 topics and the footer all on screen (positions 0
     * to 5), 5 > 5 fails and the footer is disabled.
     */
    final void updateLoadMore() {
        if (loadMoreFooter.getStatus() != 2) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int totalItemCount = recyclerView.getAdapter().getItemCount() - adapter.getFooters().size();
        // 判断是否已填满屏幕
        if (totalItemCount > lastVisiblePosition - firstVisiblePosition) {
            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.showNoMore();
        } else {
            loadMoreFooter.setLoadEnable(false);
        }
    }

    /**
     * Runs on the loader's background thread. onLoadResult later casts result.getData() to
     * TopicList, so parsing must happen here, before delivery. Both ids parse the same way.
     */
    private final class TopicLoadCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int loaderId, Result result) {
            if (loaderId == LOADER_TOPIC_LIST) {
                DataParser.parseObject(getActivity(), result, TopicList.class);
            } else if (loaderId == LOADER_TOPIC_LIST_MORE) {
                DataParser.parseObject(getActivity(), result, TopicList.class);
            }
        }
    }

    /**
     * page records which page a paged request asked for. The no-argument form leaves it 0 and
     * serves the initial request, whose handler never reads it.
     */
    private final class TopicLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        int page;

        TopicLoaderCallbacks() {
        }

        TopicLoaderCallbacks(int page) {
            this.page = page;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(getActivity(), args);
            loader.setOnCompleteListener(new TopicLoadCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onLoadResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void onLoadResult(Loader<Result> loader, Result result) {
            int loaderId = loader.getId();
            // Destroying the finished loader makes the next initLoader with the same id create a
            // fresh loader with new args, instead of delivering this old result again.
            getLoaderManager().destroyLoader(loaderId);
            // The spinner stays up after the initial result, because handleFirstPageResult starts
            // the page-one request at once. That result, or a failure, hides it.
            if (loaderId != LOADER_TOPIC_LIST) {
                loadingView.setVisibility(View.GONE);
            }
            switch (loaderId) {
                case LOADER_TOPIC_LIST: {
                    handleFirstPageResult(result);
                }
                break;
                case LOADER_TOPIC_LIST_MORE: {
                    handlePageResult(result, page);
                }
                break;
            }
        }
    }

    /**
     * Destroying first drops any running initial request, so initLoader builds a new loader with
     * the current URL.
     */
    final void loadFirstPage() {

        /* --- 取消正在进行的话题加载 --- */
        getLoaderManager().destroyLoader(LOADER_TOPIC_LIST);
        /* --- 获取列表 --- */
        String url = UrlBuilder.getTopicListUrl(group.getId(), userInfo.getId(), "", columnWidth, 0, 0);

        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getLoaderManager().initLoader(LOADER_TOPIC_LIST, args, new TopicLoaderCallbacks());
    }

    /**
     * Passes false, so it requests currentPage. That is page 1 right after view creation and the
     * next unread page once paging is under way.
     */
    final void refreshTopics() {
        loadTopicPage(false);
    }

    /**
     * With refresh true, paging restarts at page 1. Otherwise it uses currentPage. For example,
     * with pageCount 3 and currentPage 4, nothing is requested.
     */
    public void loadTopicPage(boolean refresh) {

        int page = this.currentPage;
        if (refresh) {
            page = 1;
        }
        // Page 1 is always allowed. Later pages load only while they do not exceed pageCount, so
        // the page equal to pageCount is the last one requested.
        if (page == 1 || page <= pageCount) {
            /* --- 取消正在进行的话题加载 --- */
            getLoaderManager().destroyLoader(LOADER_TOPIC_LIST_MORE);
            /* --- 获取列表 --- */
            String url = UrlBuilder.getTopicListPageUrl(Integer.parseInt(group.getId()), userInfo.getId(), "", columnWidth,
                    0, page, PAGE_SIZE, "0");

            Bundle args = new Bundle();
            args.putString("apiUrl", url);
            // Only page 1 shows the full-screen spinner. Later pages rely on the footer.
            if (page == 1) {
                loadingView.setVisibility(View.VISIBLE);
            }
            reloadView.setVisibility(View.GONE);
            getLoaderManager().initLoader(LOADER_TOPIC_LIST_MORE, args, new TopicLoaderCallbacks(page));
        }
    }

    /**
     * Status 1 counts as success. A null list leaves the current topics untouched, but the paged
     * load still starts. On failure the reload view is shown and wired to the action listener, the
     * spinner is hidden and the server message is toasted.
     */
    private void handleFirstPageResult(Result result) {
        if (result.getStatus() == 1) {
            TopicList data = (TopicList) result.getData();
            applyUserAuth(data.getUserAuth());
            // 话题列表
            List<Topic> list = data.getList();
            if (list != null) {
                for (Topic topic : list) {
                    // Each topic carries the group and the fragment's first-seen auth, which
                    // showTopicMenu later reads from the topic.
                    topic.setGroup(group);
                    topic.setUserAuth(userAuth);
                }
                topics.clear();
                topics.addAll(list);
                adapter.notifyDataSetChanged();
            }
            refreshTopics();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new FragmentActionClickListener(this));
            loadingView.setVisibility(View.GONE);
            ToastUtils.showText(getActivity(), result.getMessage());
        }
    }

    /**
     * A response with a folder list replaces all folders. Topics are appended to folderTopics, and
     * page 1 first clears it so a refresh does not duplicate entries.
     */
    private void handlePageResult(Result result, int page) {
        if (result.getStatus() == 1) {
            TopicList data = (TopicList) result.getData();
            applyUserAuth(data.getUserAuth());
            // 话题文件夹
            List<TopicFolder> folder_list = data.getFolder_list();
            if (folder_list != null) {
                folders.clear();
                folders.addAll(folder_list);
            }
            // 话题列表
            List<Topic> list = data.getList();
            if (list != null) {
                for (Topic topic : list) {
                    topic.setGroup(group);
                    topic.setUserAuth(userAuth);
                }
                // 刷新后清除
                if (page == 1) {
                    folderTopics.clear();
                }
                folderTopics.addAll(list);
                // Starts one new thread per delivered page, given only that page's topics.
                cacheTopics(list);
            }
            // The adapter is notified even when the response had no topic list, since folders may
            // have changed.
            adapter.notifyDataSetChanged();
            loadFlowers();
            // The empty prompt shows only when all three lists are empty.
            if (topics.isEmpty() && folders.isEmpty() && folderTopics.isEmpty()) {
                promptMessageView.setVisibility(View.VISIBLE);
            } else {
                promptMessageView.setVisibility(View.GONE);
            }
            // For example, after page 2 with pageCount 3, currentPage becomes 3 and load-more is
            // offered. After page 3 it becomes 4 > 3, so the no-more branch runs.
            currentPage = page + 1;
            pageCount = data.getPageCount();
            if (currentPage <= pageCount) {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.showLoadMore();
            } else {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.showNoMore();
                // The runnable runs 100 ms later, while updateLoadMore runs at once.
                handler.postDelayed(new ReloadRunnable(this), 100);
                updateLoadMore();
            }
        } else {
            // A failed page 1 offers the reload view with the refresh listener. A later page keeps
            // the loaded data and shows load-more again. currentPage is unchanged, so a retry asks
            // for the same page.
            if (page == 1) {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new FragmentRefreshClickListener(this));
                loadingView.setVisibility(View.GONE);
            } else {
                loadMoreFooter.showLoadMore();
            }
            ToastUtils.showText(getActivity(), result.getMessage());
        }
    }

    private void cacheTopics(List<Topic> list) {
        Thread thread = new Thread(new LiveStreamCollector(this, list));
        thread.start();
    }

    /**
     * Only the first call takes effect, even when its auth is null, because the field is set to a
     * new UserAuth. It is never reset, so later responses' auth is ignored. Missing parts are
     * filled with fresh objects so readers need no null checks, and the listener fires at most
     * once.
     */
    private void applyUserAuth(UserAuth userAuth) {
        //只取第一次的
        if (this.userAuth == null) {
            this.userAuth = userAuth;
            if (this.userAuth == null) {
                this.userAuth = new UserAuth();
            }
            if (this.userAuth.getOperationAuth() == null) {
                this.userAuth.setOperationAuth(new OperationAuth());
            }
            if (this.userAuth.getGroupAuth() == null) {
                this.userAuth.setGroupAuth(new GroupAuth());
            }
            if (this.userAuth.getReplyAuth() == null) {
                this.userAuth.setReplyAuth(new ReplyAuth());
            }
            if (userAuthListener != null) {
                userAuthListener.onUserAuth(this.userAuth);
            }
        }
    }

    /**
     * The request code is not among those handled in onActivityResult.
     */
    protected void openUserInfo(String uid) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        getActivity().startActivityForResult(intent, 65027);
    }

    /**
     * The flower helper is created once and reused. Each call asks for the creators of every topic
     * in folderTopics, across all loaded pages.
     */
    private void loadFlowers() {
        if (flowerHelper == null) {
            flowerHelper = new FlowerManager2(getActivity(), getLoaderManager());
            flowerHelper.setFlowerListener(new FlowerChangeListener(this));
        }
        flowerHelper.loadFlowers(collectCreatorIds());
    }

    /**
     * Ids become strings and duplicates are kept. Two topics by creator 7 give ["7", "7"].
     */
    private List<String> collectCreatorIds() {
        List<String> list = new ArrayList<String>();
        for (Topic t : folderTopics) {
            int creatorId = t.getCreaterId();
            list.add("" + creatorId);
        }
        return list;
    }

    /** True once the screen is gone or going: results that arrive then touch no view. */
    final boolean isInactive() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached();
    }

    /**
     * Returns null until loadFlowers has created the helper.
     */
    UserFlower getFlower(int creatorId) {
        return flowerHelper == null ? null : flowerHelper.getUserFlower("" + creatorId);
    }

    /**
     * The added flag is sent as the "removeFriend" extra.
     */
    void openValidateFriend(String fid, boolean added) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", fid);
        intent.putExtra("removeFriend", added);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * Returns false, showing nothing, when no user is logged in or no option applies. Otherwise it
     * shows a popup of options and tints the anchor until the popup is dismissed. attachment is
     * non-null when a single attachment was picked rather than the whole topic.
     */
    final boolean showTopicMenu(View anchoredView, View hoverBgView, final Topic topic,
                                         Attachment attachment) {

        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            return false;
        }
        UserInfo userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();

        // A topic without auth falls back to a new OperationAuth, so the flag checks below need no
        // null tests.
        OperationAuth operationAuth = topic.getUserAuth() == null ? null : topic.getUserAuth().getOperationAuth();
        if (operationAuth == null) {
            operationAuth = new OperationAuth();
        }
        // Delete is offered to the topic's creator, compared as strings with the current user id,
        // or when either delete flag is 1.
        boolean canDelete = StringUtils.isEqual(userInfo.getId(), topic.getCreaterId() + "")
                || operationAuth.getDelete() == 1 || operationAuth.getDelTopicFromFolder() == 1;
        boolean canSetTop = operationAuth.getTopSet() == 1;
        boolean canAddToFolder = operationAuth.getAddTopicToFolder() == 1;
        boolean canMoveTopic = operationAuth.getAddTopicToFolder() == 1;
        boolean blankTopic = isTopicBlank(topic);

        List<String> names = new ArrayList<String>();
        if (attachment == null) {
            // For a whole topic, forward is offered only when it has no attachments or is
            // attachment-only.
            if (topic.getAttachment() == null || topic.getAttachment().isEmpty() || blankTopic) {
                names.add(getString(R.string.grouplist_forward));
            }
            if (canDelete) {
                names.add(getString(R.string.grouplist_Delete));
            }
            if (canSetTop) {
                if (topic.getTop() == 1) {
                    names.add(getString(R.string.grouplist_Unpin));
                } else {
                    names.add(getString(R.string.grouplist_Top));
                }
            }
            if (canAddToFolder) {
                names.add(getString(R.string.grouplist_Move));
            }
            if (canMoveTopic) {
                if (topic.getChoice() == 1) {
                    names.add(getString(R.string.topiclist_code_Dimmed));
                } else {
                    names.add(getString(R.string.topiclist_code_Highlight));
                }
            }
        } else {
            names.add(getString(R.string.grouplist_forward));
            if (blankTopic) {
                if (canDelete) {
                    names.add(getString(R.string.grouplist_Delete));
                }
                if (canSetTop) {
                    if (topic.getTop() == 1) {
                        names.add(getString(R.string.grouplist_Unpin));
                    } else {
                        names.add(getString(R.string.grouplist_Top));
                    }
                }
                if (canAddToFolder) {
                    names.add(getString(R.string.grouplist_Move));
                }
                if (canMoveTopic) {
                    if (topic.getChoice() == 1) {
                        names.add(getString(R.string.topiclist_code_Dimmed));
                    } else {
                        names.add(getString(R.string.topiclist_code_Highlight));
                    }
                }
            } else {
                anchoredView = hoverBgView;
            }
        }

        if (names.isEmpty()) {
            return false;
        }

        // A picked attachment is forwarded as-is. For an attachment-only topic, its first
        // attachment is used, since blankTopic guarantees at least one. Any other topic is wrapped
        // by createTopicAttachment.
        final Attachment toForward = (attachment == null)
                ? (blankTopic ? topic.getAttachment().get(0) : ForwardHelper.createTopicAttachment(topic))
                : attachment;

        ToolbarPopup menu = new ToolbarPopup();
        menu.addOptions(getActivity(), names, new TopicMenuCallback(this, toForward, topic));
        menu.getPopupWindow().setOnDismissListener(new PopupDismissListener(this, anchoredView));
        // The same view is passed to the dismiss listener, which receives it after the popup
        // closes.
        anchoredView.setBackgroundColor(855638016);
        menu.showAt(anchoredView);

        return true;
    }

    /**
     * Returns false when logged out or when neither folder flag is 1. A missing group auth is
     * replaced with a new one and stored back on the group.
     */
    boolean showFolderMenu(View anchorView, final TopicFolder folder) {

        List<String> names = new ArrayList<String>();

        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            return false;
        }
        GroupAuth ga = group.getGroupAuth();
        if (ga == null) {
            ga = new GroupAuth();
            group.setGroupAuth(ga);
        }
        boolean editable = ga.getModifyTopicFolder() == 1;
        boolean deletable = ga.getDelTopicFolder() == 1;

        if (editable) {
            names.add(getString(R.string.common_modify));
        }
        if (deletable) {
            names.add(getString(R.string.common_delete));
        }
        if (names.isEmpty()) {
            return false;
        }

        ToolbarPopup menu = new ToolbarPopup();
        menu.addOptions(getActivity(), names, new FolderMenuCallback(this, folder));
        menu.getPopupWindow().setOnDismissListener(new PopupDismissResetListener(this, anchorView));
        anchorView.setBackgroundColor(855638016);
        menu.showAt(anchorView);
        return true;
    }

    /**
     * True only for attachment-only topics: no title, no text, no images, and at least one
     * attachment. For example, title "", content null, no images and one attachment gives true.
     */
    private boolean isTopicBlank(Topic topic) {
        boolean blankTitle = StringUtils.isEmpty(topic.getTitle());
        boolean blankText = StringUtils.isEmpty(topic.getContent());
        boolean blankImage = topic.getContent_imgs() == null || topic.getContent_imgs().isEmpty();
        boolean blankAttach = topic.getAttachment() == null || topic.getAttachment().isEmpty();
        return blankTitle && blankText && blankImage && !blankAttach;
    }

    /**
     * Wraps the single attachment in a list and forwards it with source type 1 and the topic as
     * source.
     */
    void forwardAttachment(Attachment attachment, Topic topic) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(topic);
        ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
        attachmentList.add(attachment);
        ForwardHelper.forward(getActivity(), 1, sourceData,
                attachmentList);
    }

    /**
     * Deletion goes ahead only from the positive button's listener. The negative button just
     * dismisses the dialog.
     */
    void confirmDeleteTopic(final Topic topic) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("删除话题后将无法恢复！\n确认删除？");
        dialog.setNegativeButton("取消", new DialogDismissClickListener(this, dialog));
        dialog.setPositiveButton(getString(R.string.topiclist_code_Delete),
                new TopicDeleteClickListener2(this, topic));
        dialog.show();
    }

    /**
     * Sends a delete request for the topic through TopicManager. The outcome goes to
     * TopicDeleteCallback.
     */
    private void updateTopic(final Topic topic) {
        TopicManager.getInstance().deleteTopic(getActivity(), group, topic,
                new TopicDeleteCallback(this));
    }

    void topTopic(final Topic topic) {
        TopicManager.getInstance().topTopic(getActivity(), topic, new TopicTopCallback(this));
    }

    void toggleTopicChoice(final Topic topic) {
        TopicManager.getInstance().toggleTopicChoice(getActivity(), topic, new TopicChoiceCallback(this));
    }

    /**
     * The topic is remembered because the move activity's result only signals success.
     * onActivityResult then removes movingTopic from the lists.
     */
    void moveTopicToFolder(Topic topic) {
        this.movingTopic = topic;
        Intent intent = new Intent(getActivity(), MoveTopicToFolderActivity.class);
        Bundle data = new Bundle();
        data.putParcelableArrayList("folder", folders);
        data.putParcelable("topic", topic);
        data.putParcelable("group", group);
        data.putParcelable("mfolder", null);
        intent.putExtras(data);
        getActivity().startActivityForResult(intent, REQUEST_MOVE_TOPIC);
    }

    private Topic movingTopic;

    /**
     * Removes the first topic with a matching id from topics and from folderTopics. Folders are
     * untouched, and a null topic does nothing.
     */
    void removeTopic(Topic topic) {
        if (topic != null) {
            for (Iterator<Topic> iter = topics.iterator(); iter.hasNext(); ) {
                Topic t = iter.next();
                if (t.getId() == topic.getId()) {
                    iter.remove();
                    break;
                }
            }
            for (Iterator<Topic> iter = folderTopics.iterator(); iter.hasNext(); ) {
                Topic t = iter.next();
                if (t.getId() == topic.getId()) {
                    iter.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * isCreate false opens the folder activity in edit mode for the given folder. Changes return
     * under REQUEST_CREATE_FOLDER.
     */
    void editFolder(TopicFolder folder) {
        Intent intent = new Intent(getActivity(), TopicCreateFolderActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("isCreate", false);
        data.putInt("from", 61217);
        data.putParcelable("groupInfo", group);
        data.putBoolean("isResFolder", false);
        data.putParcelable("folder", folder);
        intent.putExtras(data);
        getActivity().startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    /**
     * Only the positive button deletes. The negative button has no listener, so it just closes the
     * dialog.
     */
    void confirmDeleteFolder(final TopicFolder folder) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(com.fanzhou.bookstore.R.string.prompt);
        dialog.setMessage("是否删除该文件夹？").setPositiveButton(R.string.ok,
                new FolderDeleteClickListener(this, folder))
                .setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        dialog.show();
    }

    /**
     * The outcome goes to FolderDeleteCallback, not to this method.
     */
    void deleteFolder(final TopicFolder folder) {
        TopicManager.getInstance().deleteFolder(getActivity(), group.getId(), folder,
                new FolderDeleteCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MOVE_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                // Any non-null "needFulsh" extra counts as success. What gets removed is the
                // remembered movingTopic, not the returned object.
                Topic topi = (Topic) bundle.getParcelable("needFulsh");
                if (topi != null) {
                    removeTopic(movingTopic);
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int folderType = data.getIntExtra("folderType", 0);
                // Only folderType 1 results update a folder, and only its name and access type
                // change, matched by id.
                if (folderType == 1) {
                    TopicFolder folder = data.getParcelableExtra("topicFolder");
                    if (folder != null) {
                        for (TopicFolder f : folders) {
                            if (f.getId() == folder.getId()) {
                                f.setName(folder.getName());
                                f.setAccessType(folder.getAccessType());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters from TopicManager first, so no topic events reach the fragment after this point,
     * then releases the live controller created in onAttach.
     */
    @Override
    public void onDestroy() {

        TopicManager.getInstance().removeTopicEventListener(groupChangeListener);
        groupChangeListener = null;

        liveController.release();
        super.onDestroy();
    }

    /**
     * Only the paging counters are reset. The lists keep their items for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        currentPage = 1;
        pageCount = 0;
    }

    /**
     * Live status listening follows the fragment's resume/pause cycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        liveController.resumeListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        liveController.pauseListening();
    }

    /**
     * Set this before the first response arrives. The callback fires at most once in the
     * fragment's life.
     */
    public void setOnUserAuthListener(OnUserAuthListener l) {
        this.userAuthListener = l;
    }

    public interface OnUserAuthListener {
        void onUserAuth(UserAuth userAuth);
    }

}
