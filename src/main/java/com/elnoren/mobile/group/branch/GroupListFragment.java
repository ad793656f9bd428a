/*
 * Shows the signed-in user's groups as a folder tree, with a feed of recent topic items
 * (DynamicDataInfo) under the rows of the current folder, and becomes a group-search result list
 * when its "from" argument selects search mode. GroupManager owns the tree; its load, change and
 * tip callbacks drive showGroup, which refills the groups, dynamicItems and specialDisplayItems
 * lists that GroupListAdapter renders from. Each network action (join, quit, pin, delete folder,
 * praise, follow, block, topic pages, search pages) runs on its own loader id through
 * GroupLoaderCallback; onCompleteInBackground parses the response, then dispatchLoaderResult
 * routes it to a handler. Topic pages are cached per group key in dynamicCache, with pageIndexes
 * and pageCounts tracking paging, so moving between folders reuses them until a load, refresh,
 * logout or forced reload clears them. Account state comes from a bound AccountService, and
 * several actions first ask its binder to require login.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.common.HeaderLabelView;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCate;
import com.elnoren.mobile.group.GroupSpecialItem;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.FriendListFragment;
import com.elnoren.mobile.group.ui.GroupCategoryFragment;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.main.branch.PersonCenterFragment;
import com.elnoren.mobile.main.WalletLauncher;
import com.elnoren.mobile.resource.CourseResourceFragment;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.PetalRatioCalculator;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.home.UnitHomeFragment;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.LoadMoreFooterView;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.PullToRefreshListView;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件夹树列表（“我的小组”栏目）
 */
public class GroupListFragment extends BaseFragment implements ServiceConnection,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        GroupListAdapter.GroupActionListener,
        GroupManager.TipChangeListener,
        GroupManager.LoadListener,
        GroupManager.ChangeObserver,
        AccountListener,
        LogoutListener,
        DataLoader.OnCompleteListener,
        PullToRefreshListView.OnRefreshListener {

    /**
     * Argument key read in onAttach; its int value is compared with ToolbarStyle ordinals, so
     * NORMAL matches 0 and HIDE matches 1.
     */
    public static final String TOOLBAR_STYLE_KEY = "toolbarStyle";

    /**
     * updateToolbar hides the toolbar for HIDE. Any other stored value keeps it visible, including
     * the 0 that Bundle.getInt returns when the argument is absent.
     */
    public enum ToolbarStyle {
        NORMAL,
        HIDE
    }

    /**
     * Shared by the topic-page request and the group search; loadMoreSearchResults also uses it to
     * work out which search page to ask for next.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Mode value passed as-is to the search URL builder in loadMoreSearchResults.
     */
    private static final int DEFAULT_MODE = 2;
    /**
     * Request codes for activities started for a result; onActivityResult branches on them.
     */
    private static final int REQUEST_EDIT_FOLDER = 0x9030;
    private static final int REQUEST_MOVE_GROUP = 0x9031;
    private static final int REQUEST_EDIT_GROUP = 0x9032;
    private static final int REQUEST_REFRESH_GROUP = 0x9033;

    /**
     * Loader ids. Each request method destroys and re-inits its own id, and onCompleteInBackground
     * and dispatchLoaderResult branch on the same id, so each id must stay distinct from the
     * others.
     */
    private static final int LOADER_QUIT_GROUP = 0x8032;
    private static final int REQUEST_JOIN_GROUP = 0x8033;
    private static final int LOADER_CHECK_JOIN = 0x8034;
    private static final int LOADER_DELETE_FOLDER = 0x8035;
    private static final int LOADER_SEARCH_GROUPS = 0x8036;
    private static final int LOADER_TOP_SET = 0x8037;
    private static final int LOADER_TOP_CANCEL = 0x8038;
    private static final int LOADER_TOP_TOGGLE = 0x8039;
    private static final int LOADER_GROUP_TOPICS = 0x8040;
    private static final int REQUEST_CREATE_TOPIC = 0x8041;
    private static final int LOADER_ATTENTION = 0x8050;
    private static final int LOADER_PRAISE = 0x8051;
    private static final int LOADER_SHIELD = 0x8052;

    /**
     * Value of the "from" argument that puts the fragment in search mode: toolbar hidden, no
     * account binding or GroupManager load and tip listeners, a tap-to-load footer, and doSearch
     * in place of the folder tree.
     */
    private static final int FROM_SEARCH = 1;

    /**
     * Cast from the Activity in onAttach; the host must therefore be a FragmentActivity.
     */
    FragmentActivity hostActivity;
    int from;
    private UserInfo userInfo;

    // Account
    protected AccountService.AccountBinder accountBinder;

    // Open document
    private ResourceOpener resourceOpener;

    // Views
    private View containerView;
    private View toolbarView;
    private Button rightButton;
    private Button rightButton2;
    private Button leftButton;
    private TextView titleView;
    private SwipeListView listView;
    private View searchBarView;
    /**
     * Created only in search mode by bindViews, so it is null in folder mode.
     */
    FooterLoadTrigger footerTrigger;
    LoadMoreFooterView loadMoreFooter;
    /**
     * Built in bindViews over the groups, dynamicItems and specialDisplayItems lists below; those
     * lists are refilled in place and then notifyDataSetChanged is called.
     */
    GroupListAdapter adapter;
    View loadingView;
    private View footLoadingView;
    private View reloadView;
    TextView noDataTipView;
    private TextView emptyListTipView;

    /**
     * Created only outside search mode; showGroup shows it at the root and hides it inside
     * folders.
     */
    private HeaderLabelView titleLabel;

    // Data
    private Group folder;
    /**
     * Folder whose children fill the list. onAttach sets it from the "folder" argument when
     * GroupManager knows that id, and onCreateView falls back to the root group.
     */
    Group currentGroup;
    /**
     * Total hit count reported by the search response; handleSearchResult compares it with
     * searchResults.size() to stop paging.
     */
    private int totalCount;
    /**
     * Lets the first empty showGroup pass without the empty-list tip; onLoginSuccess resets it so
     * the same holds after a new login.
     */
    private boolean initialLoadDone;
    /**
     * Raw int from the TOOLBAR_STYLE_KEY argument, compared against ToolbarStyle ordinals.
     */
    private int toolbarStyle;

    // Live
    LiveStatusManager liveStatusManager;

    // 用户相关
    private RelativeLayout photoLayout;
    private CircleImageView avatarView;
    StatisUserDataView flowerView;
    PetalRatioCalculator petalCalculator;
    UserFlowerData flowerData;
    UserFlowerData flowerCount;
    final Handler flowerHandler = new Handler();
    final FlowerCountLoader flowerCountLoader = new FlowerCountLoader();
    private FlowerManager flowerManager;
    /**
     * Set before the forward-history thread starts; loadForwardHistory starts no new thread while
     * it is true.
     */
    boolean forwardLoading;

    /**
     * Not read or written in the code shown here; the same package's helpers may use it.
     */
    Group targetGroup;
    /**
     * Set by doSearch to block overlapping searches; doSearch clears it itself only when the
     * keyword is empty.
     */
    boolean searching;
    /**
     * Set by forceReloadDynamic. It makes loadDynamicPage request page 1 even past the last known
     * page and makes handleDynamicPage drop the group's cached pages first. handleDynamicPage
     * clears it after every topic response, successful or not.
     */
    private boolean forceReload;
    /**
     * No-argument Handler, so it posts to the looper of the thread that built the fragment;
     * FlowerCountLoader and createTopicInGroup use it to get back onto that thread from workers.
     */
    Handler handler = new Handler();

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Group> groups = new ArrayList<>();
    // 本地搜索用的全部小组
    final List<Group> allGroups = new ArrayList<>();
    // 缓存分组对应的动态帖子列表，用于去除重复
    private Map<Long, List<DynamicDataInfo>> dynamicCache = new HashMap<>();
    // 用于分页加载动态帖子
    private Map<Long, Integer> pageCounts = new HashMap<>();
    /**
     * Keyed by GroupDetailLauncher.getGroupKey. pageIndexes holds the next page to request for a
     * group and pageCounts holds the page count from that group's last response; hasMoreDynamic
     * compares the two.
     */
    private Map<Long, Integer> pageIndexes = new HashMap<>();

    /**
     * Rebuilt by loadDynamicItems from dynamicCache for the current group only, with a placeholder
     * entry at index 0 whenever it is not empty.
     */
    private List<DynamicDataInfo> dynamicItems = new ArrayList<>();
    /**
     * The five root shortcuts built once in onAttach; showGroup copies them into
     * specialDisplayItems only while the root is shown.
     */
    private List<GroupSpecialItem> specialItems = new ArrayList<>();
    private List<GroupSpecialItem> specialDisplayItems = new ArrayList<>();

    // 树形结构下当前组列表的滚动位置
    private Map<Long, Integer> scrollPositions = new HashMap<>();

    // 小组搜索
    String keyword = "";
    /**
     * Every group returned across search pages, before dedup against rows already listed; its size
     * sets the next page number.
     */
    private List<Group> searchResults = new ArrayList<>();
    private boolean isSearchPending = false;

    // Live support
    private LiveCallback liveCallback = new LiveCallback();

    /**
     * Rebuilds the feed rows for the current group whenever live status changes, so the adapter
     * can redraw live markers from liveStatusManager.
     */
    private class LiveCallback implements LiveStatusManager.LiveManagerListener {
        @Override
        public void onStatusChanged() {
            refreshDynamicList(currentGroup);
        }
    }

    int currentPage = 0;
    /**
     * Search-mode groups joined in this session; handleJoinResult adds to it and
     * handleDismissResult removes from it.
     */
    List<Group> joinedGroups = new ArrayList<>();

    /**
     * The caller's Bundle must carry the "folder", "from", "keyword" and TOOLBAR_STYLE_KEY entries
     * that onAttach reads; missing ones come back as null or 0.
     */
    public static GroupListFragment newInstance(Bundle args) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads arguments and registers with GroupManager before any view exists, so onCreateView can
     * already choose between a search and a folder view. onDestroy removes these registrations.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (FragmentActivity) activity;
        // Get user
        LoginManager loginManager = LoginManager.getInstance(activity);
        userInfo = loginManager.getCurrentUser();
        // Get from Arguments
        folder = getArguments().getParcelable("folder");
        // Uses GroupManager's own Group instance when it knows the id, so later lookups and
        // getParent navigation work on the live tree instead of the parcelled copy.
        if (folder != null) {
            // 尝试本地查找小组
            Group group = GroupManager.getInstance(activity).findGroup(folder.getId());
            if (group != null) {
                currentGroup = group;
            }
        }
        from = getArguments().getInt("from");
        keyword = getArguments().getString("keyword");
        toolbarStyle = getArguments().getInt(TOOLBAR_STYLE_KEY);
        // Search mode skips account binding and the list load and tip listeners, so accountBinder
        // stays null there and the requireLogin checks pass straight through.
        if (!isSearchMode()) {
            bindAccountService();
            GroupManager.getInstance(activity).addLoadListener(this);
            GroupManager.getInstance(activity).addTipListener(this);
        }
        // Registered in both modes; onChanged only redraws in search mode and reloads the folder
        // otherwise.
        GroupManager.getInstance(activity).addObserver(this);
        liveStatusManager = new LiveStatusManager(hostActivity, liveCallback);

        petalCalculator = PetalRatioCalculator.getInstance(hostActivity);
        flowerManager = FlowerManager.getInstance();
        // The root's shortcuts, the entries onItemClick opens.
        specialItems.clear();
        // onItemClick recognises these shortcuts by comparing their names with the same string
        // resources, so the two lists of resources must stay in step.
        for (int name : new int[]{R.string.group_unit_portal, R.string.group_my_course,
                R.string.group_mobile_library, R.string.group_live, R.string.group_office}) {
            GroupSpecialItem item = new GroupSpecialItem();
            item.setName(activity.getString(name));
            specialItems.add(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before anything is shown, because showGroup and doSearch both touch
        // listView, the footers and the tip views.
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);

        // When onAttach found no matching folder, the root group is shown.
        if (currentGroup == null) {
            currentGroup = GroupManager.getInstance(hostActivity).getRootGroup();
        }

        bindViews(view);

        // When the binder requires login it is left to start the login flow, and nothing is loaded
        // here. With no binder connected yet, logining is false and the content loads at once.
        boolean logining = accountBinder != null && accountBinder.requireLogin(hostActivity, 992, 0);
        if (!logining) {
            if (isSearchMode()) {
                doSearch();
            } else {
                showGroup(currentGroup, false);
            }
        }


        return view;
    }

    //头像显示
    protected void loadAvatar() {
        // Guests always get the placeholder image. Non-empty URLs of the recognised photo-service
        // form are rebuilt by AvatarUrlHelper; any other URL gets the size query appended directly
        // before loading.
        if (LoginManager.getInstance(hostActivity).isGuest()) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String photoUrl = currentUser().getAvatarUrl();
            if (photoUrl != null && !photoUrl.trim().equals("")) {
                if (photoUrl.contains("photo.service.example")) {
                    photoUrl = AvatarUrlHelper.buildAvatarUrl(hostActivity, photoUrl);
                } else {
                    photoUrl += "w=256&h=256";
                }
                ImageDisplayUtil.loadImage(hostActivity, avatarView, photoUrl, R.drawable.icon_user_head_portrait);
            } else {
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            }
        }
    }

    private UserInfo currentUser() {
        return LoginManager.getInstance(hostActivity).getCurrentUser();
    }

    /**
     * Flower standards have to be present before the user's flowers mean anything, so they are
     * loaded first; otherwise the refresh thread starts straight away without clearing its cache.
     */
    private void checkFlowerStatus() {
        if (!flowerManager.hasStandards(hostActivity)) {
            loadFlowerStandards();
        } else {
            startRefreshThread(false);
        }
    }

    final void loadFlowerStandards() {
        FlowerManager.getInstance().loadStandards(hostActivity, new FlowerStandardsCallback(this));
    }

    /**
     * Skipped for guests and when no user is signed in. The current user's id goes in both id
     * positions with an empty string as the last key, and FlowerCountCallback receives the result.
     */
    private void loadUserFlower() {
        UserInfo userInfo = currentUser();
        if (userInfo == null || LoginManager.getInstance(hostActivity).isGuest()) {
            return;
        }
        flowerManager.loadUserFlower(hostActivity,
                getLoaderManager(),
                userInfo.getId(),
                userInfo.getId(),
                "",
                new FlowerCountCallback(this));
    }

    /** Loads the user's flowers on the main thread; the refresh thread starts it. */
    final class FlowerCountLoader {
        /**
         * Posts instead of calling directly, because the refresh thread runs off the handler's
         * thread and loadUserFlower uses the LoaderManager and views.
         */
        void load() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadUserFlower();
                }
            });
        }
    }

    /**
     * A new RefreshThread is started on each call; nothing here stops an earlier one.
     */
    final void startRefreshThread(boolean clearCache) {
        RefreshThread thread = new RefreshThread(this, clearCache);
        thread.start();
    }

    /** Shows the user's flowers; the flower refresh hands them in. */
    static void updateFlowerCount(GroupListFragment fragment, UserFlowerData flowerData) {
        fragment.flowerCount = flowerData;
        fragment.updateFlowerView(flowerData);
    }

    /** Opens the topic editor for the group on the main thread; loaders call it from a worker. */
    static void createTopicInGroup(final GroupListFragment fragment, final Group group) {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.openCreateTopic(group);
            }
        });
    }

    /** Shows that a search found nothing. */
    final void showEmptyView() {
        noDataTipView.setText("没有找到检索内容，换个关键词试试吧");
        noDataTipView.setVisibility(View.VISIBLE);
    }

    /**
     * A null result hides the view. Otherwise the data is kept in flowerData, the current user
     * gets its puid filled in before binding, and the view stays hidden when bindData reports zero
     * stars.
     */
    private void updateFlowerView(UserFlowerData flowerData) {
        if (flowerData == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            this.flowerData = flowerData;
            UserInfo userInfo = LoginManager.getInstance(hostActivity).getCurrentUser();
            userInfo.setPuid(AvatarUrlBuilder.getPuid(hostActivity));
            int starNum = flowerView.bindData(flowerData, userInfo);
            if (starNum == 0) {
                flowerView.setVisibility(View.GONE);
            } else {
                flowerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The root is the group whose key from GroupDetailLauncher is 0; loadDynamicPage uses the same
     * test to request topics from all groups.
     */
    final boolean isRootGroup() {
        return GroupDetailLauncher.getGroupKey(currentGroup) == 0;
    }

    private boolean isSearchMode() {
        return from == FROM_SEARCH;
    }

    /**
     * The ResourceOpener is created here, but its login checker is set only once
     * onServiceConnected delivers the binder.
     */
    private void bindAccountService() {
        resourceOpener = new ResourceOpener(hostActivity);
        Intent intent = new Intent(hostActivity, AccountService.class);
        hostActivity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    private void bindViews(View view) {
        // Views come from the layouts of several library modules, so the R classes are fully
        // qualified.
        containerView = view.findViewById(com.fanzhou.bookstore.R.id.container);

        toolbarView = view.findViewById(com.elnoren.fanya.aphone.R.id.toolbar);

        rightButton = (Button) toolbarView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        rightButton2 = (Button) toolbarView.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
        rightButton2.setOnClickListener(this);

        leftButton = (Button) toolbarView.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = (TextView) toolbarView.findViewById(io.vov.vitamio.R.id.tvTitle);

        listView = (SwipeListView) view.findViewById(R.id.lv_group);
        // Pull-to-refresh stays off; onRefresh is still implemented and triggers a SYNC load if
        // the list ever calls it.
        listView.setRefreshEnabled(false);

        avatarView = (CircleImageView) view.findViewById(R.id.ivPhoto);
        photoLayout = (RelativeLayout) view.findViewById(R.id.rl_photo);
        photoLayout.setOnClickListener(this);

        flowerView = (StatisUserDataView) view.findViewById(R.id.userFlower);
        flowerView.setStarNum(3);

        // The search bar header and the market label are folder-mode only; in search mode the list
        // starts directly with results.
        if (!isSearchMode()) {
            searchBarView = LayoutInflater.from(hostActivity).inflate(R.layout.search_bar_normal, null);
            searchBarView.setOnClickListener(this);
            listView.addHeaderView(searchBarView);

            titleLabel = new HeaderLabelView(hostActivity);
            titleLabel.setLabel(getString(R.string.menu_group_list_group_market));
            titleLabel.setLabelTextColor(0xFF0066CC);
            titleLabel.setOnClickListener(new GroupListClickListener(this));
        }

        listView.setSwipeMode(SwipeListView.MODE_SWIPE);
        listView.setOnItemClickListener(this);

        // The adapter gets the live status manager so feed rows can show live state; LiveCallback
        // refreshes the rows when that state changes.
        adapter = new GroupListAdapter(hostActivity, groups, dynamicItems, specialDisplayItems,
                liveStatusManager);
        adapter.setGroupActionListener(this);
        adapter.setDynamicListener(new AdapterCallback());

        // Long-press editing is folder-mode only, while search mode gets a footer that loads the
        // next page when tapped (handled in onClick).
        if (!isSearchMode()) {
            listView.setOnItemLongClickListener(this);
        } else {
            footerTrigger = new FooterLoadTrigger(hostActivity);
            footerTrigger.showFooter();
            footerTrigger.setOnClickListener(this);
            listView.addFooterView(footerTrigger);
        }

        // Starts disabled; showGroup, updateLoadMore and the search code turn it on once there is
        // something to page through.
        loadMoreFooter = new LoadMoreFooterView(hostActivity);
        loadMoreFooter.setOnLoadMoreListener(new RetryCallback(this));
        loadMoreFooter.setLoadEnable(false);
        listView.addFooterView(loadMoreFooter);

        // ScrollLoadListener is the scroll hook, and RetryCallback above handles a retry from the
        // footer.
        listView.setOnScrollListener(new ScrollLoadListener(this));
        listView.setAdapter(adapter);

        loadingView = view.findViewById(io.vov.vitamio.R.id.loading);
        footLoadingView = view.findViewById(R.id.foo_loading);
        reloadView = view.findViewById(io.vov.vitamio.R.id.reload);
        noDataTipView = (TextView) view.findViewById(R.id.tv_no_data_tip);
        emptyListTipView = (TextView) view.findViewById(R.id.tv_empty_list_tip);
        emptyListTipView.setVisibility(View.GONE);

        updateToolbar();
    }

    private void updateToolbar() {
        // Skips work before attach, while finishing, or with no current group, so the many callers
        // can call it at any time.
        if (!isAdded() || isFinishing() || currentGroup == null) {
            return;
        }
        if (isSearchMode()) {
            toolbarView.setVisibility(View.GONE);
        } else if (toolbarStyle == ToolbarStyle.HIDE.ordinal()) {
            toolbarView.setVisibility(View.GONE);
        } else if (isRootGroup()) {
            leftButton.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.my_group));
            titleView.setTextColor(Color.parseColor("#FF333333"));
            photoLayout.setVisibility(View.GONE);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            titleView.setText(currentGroup.getName());
            titleView.setTextColor(Color.parseColor("#FF333333"));
            rightButton2.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
        }
    }

    /**
     * The menu depends on where the user is: the root uses menu_group_list, folders use
     * menu_groupfolder_list. MenuItemClickCallback maps the chosen entry to actions such as
     * openGroupMarket or openCreateGroup.
     */
    private void showMorePopup(final View anchor) {
        //检查account是否登录再加以后续响应操作
        boolean logining = accountBinder != null && accountBinder.requireLogin(hostActivity, 992, 0);
        if (logining) {
            return;
        }
        if (currentGroup == null) {
            return;
        }

        List<String> morePopupMenus = new ArrayList<>();
        if (isRootGroup()) {
            String[] menus = getResources().getStringArray(R.array.menu_group_list);
            morePopupMenus.addAll(Arrays.asList(menus));
        } else {
            String[] menus = getResources().getStringArray(R.array.menu_groupfolder_list);
            morePopupMenus.addAll(Arrays.asList(menus));
        }
        PopupMenu pop = new PopupMenu();
        pop.setItems(hostActivity, morePopupMenus);
        pop.show(anchor, Gravity.RIGHT | Gravity.TOP);
        pop.setOnMenuItemClickListener(new MenuItemClickCallback(this, pop));
    }

    final void openInvitationCode() {
        Intent intent = new Intent(hostActivity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        // Started through the host activity, so its result goes to the activity's onActivityResult
        // rather than straight to this fragment.
        hostActivity.startActivityForResult(intent, 0x379);
    }

    final void openGroupMarket() {
        // Opens the group market in the in-app web viewer with its client tool turned on.
        WebViewerParams params = new WebViewerParams();
        params.setTitle(getString(R.string.menu_group_list_group_market));
        params.setUrl("http://group.yd.service.example/app/circle/market");
        params.setUseClientTool(1);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }


    @Override
    public void onLoadStart(GroupManager.LoadMode loadMode) {
        // Both spinners are hidden first, then only the one that suits the mode is shown: the
        // footer spinner for LOAD, the full-screen one for REFRESH, and none for SYNC.
        if (loadingView == null || isFinishing()) {
            return;
        }
        reloadView.setVisibility(View.GONE);

        footLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (loadMode.equals(GroupManager.LoadMode.LOAD)) {
            footLoadingView.setVisibility(View.VISIBLE);
        } else if (loadMode.equals(GroupManager.LoadMode.REFRESH)) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished2(GroupManager.LoadMode loadMode) {
        // Called when any GroupManager load ends; it stops a running pull-to-refresh and hides
        // both spinners whatever the mode.
        if (loadingView == null || isFinishing()) {
            return;
        }
        if (listView.isRefreshing()) {
            listView.refreshComplete();
        }
        footLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStarted(GroupManager.LoadMode mode, String content) {
        // Despite its name, this receives GroupManager's loaded data. LOAD re-resolves the current
        // folder in the new tree, falling back to the root when it is gone, and switches to it
        // with a forced topic reload.
        if (loadingView == null || isFinishing()) {
            return;
        }

        if (mode.equals(GroupManager.LoadMode.LOAD)) {
            // Cached topic pages belong to the previous tree, so they are dropped before the view
            // is rebuilt.
            clearCaches();
            // 更新当前组
            Group group = GroupManager.getInstance(getActivity()).findGroup(currentGroup.getId());
            if (group == null) {
                group = GroupManager.getInstance(getActivity()).getRootGroup();
            }
            currentGroup = group;
            switchToGroup(currentGroup, true, true);
        } else if (mode.equals(GroupManager.LoadMode.REFRESH)) {
            // A REFRESH keeps the current folder and reloads its rows with a forced topic reload.
            clearCaches();
            loadGroupData(true);
        } else if (mode.equals(GroupManager.LoadMode.SYNC)) {
            // SYNC rebuilds without forcing topics, but leaves a list of exactly one row alone;
            // onItemClick's -65410 branch narrows the list to one row, and a sync would undo that.
            if (groups.size() != 1) {
                loadGroupData(false);
            }
        }
    }

    /**
     * pageCounts is kept; with pageIndexes empty, hasMoreDynamic compares 0 with the old count and
     * still reports more pages, so the next load starts again at page 1.
     */
    private void clearCaches() {
        // 清除动态缓存以及加载索引
        dynamicCache.clear();
        pageIndexes.clear();
    }

    @Override
    public void onLoadFailed(GroupManager.LoadMode loadMode, String content) {
        // Only failed LOAD and REFRESH are reported, and only to a logged-in user; the reload view
        // retries the same mode through LoadModeClickListener.
        if (loadingView == null || isFinishing()) {
            return;
        }
        if (loadMode.equals(GroupManager.LoadMode.LOAD) || loadMode.equals(GroupManager.LoadMode.REFRESH)) {
            LoginManager loginManager = LoginManager.getInstance(getActivity());
            if (loginManager.isLoggedIn()) {
                ToastUtils.showText(hostActivity, content);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new LoadModeClickListener(this, loadMode));
            }
        }
    }

    @Override
    public void onChanged() {
        // Search rows are objects the fragment mutates itself, so a redraw is enough; in folder
        // mode the folder is re-read from GroupManager and the topics are forced to reload.
        if (isSearchMode()) {
            adapter.notifyDataSetChanged();
        } else {
            loadGroupData(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Toolbar buttons are matched by id, while the search bar and search footer are matched by
        // identity because they are inflated or constructed here without a known id.
        int id = view.getId();

        if (id == com.fanzhou.core.R.id.btnLeft) {
            goBack();
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            showMorePopup(view);
        } else if (id == com.fanzhou.core.R.id.btnRight2) {
            loadForwardHistory();
        } else if (view.equals(searchBarView)) {
            openGroupSearch();
        } else if (view.equals(footerTrigger)) {
            loadMoreSearchResults();
        } else if (id == R.id.rl_photo) {
            // 登录用户点击个人中心
            if (!ensureLoggedIn()) {
                // ensureLoggedIn returns true when it had to start the login screen, so the person
                // centre opens only for a user who is already logged in.
                openPersonCenter();
            }
        }
    }

    private void openGroupSearch() {
        startActivity(new Intent(hostActivity, GroupSearchActivity.class));
    }

    private void openPersonCenter() {
        startFragment(new Intent(hostActivity, PersonCenterFragment.class));
    }

    /**
     * Returns true when the user was not logged in and a login activity was started through the
     * app's login action.
     */
    private boolean ensureLoggedIn() {
        boolean needLogin = !LoginManager.getInstance(hostActivity).isLoggedIn();
        if (needLogin) {
            Intent intent = new Intent();
            intent.putExtra("animType", 2);
            intent.setAction(AppConfig.ACTION_LOGIN);
            hostActivity.startActivity(intent);
        }
        return needLogin;
    }

    private void loadForwardHistory() {
        // 检查account是否登录再加以后续响应操作
        boolean logining = accountBinder != null && accountBinder.requireLogin(hostActivity, 992, 0);
        // forwardLoading keeps a second tap from starting another history thread while one is
        // still running.
        if (!logining && !forwardLoading) {
            forwardLoading = true;
            ForwardHistoryLoader historyLoader = new ForwardHistoryLoader(this);
            new Thread(historyLoader).start();
        }
    }

    /**
     * The group goes in as the "groupInfo" parcel under an "args" bundle. The result returns under
     * REQUEST_CREATE_TOPIC, and onActivityResult then opens the group named in the result.
     */
    final void openCreateTopic(Group group) {
        Bundle params = new Bundle();
        params.putParcelable("groupInfo", group);
        params.putInt("from", 61221);
        Intent intent = new Intent(hostActivity, CreateTopicActivity.class);
        intent.putExtra("args", params);
        hostActivity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
    }

    /**
     * Puts search paging back to its start: the cached results and total are cleared and the
     * load-more footer is enabled and set loading. The visible groups list is left as it is.
     */
    final void resetSearchResults() {
        footerTrigger.showFooter();
        loadMoreFooter.setLoadEnable(true);

        searchResults.clear();
        totalCount = 0;
        loadMoreFooter.setLoadEnable(true);
        loadMoreFooter.startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps are dropped so one row does not open twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Group) {
            Group group = (Group) obj;
            // Rows are dispatched on getIsFolder: 0 opens the group, 1 enters it as a folder
            // (logged through ResourceLogManager), -65409 marks rows from search results, which
            // may need a join request, and -65408 does nothing.
            if (group.getIsFolder() == -65408) {
                return;
            } else if (group.getIsFolder() == 0) {
                openGroup(group);
            } else if (group.getIsFolder() == 1) {
                ResourceLogManager.getInstance().uploadGroup(getActivity(), group);
                switchToGroup(group, false, true);
            } else if (group.getIsFolder() == -65409) {
                // 点进小组
                openGroupOrJoin(group);
            } else if (group.getIsFolder() == -65410) {
                // The -65410 row narrows the list to itself; tapping it again while it is the only
                // row reloads the full folder.
                if (groups.size() == 1) {
                    loadGroupData(false);
                } else {
                    groups.clear();
                    groups.add(group);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (obj instanceof DynamicDataInfo) {
            DynamicDataInfo info = (DynamicDataInfo) obj;
            // Type -65411 is the placeholder that loadDynamicItems puts at the top of the feed, so
            // it opens nothing.
            if (info.getType() == -65411) {
                return;
            }
            openTopic(info);
        } else if (obj instanceof GroupSpecialItem) {
            GroupSpecialItem specialItem = (GroupSpecialItem) obj;
            // Shortcuts are matched by display name against the strings they were built from in
            // onAttach.
            if (StringUtils.isEqual(specialItem.getName(), getString(R.string.group_unit_portal))) {
                openUnitPortal();
            } else if (StringUtils.isEqual(specialItem.getName(), getString(R.string.group_my_course))) {
                openCoursePage();
            } else if (StringUtils.isEqual(specialItem.getName(), getString(R.string.group_mobile_library))) {
                openLibraryPage();
            } else if (StringUtils.isEqual(specialItem.getName(), getString(R.string.group_live))) {
                openLivePage();
            } else if (StringUtils.isEqual(specialItem.getName(), getString(R.string.group_office))) {
                openOfficePage();
            }
        }

        // Any tap in search mode records the current keyword, even when the tapped row did
        // nothing.
        if (isSearchMode()) {
            saveSearchHistory();
        }
    }

    /**
     * Only the office page checks the login gate first; the live and library pages open without
     * it.
     */
    private void openOfficePage() {
        boolean logining = accountBinder != null && accountBinder.requireLogin(hostActivity, 992, 0);
        if (logining) {
            return;
        }
        String officeUrl = UrlBuilder.getOfficeUrl();
        WebViewerParams params = new WebViewerParams();
        params.setUrl(officeUrl);
        params.setTitle(getString(R.string.group_office));
        params.setUseClientTool(1);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }

    private void openLivePage() {
        String liveUrl = UrlBuilder.getLiveUrl();
        WebViewerParams params = new WebViewerParams();
        params.setUrl(liveUrl);
        params.setTitle(getString(R.string.group_live));
        params.setUseClientTool(1);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }

    private void openLibraryPage() {
        // The library URL is built from the current unit's dxfid, so a current unit must exist
        // when this runs.
        String toLibUrl = UrlBuilder.getMobileLibraryUrl(LoginManager.getInstance(hostActivity).getCurrentUnit().getDxfid());
        WebViewerParams params = new WebViewerParams();
        params.setUrl(toLibUrl);
        params.setTitle(getString(R.string.group_mobile_library));
        params.setUseClientTool(1);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }

    private void openCoursePage() {
        // The course list is hosted in ContainerFragmentActivity, which gets the fragment class
        // name and a "toolBar" flag of 1.
        Intent intent = new Intent(hostActivity, ContainerFragmentActivity.class);
        intent.putExtra("class", CourseResourceFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("toolBar", 1);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }


    private void openUnitPortal() {
        startFragment(new Intent(hostActivity, UnitHomeFragment.class));
    }

    /**
     * Opens the topic with "from" set to 5; the recommended type is chosen when getIsRecom() is 1
     * and the normal type otherwise. openTopicReply builds the same bundle but with "from" 2 and
     * reply mode on.
     */
    private void openTopic(DynamicDataInfo info) {
        Bundle params = new Bundle();
        params.putParcelable("topic", info.getTopic());
        params.putInt("topicId", info.getTopic().getId());
        params.putString("groupId", "" + info.getTopic().getCircleId());
        params.putString("groupName", info.getTopic().getCircleName());
        params.putInt("from", 5);
        if (info.getIsRecom() == 1) {
            params.putInt(CommonConstants.TYPE_KEY, CommonConstants.TYPE_RECOM);
        } else {
            params.putInt(CommonConstants.TYPE_KEY, CommonConstants.TYPE_NORMAL);
        }
        Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
        intent.putExtra("args", params);
        hostActivity.startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only plain groups (0) and folders (1) can be edited; other rows give back the long press
        // so it is not consumed.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Group) {
            Group group = (Group) obj;
            if (group.getIsFolder() != 0 && group.getIsFolder() != 1) {
                return false;
            }
            // File and folder
            openGroupEditor(group.getTop());
            return true;
        }
        return false;
    }

    // 移动小组

    @Override
    public void onEnter(Group group) {
        // The swiped row is closed first so it does not stay open behind the move editor.
        listView.closeOpenedItems();
        openMoveEditor(group);
    }

    // 退出或解散小组

    @Override
    public void onMove(Group group) {
        confirmDismissGroup(group);
    }

    // 加入小组

    @Override
    public void onTop(Group group) {
        requestJoin(group);
    }

    // 编辑文件夹

    @Override
    public void onUnpin(Group group) {
        // The folder goes in a bundle with option "edit", and the editor is started from the
        // activity under REQUEST_EDIT_FOLDER.
        listView.closeOpenedItems();
        Intent intent = new Intent(hostActivity, GroupFolderEditorActivity.class);
        Bundle args = new Bundle();
        args.putString("option", "edit");
        args.putParcelable("folder", group);
        intent.putExtra("args", args);
        getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    // 删除文件夹

    @Override
    public void onQuit(Group group) {
        confirmDeleteFolder(group);
    }

    // 置顶

    @Override
    public void onDismiss(Group group) {
        requestTop(group);
    }

    // 取消置顶

    @Override
    public void onEdit(Group group) {
        requestCancelTop(group);
    }

    //切换置顶状态

    @Override
    public void onDelete(Group model) {
        requestToggleTop(model);
    }

    /**
     * destroyLoader runs first because initLoader would otherwise hand back an existing loader
     * with this id and its old arguments. The spinner stays up and the back button stays off until
     * GroupLoaderCallback.handleResult undoes both.
     */
    private void requestTop(Group group) {
        getLoaderManager().destroyLoader(LOADER_TOP_SET);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getSetTopUrl(userInfo.getId(), group.getId()));
        getLoaderManager().initLoader(LOADER_TOP_SET, args, new GroupLoaderCallback(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    private void requestCancelTop(Group group) {
        getLoaderManager().destroyLoader(LOADER_TOP_CANCEL);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getCancelTopUrl(userInfo.getId(), group.getId()));
        getLoaderManager().initLoader(LOADER_TOP_CANCEL, args, new GroupLoaderCallback(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    private void requestToggleTop(Group group) {
        // The requested state is the opposite of the current one: a group with top 0 asks for 1
        // and any other value asks for 0.
        int top = group.getTop() == 0 ? 1 : 0;
        getLoaderManager().destroyLoader(LOADER_TOP_TOGGLE);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getToggleTopUrl(userInfo.getId(), group.getId(), top));
        getLoaderManager().initLoader(LOADER_TOP_TOGGLE, args, new GroupLoaderCallback(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    private void confirmDismissGroup(Group group) {
        // A dismiss flag of 1 in GroupAuth means the user may dismiss the group, so the dialog and
        // requestDismissOrQuit both choose dismiss over quit; any other value means quit.
        int isDisMiss = group.getGroupAuth().getDismiss() == 1 ? 1 : 0;// 1:解散 0:退出

        ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
        confirmDialog.setMessage(String.format("真的要%s小组吗(>\ufe4f<)", isDisMiss != 0 ? "解散" : "退出"));
        confirmDialog.setNegativeButton("取消", new DismissDialogClickListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new QuitConfirmClickListener(this, group));
        confirmDialog.show();
    }

    /**
     * Run from QuitConfirmClickListener after the user confirms; it rebuilds the loader the same
     * way as requestTop.
     */
    final void requestDismissOrQuit(Group group) {
        getLoaderManager().destroyLoader(LOADER_QUIT_GROUP);

        Bundle args = new Bundle();
        String apiUrl;
        if (group.getGroupAuth().getDismiss() == 1) {
            apiUrl = UrlBuilder.getDismissGroupUrl(userInfo.getId(), group.getId());
        } else {
            apiUrl = UrlBuilder.getQuitGroupUrl(userInfo.getId(), group.getId());
        }
        args.putString("apiUrl", apiUrl);

        getLoaderManager().initLoader(LOADER_QUIT_GROUP, args, new GroupLoaderCallback(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    // 根据“是否需要审批”决定直接加入还是弹出页面
    private void requestJoin(Group group) {
        // Groups with getIsCheck() of 1 go through the join-request popup; others are joined
        // directly with the uid from UrlBuilder. Unlike the other requests, this path leaves the
        // back button enabled.
        if (group.getIsCheck() == 1) {
            // 需要审批
            showJoinRequest(group);
        } else {
            getLoaderManager().destroyLoader(LOADER_CHECK_JOIN);
            Bundle args = new Bundle();
            String url = UrlBuilder.getJoinGroupUrl(UrlBuilder.getUid(getActivity()), group.getId());
            args.putString("apiUrl", url);
            getLoaderManager().initLoader(LOADER_CHECK_JOIN, args, new GroupLoaderCallback(group));
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    private void confirmDeleteFolder(Group group) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        dialog.setMessage("真的要删除文件夹吗(>\ufe4f<)");
        dialog.setNegativeButton("取消", new DismissDialogClickListener(this, dialog));

        dialog.setPositiveButton("确定", new GroupActionClickListener(this, group));
        dialog.show();
    }

    /**
     * Run from GroupActionClickListener after the delete dialog is confirmed.
     */
    final void requestDeleteFolder(Group group) {
        getLoaderManager().destroyLoader(LOADER_DELETE_FOLDER);

        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getDeleteFolderUrl(userInfo.getId(), group.getId()));

        getLoaderManager().initLoader(LOADER_DELETE_FOLDER, args, new GroupLoaderCallback(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    /**
     * The move editor takes a list of ids; this passes just the one group, with its bbs id, folder
     * flag and parent folder id.
     */
    private void openMoveEditor(Group group) {
        GroupId id = new GroupId();
        id.setId(group.getId());
        id.setBbsId(group.getBbsid());
        id.setIsFolder(group.getIsFolder());
        id.setFolderId(group.getFolderId());

        ArrayList<GroupId> ids = new ArrayList<GroupId>();
        ids.add(id);
        GroupListEditorLauncher.openMoveEditor(getActivity(), ids, REQUEST_MOVE_GROUP);
    }

    /**
     * The id fields come from currentGroup while top is supplied by the caller.
     */
    final void openGroupEditor(int top) {
        GroupId id = new GroupId();
        id.setId(currentGroup.getId());
        id.setBbsId(currentGroup.getBbsid());
        id.setIsFolder(currentGroup.getIsFolder());
        id.setFolderId(currentGroup.getFolderId());

        GroupListEditorLauncher.openEditorForEdit(getActivity(), id, top, REQUEST_EDIT_GROUP);
    }

    final void openGroupCategory() {
        // Builds a non-public category entry titled with grouplist_title and opens
        // GroupCategoryFragment with its top bar shown.
        GroupCate group = new GroupCate();
        group.setCateName(getString(R.string.grouplist_title));
        group.setIspublic(0);

        if (group != null) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCategoryFragment.class.getName());
            Bundle args = new Bundle();
            args.putSerializable("cate", group);
            args.putBoolean("isShowTopBar", true);
            intent.putExtra("data", args);
            startActivity(intent);
        }
    }

    final void openCreateGroup() {
        Intent intent = new Intent(getActivity(), CreateNewGroupActivity.class);
        // A new group goes into the current folder, with "0" as the folder id when no folder is
        // set.
        intent.putExtra("folderid", currentGroup == null ? "0" : currentGroup.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh asks GroupManager for a SYNC, whose result comes back through
        // onLoadStarted.
        GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.SYNC);
    }

    @Override
    public void onCompleteInBackground(int which, Result result) {
        // Called by each DataLoader that GroupLoaderCallback creates. An empty raw body is left
        // unparsed, and the loader id picks the parser: status-only actions, group lists for
        // search, topic lists for feed pages.
        if (StringUtils.isEmpty(result.getRawData())) {
            return;
        }

        switch (which) {
            case LOADER_QUIT_GROUP: // 退群
            case LOADER_CHECK_JOIN:
            case LOADER_DELETE_FOLDER:
            case LOADER_TOP_SET:
            case LOADER_TOP_CANCEL:
            case LOADER_TOP_TOGGLE:
            case LOADER_ATTENTION: //关注圈子的接口
            case LOADER_PRAISE: //动态点赞
            case LOADER_SHIELD: {
                parseStatus(which, result);
                break;
            }
            case LOADER_SEARCH_GROUPS: {
                parseGroups(result);
                break;
            }
            case LOADER_GROUP_TOPICS: {
                parseDynamicList(result);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void parseDynamicList(Result result) {
        DataParser.parseList(hostActivity, result, DynamicDataInfo.class);
    }

    private void parseStatus(int which, Result result) {
        DataParser.parseResultStatus(hostActivity, result);
    }

    private void parseGroups(Result result) {
        DataParser.parseList(hostActivity, result, Group.class);
    }

    /**
     * Receives whichever of group and info the callback was built with; the search branch needs
     * neither.
     */
    private void dispatchLoaderResult(int which, Result result, Group group, DynamicDataInfo info) {
        switch (which) {
            case LOADER_QUIT_GROUP: {
                handleDismissResult(result, group);
                break;
            }
            case LOADER_CHECK_JOIN: {
                handleJoinResult(result, group);
                break;
            }
            case LOADER_DELETE_FOLDER: {
                handleDeleteFolderResult(result, group);
                break;
            }
            case LOADER_SEARCH_GROUPS: {
                handleSearchResult(result);
                break;
            }
            case LOADER_TOP_SET: {
                handleTopSetResult(result, group);
                break;
            }
            case LOADER_TOP_CANCEL: {
                handleTopCancelResult(result, group);
                break;
            }
            case LOADER_TOP_TOGGLE: {
                handleTopToggleResult(result, group);
                break;
            }
            case LOADER_GROUP_TOPICS: {
                handleDynamicPage(result, group);
                break;
            }
            case LOADER_ATTENTION: {
                handleAttentionResult(result, info);
                break;
            }
            case LOADER_PRAISE: {
                handlePraiseResult(result, info);
                break;
            }
            case LOADER_SHIELD: {
                handleShieldResult(result, info);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * After a successful block, every cached topic from that circle is removed and the feed is
     * rebuilt.
     */
    private void handleShieldResult(Result result, DynamicDataInfo info) {
        if (result.getStatus() == 1) {
            // 屏蔽成功
            removeCircleItems(info.getCircle().getId());
        }
    }

    /**
     * Scans every group's cached pages, not just the current one, so the blocked circle disappears
     * in every folder; iterator.remove avoids a concurrent-modification error while scanning.
     */
    private void removeCircleItems(String circleId) {
        for (Map.Entry<Long, List<DynamicDataInfo>> entry : dynamicCache.entrySet()) {
            List<DynamicDataInfo> datas = entry.getValue();
            if (datas == null) {
                continue;
            }
            Iterator<DynamicDataInfo> iterator = datas.iterator();
            while (iterator.hasNext()) {
                DynamicDataInfo item = iterator.next();
                if (StringUtils.isEqual(item.getCircle().getId(), circleId)) {
                    iterator.remove();
                }
            }
        }
        refreshDynamicList(currentGroup);
    }

    /**
     * The local topic is not changed here. Both GroupManager notifications lead back to
     * onCountChanged or onTipCountChanged, which call updatePraise to flip the cached state.
     */
    private void handlePraiseResult(Result result, DynamicDataInfo info) {
        if (result.getStatus() == 1) {
            // 点赞成功后通知更新点赞状态
            Topic4Newest topic = info.getTopic();
            if (topic.getIsPraise() == 0) {
                GroupManager.getInstance(getActivity()).notifyCountChanged(topic.getId());
            } else {
                GroupManager.getInstance(getActivity()).notifyTipCountChanged(topic.getId());
            }
            ToastUtils.showText(hostActivity, result.getMessage());
        } else {
            ToastUtils.showText(hostActivity, result.getMessage());
        }
    }

    /**
     * Flips praise state on every cached copy of the topic across groups. Example: isPraise 0 with
     * 5 praises becomes isPraise 1 with 6; from isPraise 1 with 6 it goes back to 0 with 5.
     */
    private void updatePraise(int topicId) {
        Map<Long, List<DynamicDataInfo>> entries = dynamicCache;
        for (Map.Entry<Long, List<DynamicDataInfo>> entry : entries.entrySet()) {
            List<DynamicDataInfo> dynamicInfos = entry.getValue();
            if (dynamicInfos == null) {
                continue;
            }
            for (DynamicDataInfo item : dynamicInfos) {
                Topic4Newest topic = item.getTopic();
                if (topic.getId() != topicId) {
                    continue;
                }
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setPraise_count(topic.getPraise_count() - 1);
                    topic.setIsPraise(0);
                }
            }
        }
        refreshDynamicList(currentGroup);
    }

    /**
     * On success, follow state is flipped for every item in the current group's cache that belongs
     * to the same circle, and the feed is rebuilt; the server message is shown either way.
     */
    private void handleAttentionResult(Result result, DynamicDataInfo info) {
        if (result.getStatus() == 1) {
            List<DynamicDataInfo> dynamicInfos = dynamicCache.get(GroupDetailLauncher.getGroupKey(currentGroup));
            if (!dynamicInfos.isEmpty()) {
                for (DynamicDataInfo item : dynamicInfos) {
                    Group4Newest dynamicGroup = item.getCircle();
                    if (!StringUtils.isEqual(dynamicGroup.getId(), info.getCircle().getId())) {
                        continue;
                    }
                    if (dynamicGroup.getAttention() == 0) {
                        dynamicGroup.setAttention(1);
                    } else {
                        dynamicGroup.setAttention(0);
                    }
                }
            }
            ToastUtils.showText(hostActivity, result.getMessage());
            refreshDynamicList(currentGroup);
        } else {
            ToastUtils.showText(hostActivity, result.getMessage());
        }
    }

    /**
     * Merges one topic page into the group's cache. Example: the first page stores the list and
     * sets the next index to 2; each later page removes topics already cached and adds 1 to the
     * index.
     */
    private void handleDynamicPage(Result result, Group group) {
        if (result.getStatus() == 1) {
            // A forced reload starts the group over, so this response is stored as a new first
            // page.
            if (forceReload) {
                // 需要重置
                dynamicCache.remove(GroupDetailLauncher.getGroupKey(group));
                pageIndexes.remove(GroupDetailLauncher.getGroupKey(group));
                pageCounts.remove(GroupDetailLauncher.getGroupKey(group));
            }

            ListData<DynamicDataInfo> listData = (ListData<DynamicDataInfo>) result.getData();
            List<DynamicDataInfo> list = listData.getList();
            if (dynamicCache.containsKey(GroupDetailLauncher.getGroupKey(group))) {
                // 加载更多时去除已载入的重复帖子
                List<DynamicDataInfo> array = dynamicCache.get(GroupDetailLauncher.getGroupKey(group));
                Iterator<DynamicDataInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final DynamicDataInfo inInfo = iterator.next();
                    for (DynamicDataInfo item : array) {
                        // Only type 1 items are compared by topic id; other item types are kept
                        // even when repeated.
                        if (inInfo.getType() == 1
                                && inInfo.getTopic().getId() == item.getTopic().getId()) {
                            iterator.remove();
                            break;
                        }
                    }

                }

                // The index moves on even when every topic turned out to be a duplicate.
                int pageIndex = pageIndexes.get(GroupDetailLauncher.getGroupKey(group)) + 1;
                pageIndexes.put(GroupDetailLauncher.getGroupKey(group), pageIndex);
                pageCounts.put(GroupDetailLauncher.getGroupKey(group), listData.getPageCount());
                // When dedup emptied the page, the next page is requested at once so the user
                // still sees new items.
                if (list.isEmpty()) {
                    // 去重后本页为空，继续加载下一页
                    loadDynamicPage(group);
                } else {
                    array.addAll(list);
                }
            } else {
                // The first page of a group starts its cache; page 1 has just been loaded, so 2 is
                // the next page to request.
                List<DynamicDataInfo> array = new ArrayList<>();
                array.addAll(list);
                dynamicCache.put(GroupDetailLauncher.getGroupKey(group), array);
                pageIndexes.put(GroupDetailLauncher.getGroupKey(group), 2);
                pageCounts.put(GroupDetailLauncher.getGroupKey(group), listData.getPageCount());
            }

            refreshDynamicList(currentGroup);
        }
        // Reset whatever the status, so a failed forced reload does not leave isLoading reporting
        // true.
        forceReload = false;
    }

    /**
     * A successful join always reloads GroupManager's list. In search mode the row is also updated
     * in place, because search rows are not rebuilt from that list.
     */
    private void handleJoinResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 刷新列表
            GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);

            // 搜索模式下手动更新小组状态
            if (isSearchMode()) {
                // Folder flag 0 makes the next tap open the group directly, and a quit flag of 1
                // lets the row offer leaving.
                group.setIsFolder(0);
                group.setStatus_join(1);
                if (group.getGroupAuth() == null) {
                    group.setGroupAuth(new GroupAuth());
                }
                group.getGroupAuth().setQuit(1);
                joinedGroups.add(group);
                adapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    /**
     * In folder mode the reload that follows comes from GroupManager after clearGroupTips; search
     * rows are reset to their unjoined search form by hand.
     */
    private void handleDismissResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 隐藏滑动菜单
            listView.closeOpenedItems();

            if (isSearchMode()) {
                // 退出（解散）后刷新列表
                GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);

                group.setIsFolder(-65409);
                group.setStatus_join(0);
                group.setTop(0);

                // A dismissed group no longer exists, so its row leaves the results; a group the
                // user only quit stays listed and can be joined again.
                if (group.getGroupAuth().getDismiss() == 1) {
                    for (Group item : groups) {
                        if (StringUtils.isEqual(item.getId(), group.getId())) {
                            groups.remove(item);
                            break;
                        }
                    }
                }
                for (Group item : joinedGroups) {
                    if (StringUtils.isEqual(item.getId(), group.getId())) {
                        joinedGroups.remove(item);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                GroupManager.getInstance(hostActivity).clearGroupTips(hostActivity, group);
            }
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    /**
     * On success the swiped row is closed and the folder's tips are cleared in GroupManager; the
     * server message is shown either way.
     */
    private void handleDeleteFolderResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 隐藏滑动菜单
            listView.closeOpenedItems();
            GroupManager.getInstance(hostActivity).clearGroupTips(hostActivity, group);
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    /**
     * Folder rows are rebuilt by the REFRESH load; search rows are not part of that tree, so their
     * top flag is set here.
     */
    private void handleTopSetResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 隐藏滑动菜单
            listView.closeOpenedItems();
            // 刷新列表
            GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);

            if (isSearchMode()) {
                group.setTop(1);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    private void handleTopCancelResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 隐藏滑动菜单
            listView.closeOpenedItems();
            // 刷新列表
            GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);

            if (isSearchMode()) {
                group.setTop(0);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    private void handleTopToggleResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            // 隐藏滑动菜单
            listView.closeOpenedItems();
            // 刷新列表
            GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);

            if (isSearchMode()) {
                // Flips the local flag the same way requestToggleTop chose the value it sent.
                group.setTop(group.getTop() == 0 ? 1 : 0);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(hostActivity, result.getMessage());
    }

    /**
     * Handles one search page. The footer's loading state ends first, then the results are added
     * to the cache and appended to the list after dedup.
     */
    private void handleSearchResult(Result result) {
        loadMoreFooter.loadFinished();
        if (result.getStatus() == 1) {
            ListData<Group> listData = (ListData<Group>) result.getData();
            // Example: with a total of 45 and 20 per page, the third response brings searchResults
            // to 45, and the footer switches to showing no more results.
            totalCount = listData.getAllCount();

            // Filter duplicate
            List<Group> _groups = new ArrayList<>();
            _groups.addAll(listData.getList());
            // 缓存结果列表，用于分页
            searchResults.addAll(listData.getList());
            if (searchResults.size() >= totalCount) {
                loadMoreFooter.showNoMore();
            }

            // Drops results whose id is already a listed row, so pages that overlap do not show a
            // group twice.
            for (Group group : groups) {
                for (Iterator<Group> iterator = _groups.iterator(); iterator.hasNext(); ) {
                    Group searchGroup = iterator.next();
                    if (StringUtils.isEqual(searchGroup.getId(), group.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // New rows get the search-result flag, so tapping them goes through openGroupOrJoin.
            for (Group group : _groups) {
                group.setIsFolder(-65409);
            }

            groups.addAll(_groups);
            adapter.notifyDataSetChanged();
            if (groups.isEmpty()) {
                noDataTipView.setText("没有找到检索内容，换个关键词试试吧");
                noDataTipView.setVisibility(View.VISIBLE);
            } else {
                noDataTipView.setVisibility(View.GONE);
            }
        } else {
            // A failed page shows the empty tip only when nothing is listed yet; with rows already
            // shown, the footer switches to no more results.
            if (groups.isEmpty()) {
                noDataTipView.setText("没有找到检索内容，换个关键词试试吧");
                noDataTipView.setVisibility(View.VISIBLE);
                loadMoreFooter.setLoadEnable(false);
            } else {
                noDataTipView.setVisibility(View.GONE);
                loadMoreFooter.showNoMore();
            }
        }
    }

    /**
     * Re-reads the current folder from GroupManager, because its children may have changed; when
     * the folder has gone, the root is shown with its saved scroll position cleared.
     */
    private void loadGroupData(boolean needReload) {
        if (currentGroup == null) {
            return;
        }

        Group group = GroupManager.getInstance(hostActivity).findGroup(currentGroup.getId());
        if (group != null) {
            // The position is saved before showGroup so the same folder returns to where the user
            // was.
            saveScrollPosition();
            showGroup(group, needReload);
        } else {
            switchToGroup(GroupManager.getInstance(hostActivity).getRootGroup(), true, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reloads GroupManager's list only when the child activity reports a change;
        // every branch needs RESULT_OK.
        if (requestCode == REQUEST_EDIT_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle resultData = data.getBundleExtra("result");
                resultData.getString("option");
                Group group = resultData.getParcelable("folder");
                // The edited folder is handed to GroupManager, and GroupRenameCallback gets the
                // outcome when the folder matches a known group.
                GroupManager.getInstance(hostActivity).refreshIfMatched(hostActivity, group, new GroupRenameCallback(this));
            }
        } else if (requestCode == REQUEST_MOVE_GROUP) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle resultData = data.getBundleExtra("result");
                ArrayList<Group> groups = resultData.getParcelableArrayList("newFolderList");
                boolean moved = resultData.getBoolean("moved", false);

                // Reloads when the editor moved anything or created folders.
                if (moved || !groups.isEmpty()) {
                    GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);
                }
            }
        } else if (requestCode == REQUEST_EDIT_GROUP) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle resultData = data.getBundleExtra("result");
                boolean changed = resultData.getBoolean("changed", false);
                if (changed) {
                    GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);
                }
            }
        } else if (requestCode == REQUEST_REFRESH_GROUP) {
            if (resultCode == Activity.RESULT_OK) {
                GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.REFRESH);
            }
        } else if (requestCode == REQUEST_CREATE_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Group group = data.getParcelableExtra("group");
                if (group != null) {
                    openGroup(group);
                }
            }
        } else if (WalletLauncher.isCaptureResult(requestCode, resultCode, data)) {
            // A scan result from WalletLauncher's capture screen opens the add-by-QR page with the
            // scanned text.
            Intent intent = new Intent(hostActivity, AddGroupByQRCodeActivity.class);
            intent.putExtra("CaptureIsbn", data.getStringExtra("CaptureIsbn"));
            startActivity(intent);
        }
    }

    /**
     * Stores the first visible row under the current folder's key; no-op before the list exists.
     */
    private void saveScrollPosition() {
        if (scrollPositions == null || currentGroup == null || listView == null) {
            return;
        }
        scrollPositions.put(GroupDetailLauncher.getGroupKey(currentGroup), listView.getFirstVisiblePosition());
    }

    private void clearScrollPosition() {
        if (scrollPositions == null || currentGroup == null) {
            return;
        }
        scrollPositions.remove(GroupDetailLauncher.getGroupKey(currentGroup));
    }

    /**
     * Returns 0 when nothing is saved for the folder, which is the top of the list.
     */
    private int getScrollPosition() {
        if (scrollPositions == null || currentGroup == null) {
            return 0;
        }

        Integer index = scrollPositions.get(GroupDetailLauncher.getGroupKey(currentGroup));
        return index == null ? 0 : index;
    }

    private void openGroup(Group group) {
        GroupDetailLauncher.launchGroup(getActivity(), group);
    }

    /**
     * Going into a folder (isForward false) saves the parent's position so coming back restores
     * it. Moving forward to a parent or after a reload clears the position saved for the group
     * being left.
     */
    private void switchToGroup(Group group, boolean isForward, boolean needReload) {
        if (group == null) {
            return;
        }
        if (isForward) {
            clearScrollPosition();
        } else {
            saveScrollPosition();
        }
        showGroup(group, needReload);
    }

    /**
     * Makes the group current and rebuilds all three adapter lists from it. Rows are filled only
     * for a logged-in user; a logged-out user sees only the root shortcuts.
     */
    private void showGroup(Group group, boolean needReload) {
        boolean loggedin = LoginManager.getInstance(getActivity()).isLoggedIn();
        if (group == null) {
            return;
        }
        // Read before the list changes, so the saved position is compared with where the list was.
        int lastIndex = listView.getFirstVisiblePosition();
        listView.closeOpenedItems();

        currentGroup = group;
        updateToolbar();

        if (isRootGroup()) {
            titleLabel.show();
        } else {
            titleLabel.hide();
        }

        boolean handled = true;
        // Shortcuts appear only at the root.
        if (isRootGroup()) {
            specialDisplayItems.clear();
            specialDisplayItems.addAll(specialItems);
        } else {
            // Don't display for other groups
            specialDisplayItems.clear();
        }
        if (loggedin) {
            // A group with a null child list gets an empty one, so the copy below and
            // AdapterCallback.getCount2 can read it.
            if (group.getList() == null) {
                group.setList(new ArrayList<>());
            }
            groups.clear();
            groups.addAll(group.getList());
            if (!groups.isEmpty()) {
                // handled is false when the group has no cached topics yet; the footer then starts
                // its own load, and updateLoadMore and the forced reload below are skipped.
                handled = loadDynamicItems(group);
            } else {
                dynamicItems.clear();
            }
        }

        adapter.notifyDataSetChanged();
        // 恢复该组记录的滚动位置
        int scrollPosition = getScrollPosition();
        // Resetting the adapter before setSelection moves the list to the saved row; when the list
        // is already there, nothing is reset.
        if (scrollPosition != lastIndex) {
            listView.setAdapter(adapter);
            listView.setSelection(scrollPosition);
        }
        if (!groups.isEmpty()) {
            // 清除空列表提示
            emptyListTipView.setVisibility(View.GONE);
            if (handled) {
                updateLoadMore();

                if (needReload) {
                    forceReloadDynamic();
                }
            }
        } else {
            // An empty folder shows its tip from the second empty showing on, and only when no
            // root shortcuts fill the screen.
            if (!initialLoadDone) {
                initialLoadDone = true;
            } else if (specialDisplayItems.isEmpty()) {
                emptyListTipView.setVisibility(View.VISIBLE);
            }
            loadMoreFooter.setLoadEnable(false);
        }
    }

    /**
     * Rebuilds dynamicItems from the group's cached topics. Returns true when a cache existed;
     * with no cache it sets the footer loading and returns false, so callers can tell a shown
     * cache from a load still pending.
     */
    private boolean loadDynamicItems(Group group) {
        boolean handled;
            dynamicItems.clear();
            List<DynamicDataInfo> cache = dynamicCache.get(GroupDetailLauncher.getGroupKey(group));
            if (cache != null) {
                dynamicItems.addAll(cache);
                // 列表头部占位项
                if (!dynamicItems.isEmpty()) {
                    DynamicDataInfo info = new DynamicDataInfo();
                    // onItemClick ignores this type, so the placeholder only takes up the first
                    // row of the feed.
                    info.setType(-65411);
                    dynamicItems.add(0, info);
                }
                // LiveIdCollector gets the cached list on a new thread each time the feed is
                // rebuilt.
                cacheDynamicItems(cache);
                handled = true;
            } else {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.startLoad();
                handled = false;
            }
        return handled;
    }

    private void cacheDynamicItems(List<DynamicDataInfo> dynamics) {
        LiveIdCollector collector = new LiveIdCollector(this, dynamics);
        new Thread(collector).start();
    }

    /**
     * Used after any cache change (paging, praise, follow, block, live status) to redraw the
     * current folder's feed.
     */
    private void refreshDynamicList(Group group) {
        boolean handled = loadDynamicItems(group);
        adapter.notifyDataSetChanged();
        if (handled) {
            updateLoadMore();
        }
    }

    /**
     * The footer is off for an empty folder; otherwise it stays enabled and shows either idle,
     * ready to load more, or no more pages.
     */
    private void updateLoadMore() {
        if (groups.isEmpty()) {
            loadMoreFooter.setLoadEnable(false);
        } else if (hasMoreDynamic(currentGroup)) {
            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.loadFinished();
        } else {
            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.showNoMore();
        }
    }

    /**
     * A group with no entries counts as 0 pages and next index 0, which is 0 <= 0 and so true.
     * Example: after the first of 3 pages the index is 2 and 2 <= 3 means more; at index 4 it
     * means none.
     */
    private boolean hasMoreDynamic(Group group) {
        int pageCount = pageCounts.containsKey(GroupDetailLauncher.getGroupKey(group)) ? pageCounts.get(GroupDetailLauncher.getGroupKey(group)) : 0;
        int pageIndex = pageIndexes.containsKey(GroupDetailLauncher.getGroupKey(group)) ? pageIndexes.get(GroupDetailLauncher.getGroupKey(group)) : 0;
        return pageIndex <= pageCount;
    }

    /**
     * With no pages left and no forced reload this only updates the footer. Otherwise it
     * re-creates the topic loader with the next page for the group, or page 1 when forceReload is
     * set.
     */
    final void loadDynamicPage(Group wantedGroup) {
        if (!hasMoreDynamic(wantedGroup) && !forceReload) {
            updateLoadMore();
        } else {
            getLoaderManager().destroyLoader(LOADER_GROUP_TOPICS);
            Bundle args = new Bundle();
            int pageIndex = 1;
            if (!forceReload && pageIndexes.containsKey(GroupDetailLauncher.getGroupKey(wantedGroup))) {
                pageIndex = pageIndexes.get(GroupDetailLauncher.getGroupKey(wantedGroup));
            }
            String apiUrl;
            // Key 0 is the root, which requests topics from all groups; other keys filter by the
            // group's id.
            if (GroupDetailLauncher.getGroupKey(wantedGroup) == 0) {
                // 罗列所有小组动态
                apiUrl = UrlBuilder.getTopicListUrl(hostActivity, 4, null, null, 0, pageIndex, PAGE_SIZE, null, null, null, 1);
            } else {
                // 具体到某一个组的动态
                apiUrl = UrlBuilder.getTopicListUrl(hostActivity, 4, null, null, 0, pageIndex, PAGE_SIZE, null, null, "" + wantedGroup.getId(), 1);
            }
            args.putString("apiUrl", apiUrl);
            getLoaderManager().initLoader(LOADER_GROUP_TOPICS, args, new GroupLoaderCallback(wantedGroup));
        }
    }

    /**
     * Only groups that are not joined and need approval get the request popup; joined groups and
     * open groups go straight to the group page.
     */
    private void openGroupOrJoin(Group group) {
        if (group.getStatus_join() != 1 && group.getIsCheck() == 1) {
            // 未加入且需要审批的组，显示申请弹框
            showJoinRequest(group);
        } else {
            openGroup(group);
        }
    }

    private void showJoinRequest(Group group) {
        // The popup runs its own request on REQUEST_JOIN_GROUP through this fragment's
        // LoaderManager and is anchored on the container view.
        JoinRequestPopup popup = new JoinRequestPopup(hostActivity, group, getLoaderManager(), REQUEST_JOIN_GROUP);
        popup.show(containerView, new GroupShareCallback(this));
    }

    /**
     * Moving up counts as a forward switch with reload, so the child's saved position is cleared
     * and the parent's topics are fetched again.
     */
    private void navigateToParent() {
        switchToGroup(currentGroup.getParent(), true, true);
    }

    /**
     * Going up is allowed only while the current group has a parent and is not the folder this
     * fragment was opened on, so a fragment opened on a folder never climbs above it.
     */
    private boolean canNavigateUp() {
        return currentGroup != null && currentGroup.getParent() != null &&
                (folder == null || !StringUtils.isEqual(folder.getId(), currentGroup.getId()));
    }

    @Override
    public boolean interceptBackPressed() {
        // Claims the back press whenever goBack would move up a level instead of leaving the
        // screen.
        if (canNavigateUp()) {
            return true;
        }
        return super.interceptBackPressed();
    }

    @Override
    public void goBack() {
        // 非根列表时返回上一级
        if (canNavigateUp()) {
            // Inside a folder, back moves to the parent; at the top it goes to the activity's back
            // handling.
            navigateToParent();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onAttach and onServiceConnected. Unbinding depends on the
        // binder having connected, and the live manager is released last.
        GroupManager.getInstance(getActivity()).removeLoadListener(this);
        GroupManager.getInstance(getActivity()).removeObserver(this);
        GroupManager.getInstance(getActivity()).removeTipListener(this);
        if (accountBinder != null) {
            accountBinder.removeListener((AccountListener) this);
            accountBinder.removeListener((LogoutListener) this);
        }
        if (accountBinder != null) {
            hostActivity.unbindService(this);
        }
        liveStatusManager.release();
        super.onDestroy();
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo expertUserInfo) {
        // Reset before the isAdded check, so even a detached fragment treats the next empty folder
        // as its first.
        initialLoadDone = false;
        if (!isAdded()) {
            return;
        }
        userInfo = LoginManager.getInstance(hostActivity).getCurrentUser();
        // A full LOAD follows login; its result comes through onLoadStarted, which rebuilds the
        // current folder.
        GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.LOAD);
        updateToolbar();
    }

    @Override
    public void onLoginFailed(LoginErrorInfo errorInfo) {

    }

    @Override
    public void onLogout() {
        if (!isAdded()) {
            return;
        }
        // All per-group caches belong to the old user, so they are dropped and GroupManager's tree
        // is reset.
        dynamicCache.clear();
        pageCounts.clear();
        pageIndexes.clear();
        scrollPositions.clear();
        flowerData = null;
        GroupManager.getInstance(hostActivity).reset();
        updateToolbar();
    }

    public void setSearchKeyword(String query) {
        // The keyword is trimmed and stored first; before the fragment is added, onCreateView runs
        // the search with it instead.
        keyword = query.trim();
        if (isAdded()) {
            doSearch();
        }
    }

    final void doSearch() {
        // A second call while a search is running is ignored.
        if (searching) {
            return;
        }
        searching = true;

        getLoaderManager().destroyLoader(LOADER_SEARCH_GROUPS);

        loadMoreFooter.setLoadEnable(false);
        footerTrigger.showFooter();

        String keyword = this.keyword;
        // An empty keyword clears the visible results and the flag, and GroupSearchTask is still
        // started below with that keyword.
        if (StringUtils.isEmpty(keyword)) {
            groups.clear();
            adapter.notifyDataSetChanged();
            searching = false;
        }

        // The worker gets the application context, so it does not hold the activity.
        Context appContext = getActivity().getApplicationContext();
        GroupSearchTask task = new GroupSearchTask(this, appContext, keyword);
        new Thread(task).start();
    }

    final void loadMoreSearchResults() {
        getLoaderManager().destroyLoader(LOADER_SEARCH_GROUPS);

        UserInfo userInfo = LoginManager.getInstance(hostActivity).getCurrentUser();
        String keyword = this.keyword;

        // The next page number comes from the results already cached. Example: 40 cached results
        // with 20 per page asks for page 3; 25 cached asks for page 2 (25 / 20 = 1, plus 1).
        String url = UrlBuilder.getSearchGroupUrl(userInfo.getId(), userInfo.getUnitId(), keyword, DEFAULT_MODE,
                searchResults.size() / PAGE_SIZE + 1, PAGE_SIZE);

        Bundle args = new Bundle();
        args.putString("apiUrl", url);

        getLoaderManager().initLoader(LOADER_SEARCH_GROUPS, args, new GroupLoaderCallback());
    }

    private void saveSearchHistory() {
        // Keeps search history under type 2: a keyword already stored gets its count raised and
        // its time updated, and a new one is inserted with count 1.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }

        SearchHistoryManager historyManager = SearchHistoryManager.getInstance(hostActivity);
        SearchHistory history = historyManager.find(2, keyword);
        if (history != null) {
            history.setCount(history.getCount() + 1);
            history.setTime(System.currentTimeMillis());
            historyManager.update(history);
        } else {
            SearchHistory newItem = new SearchHistory();
            newItem.setCount(1);
            newItem.setTime(System.currentTimeMillis());
            newItem.setKeyword(keyword);
            newItem.setType(2);
            historyManager.insert(newItem);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The same binder serves as login listener, logout listener and the ResourceOpener's login
        // checker.
        accountBinder = (AccountService.AccountBinder) service;
        accountBinder.addListener((AccountListener) this);
        accountBinder.addListener((LogoutListener) this);

        if (resourceOpener != null) {
            resourceOpener.setLoginChecker(accountBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginManager loginManager = LoginManager.getInstance(getActivity());
        // Only a logged-in user is synced, and live-status listening resumes only then; onPause
        // pauses it again.
        if (loginManager.isLoggedIn()) {
            syncGroups();
            liveStatusManager.resumeListening();
        }
    }

    private void syncGroups() {
        if (currentGroup != null) {
            // An empty root means nothing has loaded yet, so a full LOAD runs, with the footer
            // spinner shown if a load is already in progress; otherwise a lighter SYNC runs.
            if (GroupManager.getInstance(getActivity()).getRootGroup().getList().isEmpty()) {
                if (GroupManager.getInstance(hostActivity).isLoadingList()) {
                    footLoadingView.setVisibility(View.VISIBLE);
                }
                GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.LOAD);
            } else {
                GroupManager.getInstance(hostActivity).loadGroupList(hostActivity, GroupManager.LoadMode.SYNC);
            }
        }
    }

    @Override
    public void refresh() {
        // Refresh triggered from outside this fragment follows the same path as onResume, for
        // logged-in users only.
        LoginManager loginManager = LoginManager.getInstance(getActivity());
        if (loginManager.isLoggedIn()) {
            syncGroups();
        }
    }

    /**
     * Maps the adapter's feed-row events to fragment actions: a row tap or the praise hook opens
     * the topic's circle, the menu hook opens the popup, reply opens the creator's profile, share
     * opens the readers list, delete sends praise, and report opens the topic in reply mode.
     */
    private class AdapterCallback implements GroupListAdapter.DynamicListener {

        @Override
        public void onItemClick2(DynamicDataInfo info) {
            openCircle(info);
        }

        @Override
        public void onPraise(DynamicDataInfo info) {
            openCircle(info);
        }

        @Override
        public void onItemMenu(DynamicDataInfo info, View view) {
            showDynamicMenu(info, view);
        }

        @Override
        public void onReply(DynamicDataInfo info) {
            openCreator(info);
        }

        @Override
        public void onShare(DynamicDataInfo info) {
            openTopicReaders(info);
        }

        @Override
        public void onDelete(DynamicDataInfo info) {
            praiseTopic(info);
        }

        @Override
        public void onReport(DynamicDataInfo info) {
            openTopicReply(info);
        }

        @Override
        public int getCount2() {
            // At the root the count is the number of leaf groups in GroupManager; inside a folder
            // it is the folder's own child count, which showGroup keeps non-null.
            int size = 0;
            if (GroupDetailLauncher.getGroupKey(currentGroup) == 0) {
                size = GroupManager.getInstance(getActivity()).getLeafGroups().size();
            } else {
                size = currentGroup.getList().size();
            }
            return size;
        }

        @Override
        public boolean isLoading() {
            // True between forceReloadDynamic and the next topic response.
            return forceReload;
        }

        @Override
        public void onRefresh() {
            forceReloadDynamic();
        }

    }

    /**
     * The flag is set before the redraw so the adapter sees loading, and then page 1 of the
     * current folder is requested.
     */
    private void forceReloadDynamic() {
        forceReload = true;
        adapter.notifyDataSetChanged();
        loadDynamicPage(currentGroup);
    }


    private void openTopicReply(DynamicDataInfo info) {
        Bundle params = new Bundle();
        params.putParcelable("topic", info.getTopic());
        params.putInt("topicId", info.getTopic().getId());
        params.putString("groupId", "" + info.getTopic().getCircleId());
        params.putString("groupName", info.getTopic().getCircleName());
        params.putInt("from", 2);
        params.putBoolean("replyMode", true);
        if (info.getIsRecom() == 1) {
            params.putInt(CommonConstants.TYPE_KEY, CommonConstants.TYPE_RECOM);
        } else {
            params.putInt(CommonConstants.TYPE_KEY, CommonConstants.TYPE_NORMAL);
        }
        Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
        intent.putExtra("args", params);
        hostActivity.startActivity(intent);
    }

    private void praiseTopic(DynamicDataInfo info) {
        getLoaderManager().destroyLoader(LOADER_PRAISE);

        Topic4Newest topic = info.getTopic();
        String apiUrl;
        // The current praise state picks praise or cancel; the local flip waits for the server's
        // reply.
        if (topic.getIsPraise() == 0) {
            apiUrl = UrlBuilder.getPraiseUrl(topic.getId(), UrlBuilder.getUid(hostActivity));
        } else {
            apiUrl = UrlBuilder.getCancelPraiseUrl(topic.getId(), UrlBuilder.getUid(hostActivity));
        }
        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        getLoaderManager().initLoader(LOADER_PRAISE, args, new GroupLoaderCallback(info));
    }

    private void openTopicReaders(DynamicDataInfo info) {
        if (info.getTopic() != null) {
            // The readers list is a fragment started with the topic id as a string and the reader
            // count.
            Intent intent = new Intent(hostActivity, FriendListFragment.class);
            intent.putExtra("topicId", "" + info.getTopic().getId());
            intent.putExtra("readCount", info.getTopic().getReadPersonCount());
            startFragment(intent);
        }
    }

    /**
     * The circle's id, bbs id and name are used when present. When both ids are empty, the topic's
     * circle id is used, and nothing opens if that is empty too.
     */
    private void openCircle(DynamicDataInfo info) {
        Group4Newest group = info.getCircle();
        String groupId = null;
        String bbsId = null;
        String groupName = null;
        if (group != null) {
            groupId = group.getId();
            bbsId = group.getBbsid();
            groupName = group.getName();
        }
        if (StringUtils.isEmpty(groupId) && StringUtils.isEmpty(bbsId)) {
            groupId = "" + info.getTopic().getCircleId();
            if (StringUtils.isEmpty(groupId)) {
                return;
            }
        }
        GroupDetailLauncher.launchGroupById(getActivity(), groupId, bbsId, groupName);
    }

    /**
     * Shows a bottom sheet for one feed item. The follow entry is labelled from the circle's
     * attention value (0 follow, 1 unfollow); the block row, cancel button and outer area get
     * listeners that receive the popup so they can close it.
     */
    private void showDynamicMenu(final DynamicDataInfo info, View view) {
        View menuView = LayoutInflater.from(hostActivity).inflate(R.layout.dynamic_popwindow_view, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final TextView tvAddAttention = (TextView) menuView.findViewById(R.id.tvAddAttention);
        tvAddAttention.setVisibility(View.GONE);
        TextView tvShield = (TextView) menuView.findViewById(R.id.tvShield);
        TextView tvCancel = (TextView) menuView.findViewById(R.id.tvCancel);
        View rlForward = menuView.findViewById(com.elnoren.fanya.aphone.R.id.rlpop);
        final View llShield = menuView.findViewById(R.id.llShield);
        tvShield.setText(R.string.something_xuexitong_group_Block);

        info.getTopic();
        Group4Newest group = info.getCircle();
        if (group != null) {
            if (group.getAttention() == 0) {
                // 关注社区
                tvAddAttention.setText(getString(R.string.Timeline_group_Focus));
                tvAddAttention.setOnClickListener(null);
                tvAddAttention.setOnClickListener(new ForwardPopupClickListener(this, info, popupWindow));
            } else if (group.getAttention() == 1) {
                tvAddAttention.setText(getString(R.string.Timeline_group_notFocus));
                tvAddAttention.setOnClickListener(null);
                tvAddAttention.setOnClickListener(new SharePopupClickListener(this, info, popupWindow));
            } else {
                tvAddAttention.setVisibility(View.GONE);
            }
        }
        llShield.setOnClickListener(new MorePopupClickListener(this, info, popupWindow));
        tvCancel.setOnClickListener(new PopupCloseListener(this, popupWindow));
        rlForward.setOnClickListener(new PopupCancelListener(this, popupWindow));
        // Outside touches and a background drawable let the full-screen popup be dismissed by
        // tapping around it, and PopupManager keeps track of it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);
    }


    final void confirmHideDynamic(final DynamicDataInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        dialog.setMessage(getString(R.string.Timeline_Donotshow));
        // The negative button has no listener, so it only closes the dialog; the positive one runs
        // DeleteConfirmClickListener for the item.
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);

        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure), new DeleteConfirmClickListener(this, info));
        dialog.show();
    }

    final void toggleAttention(DynamicDataInfo info) {
        if (info.getCircle() == null || info.getCircle().getId() == null) {
            return;
        }
        // The requested state is the opposite of the circle's current one: 1 asks for 0 and
        // anything else asks for 1.
        int isAttention = info.getCircle().getAttention() == 1 ? 0 : 1;

        getLoaderManager().destroyLoader(LOADER_ATTENTION);

        UserInfo user = LoginManager.getInstance(hostActivity).getCurrentUser();
        String url = UrlBuilder.getAttentionUrl(info.getCircle().getId(), user.getId(), isAttention);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_ATTENTION, args, new GroupLoaderCallback(info));
    }

    final void shieldCircle(DynamicDataInfo info) {
        if (info.getCircle() == null || info.getCircle().getId() == null) {
            return;
        }

        // 加载数据
        getLoaderManager().destroyLoader(LOADER_SHIELD);
        // The block request uses the topic's circle id and the logged-in uid, with 0 as the last
        // argument; handleShieldResult then removes that circle from every cache.
        String url = UrlBuilder.getShieldUrl(info.getTopic().getCircleId(),
                LoginManager.getInstance(hostActivity).getUid(), 0);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_SHIELD, args, new GroupLoaderCallback(info));
    }

    private void openCreator(DynamicDataInfo info) {
        // Open detail
        Topic4Newest topic = info.getTopic();
        // Topics without data open nothing; otherwise the creator's id goes to the profile screen
        // as a string.
        if (topic != null) {
            Intent intent = new Intent(hostActivity, LoginInfoActivity.class);
            intent.putExtra("uid", "" + topic.getCreaterId());
            hostActivity.startActivity(intent);
        }
    }

    @Override
    public void onTipUpdated(String groupId) {
        // A tip update for a group removes that group's topics from every cache and redraws.
        removeCircleItems(groupId);
    }

    @Override
    public void onTipsReloaded() {
        // When GroupManager reloads all tips, the current feed is fetched again from page 1.
        forceReloadDynamic();
    }

    // 点赞实时更新
    @Override
    public void onCountChanged(int id) {
        // Both count callbacks toggle the cached praise state through updatePraise, which is how a
        // praise sent from this screen shows up in the feed.
        updatePraise(id);
    }

    @Override
    public void onTipCountChanged(int id) {
        updatePraise(id);
    }

    /**
     * One callback per request, carrying either the affected group or the feed item; the
     * no-argument form is for search pages, which need neither.
     */
    private final class GroupLoaderCallback implements LoaderManager.LoaderCallbacks {
        private DynamicDataInfo info;
        private Group group;

        GroupLoaderCallback() {
        }

        GroupLoaderCallback(Group group) {
            this.group = group;
        }

        public GroupLoaderCallback(DynamicDataInfo info) {
            this.info = info;
        }

        @Override
        public Loader<Result> onCreateLoader(int which, Bundle args) {
            // Each loader reads its "apiUrl" from args, and this fragment is set as its completion
            // listener so parsing happens in onCompleteInBackground.
            DataLoader loader = new DataLoader(hostActivity, args);
            loader.setOnCompleteListener(GroupListFragment.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Runs for every action: the spinners are hidden and the back button re-enabled before the
         * result is routed.
         */
        public void handleResult(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            footLoadingView.setVisibility(View.GONE);
            leftButton.setEnabled(true);
            // The loader is destroyed after each result, so a later initLoader with the same id
            // always makes a fresh request, and handlers such as handleDynamicPage can start the
            // next page on that id.
            getLoaderManager().destroyLoader(loader.getId());
            dispatchLoaderResult(loader.getId(), result, group, info);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Live-status listening runs only between onResume and onPause.
        liveStatusManager.pauseListening();
    }
}
