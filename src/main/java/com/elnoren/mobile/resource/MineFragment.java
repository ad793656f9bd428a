/*
 * Builds the "Mine" tab: a swipe list topped by a search bar and a recent-resources header,
 * followed by a load-more footer. The tab fills from several background loaders: recent resource
 * logs, friends' shared favourites, a paged talent list, and talent subscriber counts. Each load
 * goes through LoaderCallback, which routes the result by loader id to its handler. Each handler
 * updates the shared lists that the adapter was built on, then refreshes it. The fragment binds to
 * AccountService when attached and uses the resulting permissionChecker to gate some actions. It
 * also follows skin changes and back-to-top events, and undoes those registrations in onDestroy.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.document.Book;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.bookmark.BookmarkActivity;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.branch.GroupListActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.main.ui.MineSearchActivity;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.ui.MyCollectionHeader;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.bookstore.ui.OpdsBookDetailActivity;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooterView;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class MineFragment extends BaseFragment implements View.OnClickListener, SkinManager.SkinChangeListener {
    private static final String LOGIN_URL = "http://passport.example/v5/login?fid=%S&status=openid4&type=2";

    /**
     * Used as an activity request code; the constants after it serve as loader ids, so each kind
     * of load has its own id in LoaderManager.
     */
    private static final int REQUEST_RESOURCE_PICK = 3585;
    private static final int REQUEST_RECENT = 3841;
    private static final int REQUEST_DELETE_LOG = 3842;
    private static final int REQUEST_FAVORITE = 3843;
    private static final int REQUEST_RECOMMEND = 3844;
    private static final int REQUEST_TALENT = 3845;
    private static final int REQUEST_PERMISSION = 0x0000FF04;
    /**
     * Page size for both the favourites and the talent list requests.
     */
    private static final int PAGE_SIZE = 20;

    View loadingView;
    private SearchBar searchBar;
    SwipeListView listView;
    private MyCollectionHeader recentView;
    LoadMoreFooterView footerView;

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private View toolbar;
    private View rootContainer;

    ResourceOpener resourceManager;
    MineAdapter adapter;
    AccountService.AccountBinder permissionChecker;
    boolean isLoading;
    boolean isRefreshingTalent;

    private LoaderCallback loaderCallback = new LoaderCallback();

    /**
     * The codes come from SeparatorId ordinals, so the adapter can tell section rows apart by
     * code.
     */
    private CodeNamePair recentSeparator = new CodeNamePair(SeparatorId.RECENT.ordinal(), "常用");
    private CodeNamePair recommendSeparator = new CodeNamePair(SeparatorId.RECOMMEND.ordinal(), "推荐");
    /**
     * Holds at most the recent separator; showRecentLogs adds it only when there are recent logs.
     */
    List<CodeNamePair> items = new ArrayList<CodeNamePair>();
    List<CodeNamePair> recommendItems = new ArrayList<CodeNamePair>();
    List<ResourceLog> recentLogs = new ArrayList<ResourceLog>();
    List<SharedData> favoriteLogs = new ArrayList<SharedData>();
    List<TalentData> talents = new ArrayList<TalentData>();
    /**
     * Subscriber counts keyed by talent puid; a puid already present here is never requested
     * again.
     */
    Map<String, Integer> subscribeCounts = new HashMap<String, Integer>();

    /**
     * Selects which list drives the footer: favourite results update the footer only when this is
     * 0, talent results only when it is 1.
     */
    int tabType = 0;
    private ListenerHolder.Callback themeListener = new MineLoginCheckCallback(this);
    private AdapterView.OnItemClickListener itemClickListener = new MineItemClickListener(this);

    /**
     * favoritePage is the next page to fetch, starting at 1.
     */
    int favoritePage = 1, favoritePageCount = 0;
    /**
     * talentPageCount starts at 9, and onTalentLoaded replaces it with the server's count on a
     * refresh. talentPage of 0 means no talent page has been chosen yet.
     */
    int talentPageCount = 9, talentPage = 0;
    /**
     * pagePool holds the talent pages still available as starting points for later refreshes.
     * remainingPool holds the pages still to append for the current round of load-more.
     */
    List<Integer> pagePool = new ArrayList<Integer>();
    List<Integer> remainingPool = new ArrayList<Integer>();
    private LoadMoreFooterView.RetryListener loadMoreListener = new MineLoadMoreCallback(this);
    private DataLoader.OnCompleteListener loadCompleteListener = new MineDataCompleteListener(this);
    private DataLoader.OnLoadingListener loadingListener = new MineLoadingListener(this);
    private MyCollectionHeader.HeaderListener recentItemClickListener = new MineActionCallback(this);
    private MineAdapter.Listener adapterListener = new MineAdapterCallbacks(this);

    private ServiceConnection serviceConnection = new MineAccountServiceConnection(this);
    AccountListener loginListener = new MineUnitUserCallback(this);
    LogoutListener logoutListener = new MineReloadCallback(this);

    /** Opens the fragments (bookmarks) and screens the Mine tab leads to. */
    final ResourceHost resourceListener = new ResourceHost();

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ListenerHolder.getInstance().setListener(themeListener);
        resourceManager = new ResourceOpener(activity);
        resourceManager.setListener(resourceListener);
        activity.bindService(new Intent(activity, AccountService.class), serviceConnection, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // refreshData runs here, after initViews, because it needs loadingView and footerView to
        // exist.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(rootView);
        refreshData();
        return rootView;
    }

    private void initViews(View rootView) {
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.GONE);

        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(getString(R.string.mine_title));

        rightButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.mine_title_help));
        rightButton.setTextColor(getResources().getColor(R.color.ff66c2ff));
        rightButton.setOnClickListener(this);

        listView = (SwipeListView) rootView.findViewById(R.id.lv_resource);

        searchBar = new SearchBar(getActivity());
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        searchBar.setMode(SkinManager.getMode());
        // Header views are added before setAdapter; older ListView versions reject headers added
        // after the adapter is set. The search bar comes first and the recent header second.
        listView.addHeaderView(searchBar);

        recentView = new MyCollectionHeader(getActivity());
        recentView.setOnItemClickedListener(recentItemClickListener);
        listView.setSwipeMode(SwipeListView.MODE_SWIPE);
        listView.setPullRefreshEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.addHeaderView(recentView);
        listView.setOnScrollListener(new MineScrollListener(this));

        footerView = new LoadMoreFooterView(getActivity());
        footerView.setOnLoadMoreListener(loadMoreListener);
        // Load-more stays off until refreshData enables it for a signed-in user.
        footerView.setLoadEnable(false);
        listView.addFooterView(footerView);

        // The adapter keeps these list references, so the handlers below must change these same
        // lists in place rather than assign new ones.
        adapter = new MineAdapter(getActivity(), items, recentLogs, recommendItems, favoriteLogs, talents);
        adapter.setListener(adapterListener);
        listView.setAdapter(adapter);

        loadingView = rootView.findViewById(io.vov.vitamio.R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);

        rootContainer = rootView.findViewById(com.elnoren.reader.R.id.rlContainer);
        toolbar = rootView.findViewById(com.elnoren.fanya.aphone.R.id.toolbar);
        // Matched by SkinManager.removeListener in onDestroy.
        SkinManager.addListener(this);
        applyTheme();
    }

    @SuppressWarnings("deprecation")
    private void applyTheme() {
        rootContainer.setBackgroundResource(SkinManager.getSkinResourceId(context, com.elnoren.share.R.color.background));
        loadingView.setBackgroundResource(SkinManager.getSkinResourceId(context, com.elnoren.share.R.color.background));
        toolbar.setBackgroundResource(SkinManager.getSkinResourceId(context, com.fanzhou.core.R.drawable.top_toolbar_bg));
        titleView.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));
        listView.setDivider(new ColorDrawable(SkinManager.getSkinColor(context, R.color.DividerColor)));
        listView.setDividerHeight(1);
        searchBar.applyMode(SkinManager.getMode());
        listView.setThemeMode(SkinManager.getMode());
        listView.setSelector(SkinManager.getSkinResourceId(context, R.drawable.selector_list_item));
    }

    @Override
    public void onSkinChanged() {
        applyTheme();
        if (recentView != null) {
            recentView.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search bar is a view created in code, so it is matched by identity rather than by
        // resource id.
        if (v.equals(searchBar)) {
            // The action is blocked only when permissionChecker is bound and interceptAction
            // returns true; while the checker is null, the search opens unchecked.
            if (permissionChecker != null && permissionChecker.interceptAction(context, 992, 0)) {
                return;
            }
            Intent intent = new Intent(getActivity(), MineSearchActivity.class);
            getActivity().startActivity(intent);
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            showHelpMenu();
        }
    }

    private void showHelpMenu() {
        List<String> items = new ArrayList<String>();
        items.add("使用帮助");
        items.add("在线客服");
        PopupMenu menu = new PopupMenu();
        menu.setItems(getActivity(), items);
        menu.show(rightButton, Gravity.TOP | Gravity.RIGHT);
        menu.setOnItemClickListener(new MineHelpMenuListener(this, menu));
    }

    void openWebPage(String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setUrl(url);
        params.setTitle(title);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESOURCE_PICK) {
            // The picked Resource arrives nested in a Bundle under "data". Each level is
            // null-checked, so a cancelled or incomplete result opens nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    Resource resource = args.getParcelable("resource");
                    if (resource != null)
                        resourceManager.openResource(resource);
                }
            }
        }
    }

    final void refreshData() {
        // A non-null loadingView shows that onCreateView has run. Without both conditions, nothing
        // loads.
        if (LoginManager.getInstance(getActivity()).isLoggedIn() && loadingView != null) {
            loadRecent();
            // The recommend separator is added only once, so repeated refreshes do not stack
            // separators.
            if (recommendItems.isEmpty()) {
                recommendItems.add(recommendSeparator);
            }
            footerView.setLoadEnable(true);
            footerView.startLoading();
        }
    }

    private void loadRecent() {
        loadRecentPage(0);
    }

    /**
     * An index of 1 skips the loading overlay; this is the quiet reload that onLogDeleted uses.
     * Destroying the loader first makes initLoader start a new load instead of handing back the
     * old loader's cached result.
     */
    void loadRecentPage(int index) {
        if (loadingView != null) {
            if (index != 1) {
                loadingView.setVisibility(View.VISIBLE);
            }
            getLoaderManager().destroyLoader(REQUEST_RECENT);
            getLoaderManager().initLoader(REQUEST_RECENT, null, loaderCallback);
        }
    }

    void loadFavoriteFriends(boolean refresh) {
        Bundle args = new Bundle();
        int page = favoritePage;
        // A refresh always asks for page 1, and onFavoriteLoaded then replaces the list instead of
        // appending to it. The page travels in the LoaderCallback so the handler knows which page
        // came back.
        if (refresh) {
            page = 1;
        }
        String url = UrlBuilder.getSharedDataUrl(LoginManager.getInstance(getActivity()).getUser().getId(), page, PAGE_SIZE);
        args.putString("apiUrl", url);
        getLoaderManager().destroyLoader(REQUEST_FAVORITE);
        getLoaderManager().initLoader(REQUEST_FAVORITE, args, new LoaderCallback(page));
    }

    void loadRecommendations(boolean refresh) {
        int page = talentPage;
        // A new starting page is picked on the first load or on a refresh; otherwise the load uses
        // the talentPage that onTalentLoaded set aside. Example with 9 pages: the first call
        // picks, say, page 4, and pagePool and remainingPool both become 1–3,5–9. The next refresh
        // takes page 1 from pagePool, and remainingPool becomes 2–9.
        if (page == 0 || refresh) {
            // start from a random page and queue the others
            if (pagePool.isEmpty()) {
                page = new Random().nextInt(talentPageCount) + 1;
                for (int i = 1; i <= talentPageCount; i++) {
                    if (i != page) {
                        pagePool.add(i);
                    }
                }
            } else {
                page = pagePool.remove(0);
            }
            remainingPool.clear();
            for (int i = 1; i <= talentPageCount; i++) {
                if (i != page) {
                    remainingPool.add(i);
                }
            }
        }
        getLoaderManager().destroyLoader(REQUEST_RECOMMEND);

        Bundle args = new Bundle();
        String url = UrlBuilder.getTalentListUrl(page, PAGE_SIZE, 1);
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(REQUEST_RECOMMEND, args, new LoaderCallback(page));
    }

    private void loadTalentSubscribeCounts() {
        // Only talents whose puid has no count yet are sent. If every count is known, no request
        // is made.
        List<TalentData> counts = new ArrayList<TalentData>();
        for (TalentData talent : talents) {
            if (!subscribeCounts.containsKey(talent.getPuid())) {
                counts.add(talent);
            }
        }
        if (!counts.isEmpty()) {
            JSONArray array = new JSONArray();
            for (TalentData talent : counts) {
                array.put(talent.getPuid());
            }
            getLoaderManager().destroyLoader(REQUEST_TALENT);
            Bundle args = new Bundle();
            // The missing puids go into the URL as one JSON array string.
            args.putString("apiUrl", UrlBuilder.getSubscribeCountUrl(array.toString()));
            getLoaderManager().initLoader(REQUEST_TALENT, args, new LoaderCallback());
        }
    }

    private void showRecentLogs(Result result) {
        // Replaces the recent logs rather than appending. The separator is rebuilt with the
        // localized header text.
        recentLogs.clear();
        recentLogs.addAll((List<ResourceLog>) result.getData());
        items.clear();
        if (!recentLogs.isEmpty()) {
            recentSeparator = new CodeNamePair(SeparatorId.RECENT.ordinal(),
                    getString(R.string.mine_header_recentuse));
            items.add(recentSeparator);
        }
        adapter.notifyDataSetChanged();
    }

    private void onLogDeleted(Result result, ResourceLog log) {
        // Closes any row left swiped open, because the list contents change below.
        listView.closeOpenedItems();
        if (log != null) {
            for (ResourceLog resLog : recentLogs) {
                // A log is matched by both key and cataid, and only the first match is removed.
                // The break is required: removing from the list during a for-each and then
                // continuing would throw ConcurrentModificationException.
                if (StringUtils.isEqual(resLog.getKey(), log.getKey())
                        && StringUtils.isEqual(resLog.getCataid(), log.getCataid())) {
                    recentLogs.remove(resLog);
                    break;
                }
            }
            // With no recent logs left, the separator goes too, so the empty section disappears.
            if (recentLogs.isEmpty()) {
                items.clear();
            }
            adapter.notifyDataSetChanged();
        } else {
            loadRecentPage(1);
        }
    }

    private void onFavoriteLoaded(Result result, int page) {
        isLoading = false;
        if (result.getStatus() == 1) {
            ListData<SharedData> datas = (ListData<SharedData>) result.getData();
            // Page 1 replaces the list, and later pages append to it.
            if (page == 1) {
                favoriteLogs.clear();
            }
            favoriteLogs.addAll(datas.getList());
            // favoritePage always points at the next page to fetch; when it passes the reported
            // page count there is no more to load.
            favoritePage = page + 1;
            favoritePageCount = datas.getPageCount();
            if (tabType == 0) {
                // Example: page 3 arrives with a page count of 3, so favoritePage becomes 4 and
                // there is no more data. If the list is still empty, the footer stays enabled to
                // show the empty message.
                if (favoritePage > favoritePageCount) {
                    footerView.noMoreData();
                    if (favoriteLogs.isEmpty()) {
                        footerView.setLoadEnable(true);
                        footerView.showMessage("暂无好友收藏");
                    }
                } else {
                    footerView.loadFinished();
                }
            }
        } else if (tabType == 0) {
            footerView.loadFinished();
        }
        adapter.notifyDataSetChanged();
    }

    private void onTalentLoaded(Result result, int page) {
        if (result.getStatus() == 1) {
            ListData<TalentData> datas = (ListData<TalentData>) result.getData();
            // After a refresh, the old talents are dropped, and the page count comes from the
            // server.
            if (isRefreshingTalent) {
                talents.clear();
                talentPageCount = datas.getPageCount();
                // The pool is rebuilt when it is empty or when its last page is below the new
                // count. Example: the pool is 2–9 and the server now reports 12 pages, so it
                // becomes 1–12 minus the loaded page.
                if (pagePool.isEmpty() || pagePool.get(pagePool.size() - 1) < talentPageCount) {
                    pagePool.clear();
                    for (int i = 1; i <= talentPageCount; i++) {
                        if (i != page) {
                            pagePool.add(i);
                        }
                    }
                }
                remainingPool.clear();
                for (int i = 1; i <= talentPageCount; i++) {
                    if (i != page) {
                        remainingPool.add(i);
                    }
                }
            }
            talents.addAll(datas.getList());
            // The next page to append is taken from the front of remainingPool. An empty pool ends
            // load-more for the talent tab.
            if (!remainingPool.isEmpty()) {
                talentPage = remainingPool.remove(0);
                if (tabType == 1) {
                    footerView.loadFinished();
                }
            } else if (tabType == 1) {
                footerView.noMoreData();
            }
        } else {
            if (tabType == 1) {
                footerView.loadFinished();
            }
        }
        // Cleared on success and on failure, so a failed refresh does not turn the next load into
        // a refresh.
        isRefreshingTalent = false;
        adapter.notifyDataSetChanged();
        // Runs after every talent result, fetching counts only for newly seen puids.
        loadTalentSubscribeCounts();
    }

    private void onSubscribeCountLoaded(Result result) {
        if (result.getStatus() == 1) {
            List<SubscribePublicCnt> counts = (List<SubscribePublicCnt>) result.getData();
            for (SubscribePublicCnt count : counts) {
                // A repeated puid overwrites its earlier count.
                subscribeCounts.put(count.getPuid(), count.getCnt());
            }
            adapter.notifyDataSetChanged();
        }
    }

    void toggleTop(ResourceLog log) {
        // Any nonzero topSign is treated as pinned and becomes 0. The new update time and sign are
        // saved through ResourceLogManager, but the adapter is not refreshed here.
        if (log.getTopSign() == 0) {
            log.setTopSign(1);
        } else {
            log.setTopSign(0);
        }
        log.setUpdateTime(System.currentTimeMillis());
        ResourceLogManager.getInstance().update(getActivity(), log);
        ToastUtils.showText(getActivity(), "设置成功");
    }

    void deleteLog(ResourceLog log) {
        // The log travels in the LoaderCallback to LogLoadingListener, which deletes it in the
        // background. onLogDeleted then updates the list.
        getLoaderManager().destroyLoader(REQUEST_DELETE_LOG);
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(REQUEST_DELETE_LOG, null, new LoaderCallback(log));
    }

    final void openBookstore() {
        if (permissionChecker != null && permissionChecker.interceptAction(context, 992, 0)) {
            return;
        }
        BookstoreOpener.open(getActivity());
    }

    final void openCloudDisk() {
        if (permissionChecker != null && permissionChecker.interceptAction(context, 992, 0)) {
            return;
        }
        Intent intent = new Intent(context, CloudDisk1Activity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", false);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * This is the only opener here without the permission check.
     */
    final void openDownloadCenter() {
        Intent intent = new Intent(context, DownloadCenterActivity.class);
        startActivity(intent);
    }

    final void openGroupList() {
        if (permissionChecker != null && permissionChecker.interceptAction(context, 992, 0)) {
            return;
        }
        startActivity(new Intent(getActivity(), GroupListActivity.class));
    }

    final void openBookmarks() {
        if (permissionChecker != null && permissionChecker.interceptAction(context, 992, 0)) {
            return;
        }
        BookmarkActivity bookmark = BookmarkActivity.newInstance();
        resourceListener.open(bookmark);
    }

    void openSharedBook(SharedData data) {
        int source = data.getSource();
        // Sources 0 and 2 open the detail page with type 6 and the shared item's detail URL. The
        // second check uses Book.isFromShuCheng, and any other source opens nothing.
        if (source == 0 || source == 2) {
            if (permissionChecker != null && permissionChecker.interceptAction(getActivity(), 992, 1)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putString("detailUrl", data.getInterfdetailurl());
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Book.isFromShuCheng(source)) {
            Intent intent = new Intent(context, OpdsBookDetailActivity.class);
            intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_ID, data.getBookuid());
            context.startActivity(intent);
        }
    }

    void openTalentPage(TalentData data) {
        // The container activity receives the fragment class name, and the fragment's arguments go
        // in a Bundle under "data".
        Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("name", data.getName());
        args.putParcelable("talentData", data);
        args.putString("puid", data.getPuid());
        args.putString("uid", data.getTid());
        intent.putExtra("data", args);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed only if the service bound and set a checker. The unbind, EventBus
        // unregister and skin listener removal undo the registrations made in onAttach, onCreate
        // and initViews.
        if (permissionChecker != null) {
            permissionChecker.removeLoginListener(loginListener);
            permissionChecker.removeLogoutListener(logoutListener);
        }
        getActivity().unbindService(serviceConnection);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SkinManager.removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onBackTop(BackTopEvent event) {
        // Scrolls to the top only for event type 2, and only while this fragment is added and in
        // the foreground.
        if (isAdded() && !isInBackground() && event.getType() == 2) {
            if (listView != null && listView.getSelectedItemPosition() != 0)
                listView.setSelection(0);
        }
    }

    /** Whether the tab needs a signed-in account: a guest has no recent resources. */
    final boolean isLoginRequired() {
        return LoginManager.getInstance(getActivity()).isGuest();
    }

    final void launchIntent(Intent intent) {
        startFragment(intent);
    }

    /** Opens the fragment it is given in a screen of its own; the opener is done at once. */
    final class ResourceHost implements ResourceOpener.OnDoneListener {
        void open(android.support.v4.app.Fragment fragment) {
            startFragment(fragment);
        }

        @Override
        public void onDone() {
        }
    }

    public enum SeparatorId {
        RECENT, RECOMMEND
    }

    private enum LoadType {
        LOAD, REFRESH
    }

    /**
     * One class serves every loader id. The constructor used decides which context travels with
     * the load: a log for deletion, or a page number for paged lists.
     */
    private class LoaderCallback implements LoaderManager.LoaderCallbacks<Result> {
        private ResourceLog log;
        private int page;
        private boolean refresh;
        private int index;

        LoaderCallback() { }

        LoaderCallback(ResourceLog log) {
            this.log = log;
        }

        LoaderCallback(int page) {
            this.page = page;
        }

        LoaderCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle bundle) {
            DataLoader loader = null;
            switch (id) {
                case REQUEST_RECENT:
                    loader = new DataLoader(getActivity(), bundle);
                    loader.setOnLoadingListener(loadingListener);
                    break;
                case REQUEST_DELETE_LOG:
                    loader = new DataLoader(getActivity(), bundle);
                    loader.setOnLoadingListener(new LogLoadingListener(log));
                    break;
                case REQUEST_FAVORITE:
                case REQUEST_RECOMMEND:
                case REQUEST_TALENT:
                    loader = new DataLoader(getActivity(), bundle);
                    loader.setOnCompleteListener(loadCompleteListener);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            dispatchResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void dispatchResult(Loader<Result> loader, Result data) {
            // Each loader is destroyed once its result arrives, so the next initLoader with the
            // same id starts a new load. The overlay is hidden for every kind of result.
            getLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            switch (loader.getId()) {
                case REQUEST_RECENT:
                    showRecentLogs(data);
                    break;
                case REQUEST_DELETE_LOG:
                    onLogDeleted(data, log);
                    break;
                case REQUEST_FAVORITE:
                    onFavoriteLoaded(data, page);
                    break;
                case REQUEST_RECOMMEND:
                    onTalentLoaded(data, page);
                    break;
                case REQUEST_TALENT:
                    onSubscribeCountLoaded(data);
                    break;
            }
        }
    }

    private class LogLoadingListener implements DataLoader.OnLoadingListener {
        private ResourceLog logItem;

        LogLoadingListener(ResourceLog logItem) {
            this.logItem = logItem;
        }

        @Override
        public void onLoadingInBackground(DataLoader dataLoader, Result result) {
            // Runs off the main thread. With a log it deletes that single row by user id, cataid
            // and key; with null it clears the user's logs through clear(user id, 0).
            UserInfo user = LoginManager.getInstance(dataLoader.getContext()).getUser();
            if (logItem != null) {
                ResourceLogDao.getInstance(dataLoader.getContext()).delete(user.getId(), logItem.getCataid(), logItem.getKey());
            } else {
                ResourceLogDao.getInstance(context).clear(user.getId(), 0);
            }
            // Status is set to 1 however the database call went.
            result.setStatus(1);
        }
    }
}
