/*
 * Drives the personal shelf screen: one SwipeListView shows header rows (a search bar and a
 * labelled link row), then the subscribed resources in resourceList, then either friends' shared
 * items (listMode 1) or a shuffled, paged talent list (listMode 0), all drawn by a single
 * ResourceListAdapter. onAttach registers with the singleton resource, refresh and sync managers
 * and onDestroy removes them. onCreateView inflates the layout once, reuses it afterwards, and
 * registers two broadcast receivers that onDestroyView unregisters. Folder reloads go through
 * refreshFolderList, called by the receivers, onResume, retries and edit results, while
 * sendRefreshBroadcast fires only when RssPrefs holds a different update time or the list is
 * empty. Many actions pass a requireLogin gate with request code 992, after which onActivityResult
 * reopens any pending resource or shared book; scan results, manual ISBN entry and subject
 * packages unpacked under SUBSCRIPT_DIR are handled here too.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.document.Book;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ElnoRenApplication;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.attention.model.SharedDataList;
import com.elnoren.mobile.bookmark.BookmarkActivity;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.HeaderLabelView;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.main.ui.PopupMenu;
import com.elnoren.mobile.main.ui.ProfileInfoFragment;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.CourseResourceFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.FolderUpdater;
import com.elnoren.mobile.resource.PostTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceRefreshManager;
import com.elnoren.mobile.resource.ResourceStore;
import com.elnoren.mobile.resource.ResourceSyncManager;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.SubscribePublicCnt;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.TalentDataList;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.market.AppMarketFragment;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.util.ZipExtractor;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocalFlags;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.bookstore.ui.OpdsBookDetailActivity;
import com.fanzhou.bookstore.util.BookstoreUtil;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.to.TData;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.LoadMoreFooterView;
import com.fanzhou.widget.SwipeListView;
import com.google.zxing.client.android.CaptureActivity2;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示从个人中心和朋友圈订阅的资源及应用Fragment *
 */
public class MyAndFriendsSubDataFragment extends BaseFragment implements
        ServiceConnection,
        OnClickListener,
        OnItemClickListener,
        ResourceRefreshManager.RefreshListener,
        ResourceSyncManager.SyncListener,
        DataLoader.OnCompleteListener,
        LoadMoreFooterView.RetryListener {

    public static final String TAG = MyAndFriendsSubDataFragment.class.getName();

    /**
     * Root directory for extracted subject packages. Each package lives in a subdirectory named by
     * its id, and openLocalSubject expects an index.html inside it. The trailing separator lets
     * callers append the id directly, as in SUBSCRIPT_DIR + cataid.
     */
    public static final String SUBSCRIPT_DIR = AppPaths.BASE_DIR + File.separator + "subscript" + File.separator;
    /**
     * Holds downloaded package archives named <id>.zip until they are extracted into
     * SUBSCRIPT_DIR; openDownloadedSubject and deleteLocalPackage build their zip paths from it.
     */
    public static final String SUBSCRIPT_TEMP_DIR = AppPaths.BASE_DIR + File.separator + "subscript" + File.separator + "temp" + File.separator;


    /**
     * Request and loader ids kept in one high numeric range, with their decimal values noted
     * beside them. LOADER_TALENT_COUNT is both the LoaderManager id for subscriber counts and the
     * id that onCompleteInBackground and dispatchLoaderResult switch on.
     */
    private static final int REQUEST_ADD_BOOKSHELF = 0xF021;// 61409
    private static final int REQUEST_CONFIRM_RESOURCE = 0xF022;// 61410
    private static final int LOADER_TALENT_COUNT = 0xF023;//61411
    private static final int REQUEST_EDIT_SYSTEM_APP = 0xF024;// 61412

    /**
     * REQUEST_SEARCH is started through the host activity, and the matching branch of
     * onActivityResult expects a Bundle extra "data" holding a parcelable "resource".
     */
    private static final int REQUEST_SEARCH = 0xFFF0;//65520
    private static final int REQUEST_SCAN_OTHER = 0xFFA0;//65440

    /**
     * Items per server page for both shared data and talents. loadSharedDataList also uses it to
     * work out the next page number from the number of items already held.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Loader id for talent pages. The shared-data loader uses the literal id 1 instead of a
     * constant, so both ids must stay distinct from each other and from LOADER_TALENT_COUNT.
     */
    private static final int LOADER_TALENT_LIST = 4;

    /**
     * REQUEST_EDIT_RESOURCE and REQUEST_SELECT_FOLDER share the value 1, so any result with code 1
     * is handled by the REQUEST_SELECT_FOLDER branch of onActivityResult.
     */
    private static final int REQUEST_EDIT_RESOURCE = 1;
    private static final int REQUEST_DELETE = 2;
    private static final int REQUEST_SELECT_FOLDER = 1;

    /**
     * Has two %s slots, which openRelativeMarket fills with the resource id and then the cataid,
     * in that order.
     */
    public static final String RELATIVE_URL_FORMAT = "http://yz4.example/circlemarket/relative?resourceId=%s&cataid=%s";
    /**
     * openFolderEdit starts its screen with this code and FOLDER_ID_KEY set to -1. The result
     * branch removes the returned CANCEL_CLASS_LIST entries only when the returned FOLDER_ID_KEY
     * is still -1.
     */
    public static final int REQUEST_FOLDER_EDIT = 13;
    public static final String FOLDER_ID_KEY = "folderId";

    /**
     * Single adapter over resourceList, sharedDataList and talentList. The fragment changes those
     * lists in place and then calls notifyDataSetChanged on this adapter to redraw.
     */
    ResourceListAdapter resourceAdapter;
    View loadingView;

    private TextView titleView;
    private Button myButton;

    private Button scanButton;
    private SearchBar searchBar;
    private Group currentGroup;
    Activity activity;
    private View cachedView;
    private CircleImageView avatarView;
    private Button backButton;

    private Handler handler = new Handler();
    int pageSize = 5;

    /**
     * Friends' shared items, appended one page at a time. loadSharedDataList computes the next
     * page from this list's size, so between refreshes it should only grow by whole server pages.
     */
    List<SharedData> sharedDataList = new ArrayList<SharedData>();
    private boolean itemClicked = false;

    /**
     * Becomes true on the first onResume and is not cleared anywhere here. onVisible sends a
     * refresh broadcast only once it is set.
     */
    private boolean resumed;
    boolean loadingTalents;
    /** Set while a subject package is being unpacked. */
    boolean unzipping;
    /**
     * Last RssPrefs update time this fragment acted on. sendRefreshBroadcast compares the stored
     * preference against it and updates it only when it actually broadcasts.
     */
    private long lastRefreshTime = 0;
    private RefreshFolderReceiver refreshReceiver;

    private SystemAppEditReceiver editReceiver;

    /**
     * The resource chosen by the last onMove. Both moveToFolder and the REQUEST_SELECT_FOLDER
     * result read it.
     */
    Resource selectedResource;

    /**
     * Background task that onDestroyView cancels if it has not finished, then drops.
     */
    private ResourceLoadTask folderDialog;

    private View manualInputView;

    SwipeListView listView;
    ImageView toTopView;

    boolean loadingFolders;
    boolean dataLoaded = false;
    private List<Resource> friendResourceList;
    List<Resource> resourceList;
    List<Resource> friendResources = new ArrayList<Resource>();
    /**
     * Placeholder row created lazily by ensureFriendResource. isListEmpty treats a resourceList
     * holding only this entry as empty.
     */
    private Resource friendFolderResource;
    /**
     * Account and unit ids seen at onCreate or at the last account switch. onResume compares them
     * with the current login to choose between a broadcast refresh and a direct reload.
     */
    private String lastUid;
    private String lastPuid;

    private ArrayList<Group> groupList;
    /**
     * Shared book held while the login gate is open. A successful 992 result passes it back to
     * openSharedBook, which clears it once the detail screen starts.
     */
    private SharedData pendingSharedData;

    private Button cancelButton;
    private Button searchButton;
    EditText isbnEditText;

    private RelativeLayout leftLayout;
    private StatisUserDataView flowerView;

    /**
     * Connection for AccountService, which bindAccountService binds without auto-create. Every
     * login gate here checks accountCheckService for null and lets the action run unchecked while
     * it is null.
     */
    private ServiceConnection accountServiceConnection = new AccountServiceConnection(this);
    protected AccountService.AccountBinder accountCheckService;

    /**
     * Selects what follows the resource rows: 0 means the talent list and 1, the default, means
     * friends' shared data. checkLoadMore, onVisible and both list loader callbacks branch on it.
     */
    int listMode = 1;
    List<TalentData> talentList = new ArrayList<TalentData>();
    LoadMoreFooterView loadMoreView;
    /**
     * Counts talent pages loaded, starting at 1. While it is 1 or less, loadTalentList picks a
     * random first page. handleTalentResult increments it after each non-empty page, and onVisible
     * refreshes talents only once it is above 1.
     */
    int talentLoadCount = 1;
    /**
     * Holds the page asked for by the last talent load, next to the server's total page count. A
     * refresh moves talentPage forward and wraps it to 1 once it passes talentPageCount.
     */
    int talentPage = 1;
    int talentPageCount;
    /**
     * Talent pages not yet loaded, in shuffled order. handleTalentResult removes each page it
     * receives. An empty sequence means no more talent pages, which checkLoadMore and the footer
     * rely on.
     */
    List<Integer> pageSequence = new ArrayList<Integer>();
    private Button noteButton;
    /**
     * Set by the fragment's onRefresh and cleared by onVisible and by the adapter's refresh
     * action. While it is set and pageSequence is non-empty, loadTalentList requests the first
     * unloaded page.
     */
    boolean forceReload = false;
    boolean visibleFlag;

    /**
     * onDestroyView removes both listeners from the account binder.
     */
    LogoutListener loginStateListener = new FragmentLogoutListener(this);
    AccountListener loginListener = new AccountSwitchListener(this);

    /**
     * Avatar target size, read from integer resources in onAttach.
     */
    private ImageDisplaySize imageLoader;

    LoginManager loginHelper;

    //资源管理器
    ResourceStore resourceManager;

    /**
     * Opens resources inside the fragment container. It is created in initAdapters, can be
     * replaced by setResourceOpener, and several call sites check it for null before use.
     */
    ResourceOpener resourceClient;

    /**
     * Header rows built in initViews. The course, cloud and system-app rows are hidden when no
     * user is logged in.
     */
    HeaderLabelView courseItem;
    HeaderCommonUseView shelfItem;
    HeaderLabelView cloudItem;
    HeaderLabelView systemAppItem;

    private ResourceManager.SyncListener folderRefreshListener = new ResourceLoadStateListener(this);
    private ResourceManager.ChannelListCallback folderRefreshCallback = new ResourceLoadListener(this);
    private ResourceStore.Listener dataChangedListener = new DataChangedListener(this);

    //资源UI更新接口
    FolderUpdater folderManager;

    /**
     * Cloud service binder, assigned in onServiceConnected. It stays null until the service
     * connects, so several callers test it before use.
     */
    ResourceCloudService.CloudServiceBinder resourceCloudBinder;

    /**
     * Total shared-item count reported by the server. Comparing sharedDataList.size() with it
     * decides whether more pages exist; for example, holding 40 of 45 means one more page.
     */
    int totalSharedCount;

    private UserFlowerData flowerData;
    private FlowerManager flowerManager;

    /**
     * Creates the fragment with an empty argument bundle; nothing here reads the arguments back.
     */
    public static MyAndFriendsSubDataFragment newInstance() {
        MyAndFriendsSubDataFragment fragment = new MyAndFriendsSubDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to resourceClient, so initAdapters or setResourceOpener must have run first.
     */
    public FolderShelfFragment getFolderShelfFragment() {
        return resourceClient.getFolderShelf();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept in a field, and many methods use that field instead of
        // getActivity().
        super.onAttach(activity);

        this.activity = activity;

        // These listeners are added in onAttach and removed in onDestroy.
        ResourceManager.getInstance().addSyncListener(folderRefreshListener);

        ResourceRefreshManager.getInstance().addListener(this);

        // Login state source, used later by loadAvatar.
        loginHelper = LoginManager.getInstance(this.activity);

        int imgWidth = getResources().getInteger(R.integer.avatar_width);
        int imgHeight = getResources().getInteger(R.integer.avatar_height);
        imageLoader = new ImageDisplaySize(imgWidth, imgHeight);

        resourceManager = ResourceStore.getInstance();
        resourceManager.addListener(dataChangedListener);

        folderManager = new FolderUpdater(this.activity);

        ResourceSyncManager.getInstance().addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the current account, the unit and the RssPrefs update time so that onResume and
        // sendRefreshBroadcast can detect later changes. getUserId and getOwnerId read the login
        // info without null checks, so that info must be present.
        lastUid = getUserId();
        lastPuid = getOwnerId();
        lastRefreshTime = RssPrefs.getUpdateTime(activity);
        flowerManager = FlowerManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView() is null only before the first inflation. After that the existing view tree is
        // reused, so the list state and adapters survive view recreation.
        View cachedView = getView();
        // Created before any list work so that isListEmpty has the placeholder to compare against.
        ensureFriendResource();
        if (cachedView == null) {
            // create first time
            cachedView = inflater.inflate(R.layout.my_and_friends_sub_data, container, false);
            initViews(inflater, cachedView);
            initAdapters();
        }
        // A reused view may still be attached to its old container. Android does not allow adding
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) cachedView.getParent();
        if (parent != null) {
            parent.removeView(cachedView);
        }

        // Each time the view is returned, the footer starts in its loading state; the loader
        // callbacks or checkLoadMore change it afterwards.
        loadMoreView.showLoading();
        // Both receivers are registered on every onCreateView and unregistered in onDestroyView,
        // which keeps one registration per view lifetime.
        registerRefreshReceiver();
        registerEditReceiver();

        return cachedView;
    }


    /**
     * Requests one talent page through loader LOADER_TALENT_LIST and does nothing when no user is
     * logged in. The loader is destroyed first, because initLoader would otherwise reuse the
     * existing loader with this id and ignore the new URL bundle.
     */
    final void loadTalentList(boolean isRefresh) {
        LoginManager loginManager = LoginManager.getInstance(activity);
        if (loginManager.isLoggedIn()) {
            getLoaderManager().destroyLoader(LOADER_TALENT_LIST);
            Bundle bundle = new Bundle();
            if (isRefresh) {
                // A refresh moves to the next page and wraps around: with talentPage 3 and
                // talentPageCount 3, the next request is for page 1.
                talentPage++;
                if (talentPage > talentPageCount) {
                    talentPage = 1;
                }
            }
            int page = talentPage;
            // 首次加载时随机取一页
            if (talentLoadCount <= 1) {
                // Math.random() is always below 1, so this yields a page from 1 to 9; for example
                // 0.5 gives (int) 5.5 = 5. The chosen page is stored so that later refreshes
                // continue from it.
                page = (int) (1 + Math.random() * 9);
                talentPage = page;
            }
            // A forced reload overrides both choices with the first unloaded page; for example,
            // the sequence [4, 2, 7] requests page 4.
            if (forceReload && pageSequence != null && !pageSequence.isEmpty()) {
                page = pageSequence.get(0);
            }
            bundle.putString("url", UrlBuilder.getTalentListUrl(page, PAGE_SIZE, 1));
            // isRefresh travels with the callbacks so the result handler knows whether to clear
            // talentList.
            getLoaderManager().initLoader(LOADER_TALENT_LIST, bundle, new TalentListLoaderCallbacks(isRefresh));
        }
    }


    /**
     * Loads one page of friends' shared items. A refresh restarts at page 1; otherwise the next
     * page follows from the items held. Example: 40 items give 40 / 20 + 1 = page 3, and an empty
     * list gives page 1.
     */
    private void loadSharedDataList(boolean isRefresh) {
        LoginManager loginManager = LoginManager.getInstance(activity);
        if (loginManager.isLoggedIn()) {
            // Loader id 1 is destroyed so that initLoader builds a new loader with the new URL
            // instead of reusing the old one.
            getLoaderManager().destroyLoader(1);
            Bundle bundle = new Bundle();

            int page = 1;
            if (!isRefresh) {
                page = sharedDataList.size() / PAGE_SIZE + 1;
            }

            bundle.putString("url", UrlBuilder.getSharedDataUrl(getUserId(), page, PAGE_SIZE));
            getLoaderManager().initLoader(1, bundle, new SharedDataLoaderCallbacks(isRefresh));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Services are bound here, once the activity exists, and unbound in onDestroyView.
        bindResourceService();
        bindAccountService();
        // A scan result already present in the host activity's launch intent is processed as soon
        // as the fragment is ready.
        handleScanIntent(getActivity().getIntent());
    }

    final boolean isListEmpty() {
        // && binds tighter than ||, so this is true for an empty list or for a list whose only
        // entry is the friends placeholder. Example: [friendFolderResource] counts as empty, but
        // [friendFolderResource, r] does not.
        return resourceList.isEmpty() || resourceList.size() == 1 && resourceList.contains(friendFolderResource);
    }

    /**
     * Builds the header rows, list, footer and manual-input panel. Only rows passed to
     * addHeaderView count in getHeaderViewsCount, which onItemClick subtracts to map positions
     * onto resourceList.
     */
    private void initViews(LayoutInflater inflater, View cachedView) {

        avatarView = (CircleImageView) cachedView.findViewById(R.id.ivPhoto);
        leftLayout = (RelativeLayout) cachedView.findViewById(com.fanzhou.core.R.id.rlLeft);
        leftLayout.setOnClickListener(this);

        flowerView = (StatisUserDataView) cachedView.findViewById(R.id.userFlower);
        flowerView.setOnClickListener(this);
        flowerView.setStarNum(3);

        toTopView = (ImageView) cachedView.findViewById(R.id.to_top);
        toTopView.setOnClickListener(this);

        // 创建资源列表
        listView = (SwipeListView) cachedView.findViewById(R.id.listView);

        titleView = (TextView) cachedView.findViewById(R.id.tvAppTitle);

        loadingView = cachedView.findViewById(io.vov.vitamio.R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        myButton = (Button) findView(cachedView, R.id.btnMy);
        myButton.setVisibility(View.GONE);
        scanButton = (Button) findView(cachedView, com.fanzhou.bookstore.R.id.btnScan);
        scanButton.setOnClickListener(this);
        backButton = (Button) findView(cachedView, com.fanzhou.core.R.id.btnBack);
        backButton.setOnClickListener(this);
        noteButton = (Button) findView(cachedView, R.id.btnNote);
        noteButton.setOnClickListener(null);
        noteButton.setVisibility(View.GONE);

        // The back button shows only when the launching intent carries an "args" bundle with
        // isShowBackBtn set to true; a missing bundle means it stays hidden.
        Bundle bundle = activity.getIntent().getBundleExtra("args");
        boolean isShowBackBtn = bundle != null ? bundle.getBoolean("isShowBackBtn") : false;
        if (isShowBackBtn) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // First header row. onClick recognises it by comparing against its runtime id.
        searchBar = new SearchBar(activity);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        listView.addHeaderView(searchBar);

        shelfItem = new HeaderCommonUseView(activity);
        shelfItem.setOnClickListener(new SubmitClickListener(this));
        // The shelf row's header part is shown only for logged-out users.
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            shelfItem.showHeader();
        }

        HeaderLabelView resourceBookmarkItem = new HeaderLabelView(activity);
        resourceBookmarkItem.setIcon(R.drawable.ic_resource_bookmark);
        resourceBookmarkItem.showArrow();
        resourceBookmarkItem.setLabel(getString(R.string.subscrip_res_center));
        resourceBookmarkItem.setLabelTextColor(0xFF0066CC);
        resourceBookmarkItem.setOnClickListener(new RefreshClickListener(this));
        listView.addHeaderView(resourceBookmarkItem);

        courseItem = new HeaderLabelView(getActivity());
        courseItem.setIcon(R.drawable.ic_resource_course);
        courseItem.setLabel(getString(R.string.bookCollections_myCourse));
        courseItem.setOnClickListener(new EditClickListener(this));
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            courseItem.hide();
        }

        cloudItem = new HeaderLabelView(getActivity());
        cloudItem.setIcon(R.drawable.ic_resource_cloud);
        cloudItem.setLabel(getString(R.string.bookCollections_PCSyncCloudDrive));
        cloudItem.setOnClickListener(new DeleteClickListener(this));
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            cloudItem.hide();
        }

        HeaderMyDownloadView downlodItem = new HeaderMyDownloadView(activity);
        downlodItem.setOnClickListener(new MoveClickListener(this));

        systemAppItem = new HeaderLabelView(activity);
        systemAppItem.setIcon(R.drawable.ic_folder_private);
        systemAppItem.setLabel(getResources().getString(R.string.system_app));
        systemAppItem.setOnClickListener(new BackClickListener(this));
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            systemAppItem.hide();
        }

        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setOnItemLongClickListener(new ResourceLongClickListener2(this));
        listView.setOnItemClickListener(this);
        // The list's own pull-to-refresh and paging are turned off; paging goes through the
        // loadMoreView footer instead.
        listView.setHasMoreData(false);
        listView.setRefreshable(false);

        // The footer starts disabled. checkLoadMore and the loader callbacks enable it when
        // another page exists.
        loadMoreView = new LoadMoreFooterView(activity);
        loadMoreView.setOnLoadMoreListener(this);
        loadMoreView.setLoadEnable(false);
        listView.addFooterView(loadMoreView);

        initManualInput(cachedView);
        initExtraViews();
    }

    /**
     * Login gate shared by many actions. When the account binder exists and requireLogin(activity,
     * 992, 0) returns true, the action is skipped; without a binder it runs unchecked. A later 992
     * result reopens only resourceClient's pending resource or pendingSharedData, not this action.
     */
    final void openSystemApp() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            listView.closeOpenedItems();
            startActivity(new Intent(activity, SystemAppActivity.class));
        }
    }


    private void initExtraViews() {
    }

    private void setTabColors(RadioButton tabA, RadioButton tabB) {
        tabA.setTextColor(activity.getResources().getColor(com.fanzhou.core.R.color.white));
        tabB.setTextColor(activity.getResources().getColor(R.color.blue_0099ff));
    }

    /**
     * Must run after initViews, because it writes the title and attaches the adapter to listView.
     * The three lists created here are the instances handed to the adapter, and later code changes
     * them in place rather than replacing them.
     */
    private void initAdapters() {
        setUnitTitle(LoginManager.getInstance(activity).getUnitInfo());
        resourceList = new ArrayList<Resource>();
        friendResourceList = new ArrayList<Resource>();
        groupList = new ArrayList<Group>();
        talentList = new ArrayList<TalentData>();

        resourceAdapter = new ResourceListAdapter(activity, resourceList, sharedDataList, talentList);
        resourceAdapter.setItemActionListener(new ResourceActionListener());

        resourceAdapter.setDisplayModeProvider(new PagingCallback(this));

        resourceAdapter.setFolderCountProvider(new FolderPositionProvider(this));

        resourceAdapter.setSharedDataClickListener(new SharedUserClickListener(this));

        resourceAdapter.setCataActionListener(new ItemActionListener(this));

        listView.setAdapter(resourceAdapter);
        listView.setOnScrollListener(new ScrollListener(this));

        // The opener shows resources inside this fragment's host and reports back through
        // ResourceDataListener.
        resourceClient = new ResourceOpener(this.activity);
        resourceClient.setOpenInContainer(true);
        resourceClient.setFragmentHost(fragmentHost);
        resourceClient.setListener(new ResourceDataListener(this));
    }

    /**
     * Runs only when the last row is visible. In talent mode, it shows no-more once pageSequence
     * is empty and talents exist, and otherwise starts the footer loading. In shared mode, it
     * disables the footer when nothing was ever reported (empty list, total 0) and shows loading
     * while fewer than the total are held, for example 20 of 45.
     */
    final void checkLoadMore() {
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            if (listMode == 0) {
                if (pageSequence.size() <= 0 && !talentList.isEmpty()) {
                    loadMoreView.showNoMore();
                } else {
                    loadMoreView.setLoadEnable(true);
                    loadMoreView.showLoading();
                }
            } else {
                if (sharedDataList.isEmpty() && totalSharedCount == 0) {
                    loadMoreView.setLoadEnable(false);
                } else if (sharedDataList.size() < totalSharedCount || sharedDataList.isEmpty()) {
                    loadMoreView.setLoadEnable(true);
                    loadMoreView.showLoading();
                }
            }
        }
    }

    private void loadClassInfo(Resource r) {
        // The resource content must parse to a Clazz, whose id is handed to SuccessCheckTask.
        Clazz clazz = (Clazz) ResourceUtils.parseContent(r);
        new SuccessCheckTask(this).execute(clazz.id);
    }


    /**
     * Relies on selectedResource being set by onMove: its folder id opens the picker, and it is
     * the only entry in the list passed to show().
     */
    final void moveToFolder(final int position) {
        FolderPickerDialog dlg = new FolderPickerDialog(getActivity());
        dlg.setTitle(R.string.sub_moveToFolder);
        dlg.setListener(new FolderSelectedListener(this, position));
        dlg.setListener(new RefreshListener(this));
        List<Resource> filteredList = new ArrayList<Resource>();
        filteredList.add(selectedResource);
        dlg.show(selectedResource.getCfid(), -1, false, true, filteredList);
    }

    /**
     * Removes the first entry whose key equals selectedResource's key and reports whether one was
     * found. Breaking right after the removal avoids stepping over the shifted elements.
     */
    private boolean removeResource(List<Resource> list) {
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            Resource r = list.get(i);
            if (selectedResource.getKey().equals(r.getKey())) {
                list.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Starts a quiet request built from the resource key, with DeleteResourceTask as its listener
     * carrying the resource and flags. Integer.parseInt throws NumberFormatException for a
     * non-numeric key.
     */
    final void requestResourceOp(int flags, Resource resource) {
        ActionSheetDialog task = new ActionSheetDialog();
        task.setQuiet(true);
        task.setListener(new DeleteResourceTask(this, resource, flags));
        String url = UrlBuilder.getDeleteResourceUrl(Integer.parseInt(resource.getKey()), activity);
        task.start(url);
    }

    /**
     * Parameters are attached only when given. A null list posts the URL alone, which is how every
     * caller in this class uses it.
     */
    private void postResourceRequest(String url, List<NameValuePair> data) {
        PostTask task = new PostTask(activity);
        if (data != null) {
            task.setParams(data);
        }
        task.start(url);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The search bar has no fixed resource id here, so its runtime id
        // is compared instead.
        int id = v.getId();
        if (id == com.fanzhou.bookstore.R.id.btnScan) {
            showAddPopup(v, false);
        } else if (id == R.id.btnHome) {
            getActivity().finish();
            getActivity().overridePendingTransition(io.vov.vitamio.R.anim.hold, io.vov.vitamio.R.anim.slide_out_right);
        } else if (id == searchBar.getId()) {
            openSearch();
        } else if (id == R.id.btnMy) {
            openCreateFolder();
        } else if (id == R.id.to_top) {

            listView.setSelection(0);
        } else if (id == com.fanzhou.core.R.id.rlLeft) {
            openBookShelf();
        } else if (id == com.fanzhou.core.R.id.btnBack) {
            activity.finish();
        } else if (id == io.vov.vitamio.R.id.btnCancel) {
            toggleManualInput(false);
        } else if (id == com.fanzhou.core.R.id.btnSearch) {
            submitManualIsbn();
        }
    }

    /**
     * offset chooses showWithOffset over show; the menu's item clicks go to MyAndFriendsActions.
     */
    private void showAddPopup(View showPosition, boolean offset) {
        PopupMenu popupMenu = new PopupMenu(getActivity());

        popupMenu.setItems(R.array.home_popup_Add);
        popupMenu.setOnItemClickListener(new MyAndFriendsActions(this));
        if (offset) {
            popupMenu.showWithOffset(showPosition);
        } else {
            popupMenu.show(showPosition);
        }

    }


    /**
     * Login-gated. Forwards a SourceData of type 22 describing the study room, built from the
     * logged-in user's id, puid and real name.
     */
    final void openStudyRoom() {

        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }

        if (checkSubmit) {
            SourceData data = new SourceData();
            data.setSourceType(22);
            AttStudyRoom attStudyRoom = new AttStudyRoom();
            UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
            attStudyRoom.setUid(userInfo.getId());
            attStudyRoom.setpUid(userInfo.getPuid());
            attStudyRoom.setUserName(userInfo.getRealName());
            data.setAttStudyRoom(attStudyRoom);
            ForwardHelper.forward(activity, data);
        }
    }

    /**
     * Login-gated. Opens the edit screen for the top level (folder id -1) with the given mode and
     * waits for the REQUEST_FOLDER_EDIT result.
     */
    private void openFolderEdit(int editMode) {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }

        if (checkSubmit) {
            Intent intent = new Intent(activity, ResourceEditFragment.class);
            Bundle bundle = new Bundle();
            bundle.putLong(FOLDER_ID_KEY, -1);
            bundle.putInt("editMode", editMode);
            intent.putExtras(bundle);
            startForResult(intent, REQUEST_FOLDER_EDIT);
        }
    }

    /**
     * Login-gated. Opens the course site URL in the common web viewer with an empty title and
     * client tool mode 2.
     */
    final void openCourseSite() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }

        if (checkSubmit) {
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);

            params.setUrl(ApiUrls.getCourseSiteUrl());
            params.setTitle("");
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }


    }

    /**
     * Uses the same gate and viewer as openCourseSite, but points at the create-course URL and
     * sets a fixed title.
     */
    final void openCreateCourse() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }

        if (checkSubmit) {
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);

            params.setUrl(ApiUrls.getCreateCourseUrl());
            params.setTitle("新建课程");
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    final void openCreateGroup() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }

        if (checkSubmit) {
            startActivity(new Intent(getActivity(), CreateNewGroupActivity.class));
        }
    }

    final void openCreateFolder() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            startActivity(new Intent(getActivity(), CreateFolderActivity.class));
        }
    }

    /**
     * Does nothing without a fragmentHost; otherwise it shows the market fragment built for id 0.
     */
    final void openMarket() {
        if (fragmentHost != null) {
            AppMarketFragment fragment = AppMarketFragment.newInstance(UrlBuilder.getAppMarketUrl(activity, 0L),
                    activity.getResources().getString(R.string.app_market_title));
            fragmentHost.showFragment(fragment);
        }
    }

    /**
     * Started from the activity, so Android returns request 889 to the activity rather than to
     * this fragment's onActivityResult.
     */
    final void openInvitationCode() {
        Intent intent = new Intent(getActivity(), InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        getActivity().startActivityForResult(intent, 889);
    }

    /**
     * Started from the activity with request 991, so the 991 branch of this fragment's
     * onActivityResult runs only if the host passes the result on.
     */
    protected void scanCode() {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        getActivity().startActivityForResult(intent, 991);
        getActivity().overridePendingTransition(io.vov.vitamio.R.anim.slide_in_bottom, io.vov.vitamio.R.anim.alpha_out);
    }

    /**
     * Login-gated. The search result comes back under REQUEST_SEARCH, which is started through the
     * activity.
     */
    private void openSearch() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            Intent intent = new Intent(getActivity(), MySubDataSearchActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_SEARCH);
        }
    }

    final void openBookShelf() {
        ProfileInfoFragment profileInfoFragment = new ProfileInfoFragment();
        startFragment(profileInfoFragment);
    }

    /**
     * The title is always the personal-tab string; the unit argument does not change it.
     */
    protected void setUnitTitle(UnitInfo unit) {
        titleView.setText(activity.getString(R.string.tab_personal));
    }

    /**
     * Starting the service before binding keeps it running after this fragment unbinds, because a
     * started service lives until it is stopped. The fragment itself is the connection, so
     * onServiceConnected receives the binder.
     */
    protected void bindResourceService() {
        activity.startService(new Intent(activity, ResourceCloudService.class));
        ((ElnoRenApplication) getActivity().getApplication()).registerService(ResourceCloudService.SERVICE_ACTION);
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Flag 0 leaves out BIND_AUTO_CREATE, so the connection completes only if AccountService is
     * created some other way.
     */
    protected void bindAccountService() {
        activity.bindService(new Intent(activity, AccountService.class), accountServiceConnection, 0);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        resourceCloudBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void clearFriendState() {

    }

    /**
     * Reads the id from the login's UserInfo without a null check, so a user info object must
     * exist.
     */
    private String getUserId() {
        UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
        return userInfo.getId();
    }

    private String getOwnerId() {
        UnitInfo unitInfo = LoginManager.getInstance(activity).getUnitInfo();
        return unitInfo.getId();
    }

    /**
     * Never returns null: a missing invite code becomes the empty string.
     */
    private String getInviteCode() {
        UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
        String cpi = userInfo.getInvitecode();
        if (cpi == null) {
            cpi = "";
        }
        return cpi;
    }

    /**
     * Reads a scanned code from the "CaptureIsbn" extra and routes it; an intent without that
     * extra is ignored. The checks run in order, so marker substrings win over prefixes, prefixes
     * win over web URLs, and anything unmatched ends in a toast.
     */
    protected void handleScanIntent(Intent intent) {
        String code = intent.getStringExtra("CaptureIsbn");
        if (code != null) {
            AppUtils.onScanSuccess(activity);
            Intent intentIsbn = new Intent(activity, CaptureISBNLoading.class);
            intentIsbn.putExtra("CaptureIsbn", code);

            // Uses contains, not startsWith, so the marker may appear anywhere in the code. Such
            // results go to CaptureISBNLoading under request 993, whose result is ignored.
            if (code.contains("BORROWMACHINE:")
                    || code.contains("GEDE:")) {
                // 扫描的是书架码或者GEDE二维码，则执行下面的方法
                getActivity().startActivityForResult(intentIsbn, 993);
            } else if (code.startsWith("GROUP:")) {// 扫描得到群组二维码后，执行加入群组的方法
                Intent intentGroup = new Intent(activity, AddGroupByQRCodeActivity.class);
                intentGroup.putExtra("CaptureIsbn", code);
                activity.startActivity(intentGroup);
            } else if (code.startsWith("userInfoQR:")) {
                // replace removes every occurrence of the prefix; for example, userInfoQR:123
                // yields uid 123.
                String uid = code.replace("userInfoQR:", "");
                LoginNavigator.openUserInfo(activity, uid);
            } else if (code.startsWith("appqr://imGroup/")) {
                Intent intentGroup = new Intent(activity, AddImGroupByQRCodeActivity.class);
                intentGroup.putExtra("imGroupId",
                        code.substring("appqr://imGroup/".length()));
                activity.startActivity(intentGroup);
            } else if (UriUtil.isWebUrl(code)) {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(1);
                params.setUrl(code);
                Intent viewIntent = new Intent(activity, WebAppViewerActivity.class);
                viewIntent.putExtra("webViewerParams", params);
                startActivity(viewIntent);
            } else if (UriUtil.parseQrCode(code) != null) {
                // 是需要识别的二维码
                AppInfo app = new AppInfo();
                // Wraps the code in a synthetic AppInfo with fixed catalogue, login and
                // availability values and the scan site id, then opens it as a resource. The raw
                // code travels in the description.
                app.setCataId("100000009");
                app.setAppId(getString(R.string.site_id_scan));
                app.setResourceType(0);
                app.setAvailable(1);
                app.setNeedLogin(1);
                app.setLoginId(1);
                app.setDescription(code);
                if (resourceClient != null) {
                    resourceClient.openResourceDefault(ResourceUtils.toResource(app));
                }

            } else {
                ToastUtils.showToast(getActivity(), R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * In talent mode, a visible fragment refreshes talents only after the first page has loaded,
     * and it clears forceReload so the refresh follows talentPage.
     */
    @Override
    public void onVisible() {
        super.onVisible();

        if (listMode == 0) {
            forceReload = false;
            if (talentLoadCount > 1) {
                loadTalentList(true);
            }
        }
        // The broadcast is skipped before the first onResume, because onResume sends it itself.
        if (resumed) {
            sendRefreshBroadcast();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Broadcasts the folder-refresh action, which RefreshFolderReceiver turns into a call to
     * refreshFolderList. It fires only while the activity is alive and either the stored update
     * time has changed or the list is empty. lastRefreshTime moves only when it fires, so an
     * unchanged time with a filled list sends nothing.
     */
    final void sendRefreshBroadcast() {
        if (!ImageDisplayUtil.isActivityFinished(getActivity())) {
            long lastRefreshTime2 = RssPrefs.getUpdateTime(activity);
            if (lastRefreshTime2 != lastRefreshTime || isListEmpty()) {
                Intent intent = new Intent("action_broadcast_resource_refresh_folder");
                getActivity().sendBroadcast(intent);
                lastRefreshTime = lastRefreshTime2;
            }
        }

    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        // If the account and unit are unchanged, only a conditional broadcast refresh happens. On
        // a switch, the new ids are stored, folders are reloaded directly and the title is
        // rewritten.
        if (StringUtils.isEqual(lastUid, getUserId()) && StringUtils.isEqual(lastPuid, getOwnerId())) {
            sendRefreshBroadcast();
        } else {
            lastUid = getUserId();
            lastPuid = getOwnerId();
            refreshFolderList();
            setUnitTitle(LoginManager.getInstance(activity).getUnitInfo());
        }
    }

    /**
     * Collects the entries whose cataid is 100000017, keeping their list order.
     */
    private List<Resource> getFolderResources() {
        List<Resource> resources = new ArrayList<Resource>();
        for (Resource resource : resourceList) {
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * Converts each key with Long.parseLong, so a non-numeric key throws NumberFormatException; an
     * empty list gives an empty array.
     */
    private Long[] toKeyArray(List<Resource> resources) {
        Long[] longs = new Long[resources.size()];
        for (int i = 0; i < longs.length; i++) {
            Resource r = resources.get(i);
            longs[i] = Long.parseLong(r.getKey());
        }
        return longs;
    }

    @Override
    public boolean onBackPressed() {
        // 有展开的侧滑项时先收起
        if (listView.hasOpenedItem()) {
            listView.closeOpenedItems();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Tears down what onCreateView and onActivityCreated set up: it cancels an unfinished task,
     * unbinds both services, detaches the login listeners and unregisters both receivers. The
     * saved book info is reset to empty strings.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (folderDialog != null) {
            if (folderDialog.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                folderDialog.cancel(true);
            }
            folderDialog = null;
        }
        clearFriendState();
        getActivity().unbindService(this);
        if (accountCheckService != null) {
            accountCheckService.removeListener(loginStateListener);
            accountCheckService.removeListener(loginListener);
        }
        activity.unbindService(accountServiceConnection);
        BookstoreUtil.saveBookInfo(activity, "", "");
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        if (editReceiver != null) {
            getActivity().unregisterReceiver(editReceiver);
        }
    }

    /**
     * Positions inside the header rows are ignored. After them, the first resourceList.size() rows
     * are resources, and later rows index sharedDataList or talentList after subtracting both
     * counts. Example: with 2 headers and 3 resources, position 4 maps to resource 2 and position
     * 5 to entry 0 of the second list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= listView.getHeaderViewsCount()) {
            itemClicked = true;
            if (position - listView.getHeaderViewsCount() < resourceList.size()) {
                Resource resource = resourceList.get(position - listView.getHeaderViewsCount());
                if (resourceClient != null) {
                    resourceClient.openResourceDefault(resource);
                }
            } else {
                // The adapter's item at the position decides which list applies, so shared data
                // and talents are told apart by type rather than by listMode.
                Object event = parent.getItemAtPosition(position);
                if (event instanceof SharedData) {
                    SharedData data = sharedDataList.get(position -
                            listView.getHeaderViewsCount() - resourceList.size());
                    // Types are compared as strings, so the numeric type is joined to "" first.
                    // Types 100000001 and 100000006 open a web page, 100000004 opens a book, and
                    // any other type does nothing.
                    if(StringUtils.isEqual("" + data.getType(), "100000001") || StringUtils.isEqual("" + data.getType(), "100000006")){
                        openSharedWeb(data, 2);
                    }else if(StringUtils.isEqual("" + data.getType(), "100000004")){
                        openSharedBook(data);
                    }

                } else if (event instanceof TalentData) {
                    TalentData talent = talentList.get(position -
                            listView.getHeaderViewsCount() - resourceList.size());
                    openTalentDetail(talent);
                }
            }
        }
    }

    /**
     * Hosts SubscripeTabFragment in ContainerFragmentActivity, passing the name, the parcelable
     * talent, the puid and the tid (as uid) in the "data" bundle.
     */
    private void openTalentDetail(TalentData talent) {

        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());

        Bundle args = new Bundle();
        args.putString("name", talent.getName());
        args.putParcelable("talentData", talent);
        args.putString("puid", talent.getPuid());
        args.putString("uid", talent.getTid());

        intent.putExtra("data", args);
        activity.startActivity(intent);
    }

    /**
     * Takes the segment after the last slash of the detail URL as the package id; a URL ending in
     * /123 gives temp/123.zip and subscript/123. With a download task, it opens the folder or
     * unzips the archive; without one, it opens only a folder that already exists. Returns false
     * when nothing could be opened or the URL has no slash.
     */
    private boolean openDownloadedSubject(SharedData sharedData) {
        DownloadManager2 downloadManager2 = DownloadManager2.getInstance(activity);
        String url = sharedData.getInterfdetailurl();
        DownloadTask task = null;
        int i = url.lastIndexOf("/");
        if (i != -1) {
            String cataid = url.substring(i + 1);
            if (cataid != null) {
                String jsonPath = SUBSCRIPT_TEMP_DIR + cataid + ".zip";
                task = downloadManager2.getTask(cataid);
                File file = new File(SUBSCRIPT_DIR + cataid);
                if (task != null) {
                    if (file.exists()) {
                        openLocalSubject(cataid, sharedData.getTitle());
                    } else {
                        unzipSubject(jsonPath, cataid, sharedData.getTitle());
                    }
                } else {
                    //判断本地是否存在
                    if (file.exists()) {
                        openLocalSubject(cataid, sharedData.getTitle());
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sources other than 0 and 2 open a catalogue detail only when Book.isFromShuCheng accepts the
     * source. Sources 0 and 2 pass a login gate; if the gate steps in, the item is stored in
     * pendingSharedData for the 992 result.
     */
    private void openSharedBook(SharedData sharedData) {
        if (sharedData.getSource() != 0
                && sharedData.getSource() != 2) {
            if (Book.isFromShuCheng(sharedData.getSource())) {
                Intent intent = new Intent(activity, OpdsBookDetailActivity.class);
                intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_UID, sharedData.getBookuid());
                activity.startActivity(intent);
            }
        } else {
            boolean checkSubmit = true;
            if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 1)) {
                pendingSharedData = sharedData;
                checkSubmit = false;
            }
            if (checkSubmit) {
                // Detail screen type 6 loads from the shared item's detail URL, and the pending
                // item is cleared once the screen starts.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                bundle.putString("detailUrl", sharedData.getInterfdetailurl());
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                pendingSharedData = null;
            }
        }
    }

    /**
     * flag selects the viewer class (2 means WebAppCommonViewer, anything else
     * WebAppViewerActivity) and is also passed as the client tool mode.
     */
    private void openSharedWeb(SharedData sharedData, int flag) {
        Intent intent;
        if (flag == 2) {
            intent = new Intent(activity, WebAppCommonViewer.class);
        } else {
            intent = new Intent(activity, WebAppViewerActivity.class);
        }
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(flag);
        params.setUrl(sharedData.getInterfdetailurl());
        params.setTitle(sharedData.getTitle());
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 991 is a scan result. The code is routed first; if the capture screen asked for
        // manual entry, the ISBN panel opens empty with focus, and the keyboard follows after a
        // delay.
        if (requestCode == 991 && data != null) {
            boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
            handleScanIntent(data);
            if (inputIsbn) {
                toggleManualInput(true);
                isbnEditText.setText("");
                isbnEditText.requestFocus();
                delayShowKeyboard();
                AppUtils.onManualInput(activity);
            }
        } else if (requestCode == 992) {
            if (resultCode == Activity.RESULT_OK) {
                if (resourceClient != null) {
                    resourceClient.openPendingResource();
                }
                if (pendingSharedData != null) {
                    openSharedBook(pendingSharedData);
                }
            } else if (data != null) {
                int errorCode = data.getIntExtra("errorCode", -1);
                if (errorCode == 601) {
                    if (resourceClient != null) {
                        resourceClient.openPendingResource();
                    }
                }
            }
        } else if (requestCode == 993) {
            // 扫描页面的返回无需处理
        } else if (requestCode == 887) {
            if (resultCode == Activity.RESULT_OK) {
                openInvitationCode();
            }
        } else if (requestCode == REQUEST_SELECT_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                listView.closeOpenedItems();
                if (data != null) {
                    FolderInfo folder = data.getParcelableExtra("folder");
                    if (folder != null) {
                        // Moves selectedResource into the chosen folder. It drops the resource
                        // from the top-level list, gives it the folder id and the first non-top
                        // order, and saves it. It then raises the folder's count, saves the
                        // folder, and tells the server quietly. A folder id of -1 or no selection
                        // changes nothing.
                        final long folderId = folder.getCfid();
                        if (folderId != -1) {
                            if (selectedResource != null) {
                                if (resourceList.contains(selectedResource)) {
                                    resourceList.remove(selectedResource);
                                }
                                selectedResource.setCfid(folderId);
                                selectedResource.setOrder(ResourceDao.getInstance(activity).getFirstNonTopOrder());
                                ResourceDao.getInstance(activity).updateFolderAndOrder(selectedResource);
                                folder.setSubsCount(folder.getSubsCount() + 1);
                                ResourceDao.getInstance(activity).updateContent(ResourceUtils.toResource(folder));
                                ActionSheetDialog task = new ActionSheetDialog();
                                task.setQuiet(true);
                                String url = UrlBuilder.getMoveToFolderUrl(activity, folderId, selectedResource.getKey(), selectedResource.getCataid());
                                task.start(url);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                Resource resource = bundle.getParcelable("resource");
                if (resource != null && resourceClient != null) {
                    resourceClient.openResourceDefault(resource);
                }
            }
        } else if (requestCode == REQUEST_FOLDER_EDIT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                refreshFolderList();
                resourceAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Resource> cancelClassList = data.getParcelableArrayListExtra("CANCEL_CLASS_LIST");
                if (data.getLongExtra(FOLDER_ID_KEY, -1) == -1) {
                    removeResources(cancelClassList);
                }
            }
        } else if (requestCode == REQUEST_EDIT_SYSTEM_APP && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            Resource resource = bundle.getParcelable("resource");
            // The worker saves the change, then its broadcast refreshes the shelf.
            new Thread(new ResourceRemovalRunnable(this, resource)).start();
        }
    }

    /**
     * The negative button opens the bookshelf; the positive button dismisses the dialog and
     * restarts scanning.
     */
    private void showAlreadyAddedDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage(com.fanzhou.core.R.string.already_add_to_bookshelf)
                .setNegativeButton(com.fanzhou.core.R.string.goto_bookshelf, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoBookshelf();
                    }
                })
                .setPositiveButton(com.fanzhou.core.R.string.continue_to_scan, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        scanCode();
                    }
                })
                .show();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a matching activity is already in the task, the activities
     * above it are finished instead of a new copy being stacked on top.
     */
    final void gotoBookshelf() {
        Intent intent = new Intent(AppPaths.ACTION_BOOKSHELF);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Entry point for folder deletion. When confirmed, the position and resource go to
     * DeleteConfirmListener.
     */
    public void onDeleteResource(int position, Resource resource) {
        showDeleteDialog(position, resource);
    }

    private void showDeleteDialog(int position, Resource resource) {
        final ConfirmDialog dlg = new ConfirmDialog(activity);
        dlg.setMessage("删除后文件夹内文件一起删除");
        dlg.setNegativeButton("取消", new DialogDismissListener(this, dlg));
        dlg.setPositiveButton("确定", new DeleteConfirmListener(this, position, resource));
        dlg.show();
    }

    /**
     * Refresh callback from ResourceRefreshManager. It only sets forceReload, so the next talent
     * load starts from the first page in pageSequence.
     */
    @Override
    public void onRefresh() {
        forceReload = true;
        if (listMode == 0) {
        }
    }

    /**
     * Started from the activity with REQUEST_EDIT_SYSTEM_APP. The result branch reads the edited
     * resource and hands it to a worker thread.
     */
    private void openResourceEdit(Resource resource) {
        Intent intent = new Intent(activity, SystemAppEditActivity.class);
        intent.putExtra("resource", resource);
        activity.startActivityForResult(intent, REQUEST_EDIT_SYSTEM_APP);
    }

    /**
     * Only entries with cataid 100000017 are forwarded, as source type 11. The owner is attached
     * when non-empty, and any open row is closed.
     */
    private void forwardResource(Resource resource) {
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            SourceData data = new SourceData();
            data.setSourceType(11);
            data.setResource(resource);
            UserInfo user = new UserInfo();
            user.setId(resource.getOwner());
            if (!StringUtils.isEmpty(user.getId())) {
                data.setUser(user);
            }
            ForwardHelper.forward(activity, data);
            listView.closeOpenedItems();
        }
    }

    /**
     * Requests subscriber counts for the given talents by sending their puids as a JSON array
     * string. The same list object reaches applySubscribeCounts, so the counts are written onto
     * the TalentData instances already shown.
     */
    private void loadTalentCount(List<TalentData> talents) {
        JSONArray tids = new JSONArray();
        for (int i = 0; i < talents.size(); i++) {
            TalentData talentData = talents.get(i);
            tids.put(talentData.getPuid());
        }
        getLoaderManager().destroyLoader(LOADER_TALENT_COUNT);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", UrlBuilder.getTalentSubCountUrl(tids.toString()));
        getLoaderManager().initLoader(LOADER_TALENT_COUNT, bundle, new TalentCountLoaderCallbacks(talents));
    }

    /**
     * Fills pageSequence with pages 1 to pageCount in random order; 4 pages might become [3, 1, 4,
     * 2]. A count of 0 or less leaves the sequence untouched.
     */
    private void shuffleSequence(int pageCount) {
        if (pageCount > 0) {
            pageSequence.clear();
            for (int i = 1; i <= pageCount; i++) {
                pageSequence.add(i);
            }
            Collections.shuffle(pageSequence);
        }
    }

    /**
     * Only LOADER_TALENT_COUNT results are used; results with any other id are dropped.
     */
    private void dispatchLoaderResult(int tag, Result result, List<TalentData> talents) {
        switch (tag) {
            case LOADER_TALENT_COUNT:
                applySubscribeCounts(result, talents);
                break;
            default:
                break;
        }
    }

    /**
     * Applies counts only when the result has status 1, which parseSubscribeCounts sets. Each
     * talent whose puid matches a count entry gets that count, and if several entries share a
     * puid, the last one wins.
     */
    private void applySubscribeCounts(Result result, List<TalentData> talents) {
        if (result != null && result.getStatus() == 1) {
            ArrayList<SubscribePublicCnt> publicCts = (ArrayList<SubscribePublicCnt>) result.getData();
            for (SubscribePublicCnt publicCnt : publicCts) {
                for (TalentData talent : talents) {
                    if (StringUtils.isEqual(talent.getPuid(), publicCnt.getPuid())) {
                        talent.setSubCnt(publicCnt.getCnt());
                    }
                }
            }
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Completion hook set on the DataLoader in TalentCountLoaderCallbacks; it parses the raw
     * response into typed data. An empty raw body leaves the result unparsed.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (!StringUtils.isEmpty(result.getRawData())) {
            switch (id) {
                case REQUEST_CONFIRM_RESOURCE:
                    parseResultStatus(id, result);
                    break;
                case LOADER_TALENT_COUNT:
                    parseSubscribeCounts(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the "msg" array and converts it, through the type token, into SubscribePublicCnt
     * items, then stores them and sets status 1. A JSONException is logged and leaves the status
     * and data as they were.
     */
    private void parseSubscribeCounts(Result result) {
        if (result != null) {
            try {
                JSONArray msg = new JSONObject(result.getRawData()).optJSONArray("msg");
                new ArrayList<SubscribePublicCnt>();
                List list = (List) JsonHelper.getInstance().fromJson(msg.toString(), new SubscribeListTypeToken(this).getType());
                result.setStatus(1);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseResultStatus(int id, Result result) {
        DataParser.parseResultStatus(activity, result);
    }

    /**
     * Lazily builds the placeholder with cataid CATA_TAG and the friends label. It needs an
     * attached activity to read the string.
     */
    private void ensureFriendResource() {
        if (friendFolderResource == null) {
            friendFolderResource = new Resource();
            friendFolderResource.setCataid("CATA_TAG");
            friendFolderResource.setCataName(activity.getString(R.string.bookCollections_FirendCollections));
        }
    }

    /**
     * Callbacks for the subscriber-count loader. Each instance keeps the talent list it was
     * created for.
     */
    private class TalentCountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        List<TalentData> talents = new ArrayList<TalentData>();

        public TalentCountLoaderCallbacks(List<TalentData> talents) {
            this.talents = talents;
        }

        @Override
        public Loader<Result> onCreateLoader(int tag, Bundle bundle) {
            // Registers the fragment as the loader's completion hook, which is where the raw JSON
            // is parsed.
            DataLoader loader = new DataLoader(activity, bundle);
            loader.setOnCompleteListener(MyAndFriendsSubDataFragment.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleCountResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        /**
         * The loader is destroyed before dispatch so that the next count request builds a fresh
         * one.
         */
        public void handleCountResult(Loader<Result> loader, Result result) {
            getLoaderManager().destroyLoader(loader.getId());
            dispatchLoaderResult(loader.getId(), result, talents);
        }

    }

    /**
     * Callbacks for loader id 1. isRefresh is fixed per request so the handler knows whether to
     * clear the list.
     */
    private class SharedDataLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<SharedDataList>> {

        private boolean isRefresh;

        public SharedDataLoaderCallbacks(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public Loader<TData<SharedDataList>> onCreateLoader(int tag, Bundle bundle) {
            // The loader receives the bundle holding "url" and the SharedDataList class to parse
            // into.
            DepDataLoader<SharedDataList> loader = new DepDataLoader<SharedDataList>(activity, bundle,
                    SharedDataList.class, false);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
            handleSharedResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<SharedDataList>> loader) {
        }

        /**
         * Result 1 means success. A non-empty page updates the total, clears the list on refresh,
         * appends the items and redraws, while an empty page keeps the existing items. In shared
         * mode, the footer then shows load-more while fewer than the total are held; otherwise it
         * shows no-more or the empty message.
         */
        public void handleSharedResult(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
            getLoaderManager().destroyLoader(1);
            if (result.getResult() == 1) {
                ensureFriendResource();
                if (result.getData() != null) {
                    if (result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                        totalSharedCount = result.getData().getAllCount();
                        if (isRefresh) {
                            sharedDataList.clear();
                        }
                        sharedDataList.addAll(result.getData().getList());
                        resourceAdapter.notifyDataSetChanged();
                    }
                    if (listMode == 1) {
                        loadMoreView.setLoadEnable(true);
                        if (sharedDataList.size() < totalSharedCount) {
                            loadMoreView.showLoadMore();
                        } else {
                            // The empty message appears only when the page list is null and
                            // sharedDataList is empty; an empty but non-null list still shows
                            // no-more.
                            if (result.getData().getList() != null || !sharedDataList.isEmpty()) {
                                loadMoreView.showNoMore();
                            } else {
                                loadMoreView.showMessage(activity.getString(R.string.bookCollections_noFirendCollections));
                            }
                        }
                    }
                }
            } else {
                // Shows the server's message, or a generic error string when it is blank. The
                // footer goes back to load-more so the user can try again.
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = activity.getString(com.elnoren.share.R.string.exception_data_get_error);
                }
                ToastUtils.showToast(activity, errorMsg);

                if (listMode == 1) {
                    loadMoreView.setLoadEnable(true);
                    loadMoreView.showLoadMore();
                }
            }
        }

    }

    /**
     * Callbacks for LOADER_TALENT_LIST; isRefresh decides whether the page replaces talentList.
     */
    private class TalentListLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<TalentDataList>> {
        boolean isRefresh;

        TalentListLoaderCallbacks(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public Loader<TData<TalentDataList>> onCreateLoader(int tag, Bundle bundle) {
            DepDataLoader<TalentDataList> loader = new DepDataLoader<TalentDataList>(activity, bundle,
                    TalentDataList.class, false);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<TalentDataList>> loader, TData<TalentDataList> result) {
            handleTalentResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<TalentDataList>> loader) {
        }

        /**
         * On success with talents, it resets the counts and requests fresh ones, clears the list
         * on refresh and records the page count. It reshuffles on the first load, on an empty
         * sequence or on refresh, then removes the received page from the sequence and appends the
         * talents. Example: with 5 pages and first page 3, the sequence [2, 5, 3, 1, 4] becomes
         * [2, 5, 1, 4].
         */
        public void handleTalentResult(Loader<TData<TalentDataList>> loader, TData<TalentDataList> result) {
            getLoaderManager().destroyLoader(LOADER_TALENT_LIST);
            if (result.getResult() == 1) {
                ensureFriendResource();
                if (result.getData() != null && result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                    List<TalentData> talents = result.getData().getList();
                    for (int i = 0; i < talents.size(); i++) {
                        // Counts are set to zero so the rows show 0 until loadTalentCount's result
                        // arrives.
                        talents.get(i).setSubCnt(0);
                    }
                    loadTalentCount(talents);
                    if (isRefresh) {
                        talentList.clear();
                    }
                    talentPageCount = result.getData().getPageCount();
                    if (talentLoadCount <= 1 || pageSequence.isEmpty() || isRefresh) {
                        shuffleSequence(talentPageCount);
                    }
                    // Integer.decode returns an Integer object, so List.remove(Object) removes the
                    // page value, rather than List.remove(int) removing by index.
                    pageSequence.remove(Integer.decode("" + result.getData().getPage()));
                    talentList.addAll(talents);
                    if (isRefresh && talentPage == result.getData().getPage()) {
                        loadMoreView.setEnabled(false);
                    }
                    resourceAdapter.notifyDataSetChanged();
                    // Moving past 1 ends the random first-page choice in loadTalentList.
                    talentLoadCount++;

                    if (listMode == 0) {
                        if (pageSequence.size() <= 0) {
                            loadMoreView.showNoMore();
                        } else {
                            loadMoreView.setLoadEnable(true);
                        }
                    }
                }
            } else {
                // On failure, it shows the server message or a generic one. In talent mode the
                // footer is re-enabled and shows no-more only when no talents exist; in shared
                // mode it shows no-more.
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = activity.getString(com.elnoren.share.R.string.exception_data_get_error);
                }
                ToastUtils.showToast(activity, errorMsg);

                if (listMode == 0) {
                    loadMoreView.setLoadEnable(true);
                    if (talentList.isEmpty()) {
                        loadMoreView.showNoMore();
                    }
                } else {
                    loadMoreView.showNoMore();
                }
            }

        }

    }

    /**
     * 重试加载数据
     */
    @Override
    public void onRetry() {
        // Reloads folders only while the fragment is attached, since refreshFolderList uses
        // getActivity().
        if (isAdded()) {
            refreshFolderList();
        }
    }

    /**
     * Wires the manual ISBN panel. Editor actions go to EditorActionListener, and the cancel and
     * search buttons go to onClick, which hides the panel or submits.
     */
    private void initManualInput(View cachedView) {
        manualInputView = cachedView.findViewById(R.id.manualInputIsbn);

        isbnEditText = (EditText) manualInputView.findViewById(R.id.etISBN);
        isbnEditText.setOnEditorActionListener(new EditorActionListener(this));
        cancelButton = (Button) manualInputView.findViewById(io.vov.vitamio.R.id.btnCancel);
        searchButton = (Button) manualInputView.findViewById(com.fanzhou.core.R.id.btnSearch);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        TextView tvTop = (TextView) manualInputView.findViewById(R.id.tvTop);
        TextView tvBottom = (TextView) manualInputView.findViewById(R.id.tvBottom);

        tvTop.setOnClickListener(this);
        tvBottom.setOnClickListener(this);

    }

    /**
     * The animations are loaded on first use and cached in the fields declared below. Hiding sets
     * the panel to GONE, plays the fade-out, and dismisses the soft keyboard if the input method
     * is active.
     */
    private void toggleManualInput(boolean visible) {
        if (visible) {
            if (fadeInAnimation == null) {
                fadeInAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.alpha_in);
            }
            manualInputView.setVisibility(View.VISIBLE);
            manualInputView.startAnimation(fadeInAnimation);
        } else {
            if (fadeOutAnimation == null) {
                fadeOutAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.alpha_out);
            }
            manualInputView.setVisibility(View.GONE);
            manualInputView.startAnimation(fadeOutAnimation);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(isbnEditText.getWindowToken(), 0);
            }
        }
    }


    /**
     * Schedules SoftInputShowTask after 300 ms. java.util.Timer runs it on its own background
     * thread, not on the UI thread.
     */
    private void delayShowKeyboard() {
        Timer timer = new Timer();
        timer.schedule(new SoftInputShowTask(this), 300);
    }

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Empty input shows a toast and keeps the panel open. Otherwise the panel closes, and the text
     * goes to CaptureISBNLoading under the same "CaptureIsbn" key the scanner uses.
     */
    final void submitManualIsbn() {
        String isbn = isbnEditText.getText().toString();
        if (StringUtils.isEmpty(isbn)) {
            ToastUtils.showToast(activity, R.string.scan_please_input_isbn);
        } else {
            toggleManualInput(false);
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", isbn);
            startActivity(intent);
        }
    }

    /**
     * Logged-out users and blank URLs get the default portrait. URLs containing the host string
     * checked below go through AvatarUrlHelper; others get "w=256&h=256" appended as is, so a URL
     * ending in ? becomes ...?w=256&h=256. The same portrait serves as the loading fallback.
     */
    protected void loadAvatar() {
        if (!loginHelper.isLoggedIn()) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            UserInfo userInfo = loginHelper.getUserInfo();
            String avatarLink = userInfo.getAvatarUrl();
            if (avatarLink != null && !avatarLink.trim().equals("")) {
                if (avatarLink.contains("photo.example")) {
                    avatarLink = AvatarUrlHelper.getAvatarUrl(activity, avatarLink);
                } else {
                    avatarLink += "w=256&h=256";
                }
                ImageDisplayUtil.displayImage(activity, avatarView, avatarLink, R.drawable.icon_user_head_portrait);
            } else {
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            }
        }
    }

    /**
     * Removes each returned entry whose cataid is not 100000017 from the list, the database and
     * the cloud, then stamps both RssPrefs times. Cloud handling depends on cataid: 100000002
     * unsubscribes with false, 100000001 unsubscribes with whether the current user created it,
     * and all others are deleted. Each removal also shrinks cancelClassList and steps i back, so
     * the next entry is not skipped.
     */
    private void removeResources(ArrayList<Resource> cancelClassList) {
        for (int i = 0; i < cancelClassList.size(); i++) {
            Resource resource = cancelClassList.get(i);
            if (!StringUtils.isEqual(resource.getCataid(), "100000017")) {
                if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                    resourceList.remove(resource);
                    // Example: [A, B] with i = 0 removes A, leaving [B]; i becomes -1 and the loop
                    // increments it back to 0, so B is still visited.
                    if (cancelClassList.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity).deleteByKey(resource.getOwner(),
                            resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (resourceCloudBinder != null) {
                        resourceCloudBinder.unsubscribe(resource, false);
                    }
                    RssPrefs.setModifyTime(activity, System.currentTimeMillis());
                    RssPrefs.setUpdateTime(activity, System.currentTimeMillis());

                } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                    resourceList.remove(resource);
                    if (cancelClassList.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity).deleteByKey(resource.getOwner(),
                            resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (resourceCloudBinder != null) {
                        resourceCloudBinder.unsubscribe(resource, (ResourceUtils.parseCreatorId(resource.getContent()) != null)
                                && ResourceUtils.parseCreatorId(resource.getContent()).equals(AvatarUrlBuilder.getUid(activity)));
                    }
                    RssPrefs.setModifyTime(activity, System.currentTimeMillis());
                    RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                } else {
                    resourceList.remove(resource);
                    if (cancelClassList.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity).deleteByKey(resource.getOwner(),
                            resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (resourceCloudBinder != null) {
                        resourceCloudBinder.deleteResource(resource);
                    }
                    RssPrefs.setModifyTime(activity, System.currentTimeMillis());
                    RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                }
            }
        }

        resourceAdapter.notifyDataSetChanged();
        LoadingManager.getInstance().notifyChanged(1);
        // The toast and broadcast happen only when cancelClassList ends up empty, which requires
        // every entry to have a cataid other than 100000017.
        if ((cancelClassList.equals(null) || cancelClassList.size() == 0) && isAdded()) {
            ToastUtils.showToast(getActivity(), "删除成功");
            sendRefreshBroadcast();
        }
    }

    /**
     * Ignores an empty id. For an AppInfo with cataId 100000001, the first five characters of the
     * id are dropped, so abcde123 becomes 123. The title comes from the app name or the RSS
     * channel and is set only when non-empty.
     */
    final void openRelativeMarket(String resourceId, Object target, String cataid) {
        if (!StringUtils.isEmpty(resourceId)) {
            String title = "";
            if (target instanceof AppInfo) {
                AppInfo info = (AppInfo) target;
                if (info.getCataId().equals("100000001")) {
                    resourceId = resourceId.substring(5);
                }
                title = info.getName();
            } else if (target instanceof RssChannelInfo) {
                title = ((RssChannelInfo) target).getChannel();
            }
            String url = String.format(RELATIVE_URL_FORMAT, resourceId, cataid);
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(url);
            if (!StringUtils.isEmpty(title)) {
                params.setTitle(title);
            }
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    /**
     * Login-gated. Shows the bookmark fragment through fragmentHost.
     */
    final void openBookmarkCollection() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            BookmarkActivity bookmarkActivity = BookmarkActivity.newInstance();
            fragmentHost.showFragment(bookmarkActivity);
        }
    }


    /**
     * Opens the resource-center URL with client tool mode 1 and the close-button-on-forward-page
     * setting at 0.
     */
    final void openResourceCenter() {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setTitle(getString(R.string.subscrip_res_center));
        params.setUrl(UrlBuilder.getResourceCenterUrl());
        params.setShowCloseBtnOnForwardPage(0);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    /**
     * Registered only for the action checked below, and it reloads folders only while the fragment
     * is attached.
     */
    private class SystemAppEditReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                if (StringUtils.isEqual("com.elnoren.mobile.resource.ui.SystemAppEditActivity", intent.getAction())) {
                    refreshFolderList();
                }
            }
        }

    }

    /**
     * Works only for cataid 100000001 with a non-null title. It strips the prefix up to the first
     * underscore, then deletes the extracted folder and its zip if they exist. Example: 12_Physics
     * uses subscript/Physics and temp/Physics.zip.
     */
    final void deleteLocalPackage(String cataid, String title) {
        if ("100000001".equals(cataid) && title != null) {
            title = stripSubjectPrefix(title);
            String jsonPath = SUBSCRIPT_TEMP_DIR + title + ".zip";
            File file = new File(SUBSCRIPT_DIR + title);
            File jsonFile = new File(jsonPath);
            if (file.exists()) {
                Base64Utils.deleteFile(file);
            }
            if (jsonFile.exists()) {
                jsonFile.delete();
            }
        }
    }

    /**
     * Drops everything up to and including the first underscore, so a_b_c becomes b_c; a title
     * without one is returned unchanged.
     */
    private String stripSubjectPrefix(String title) {
        int solid = title.indexOf("_");
        if (solid != -1 && title != null) {
            title = title.substring(solid + 1);
        }
        return title;
    }

    /**
     * Without index.html, the package is treated as damaged: it shows a toast, removes the partial
     * folder and zip, starts a new DownloadTask for idName and redraws. Otherwise index.html opens
     * as a file URL in WebAppViewerActivity with isLocal set.
     */
    final void openLocalSubject(String idName, String title) {
        String indexPath = AppPaths.BASE_DIR + File.separator + "subscript" + File.separator + idName + File.separator + "index.html";
        String dirName = AppPaths.BASE_DIR + File.separator + "subscript" + File.separator + idName;
        String zip = AppPaths.BASE_DIR + File.separator + "subscript" + File.separator + "temp" + File.separator + idName + ".zip";
        if (!new File(indexPath).exists()) {
            ToastUtils.showToast(activity, activity.getString(R.string.downloadres_localfilenotexists));
            File temp = new File(dirName);
            File zipFile = new File(zip);
            if (temp.exists()) {
                Base64Utils.deleteFile(temp);
            }
            if (zipFile.exists()) {
                Base64Utils.deleteFile(zipFile);
            }
            DownloadTask downloadTask = new DownloadTask(idName, null, null, null, null, null, 0);
            DownloadManager2.getInstance(activity).startTask(downloadTask);
            resourceAdapter.notifyDataSetChanged();
        } else {
            String localUrl = "file://" + AppPaths.BASE_DIR + File.separator + "subscript" + File.separator + idName + File.separator + "index.html";
            WebViewerParams params = new WebViewerParams();
            params.setTitle(title);
            params.setUrl(localUrl);
            params.setUseClientTool(1);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            intent.putExtra("isLocal", true);
            // The static JsProtocalFlags.enabled is cleared before the viewer starts, and nothing
            // here sets it back.
            JsProtocalFlags.enabled = false;
            activity.startActivity(intent);

        }
    }

    /**
     * The non-cancelable dialog and all the paths go to FileTransferCallback, the extractor's
     * listener. When the archive is missing, nothing is extracted, and this method never shows the
     * dialog.
     */
    final void unzipSubject(String jp, final String idName, final String title) {
        final ZipExtractor zipExtractor = new ZipExtractor();
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("专题包正在解压，请耐心等待");
        confirmDialog.setCancelable(false);
        zipExtractor.setListener(new FileTransferCallback(this, confirmDialog, idName, title, jp));
        File file = new File(jp);
        if (file.exists()) {
            zipExtractor.extract(file, SUBSCRIPT_DIR, "ZIP_PASSWORD", true);
        }
    }

    /**
     * Offers a retry: ConfirmClickListener receives the same archive path, id and title, and the
     * cancel button has no listener.
     */
    final void showUnzipFailed(final String jp, final String idName, final String title) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("专题解压失败，请重新点击进行解压！");
        confirmDialog.setPositiveButton("确定", new ConfirmClickListener(this, jp, idName, title)).setNegativeButton("取消", null).show();
    }

    // 将images\开头的图片文件拷贝至images文件夹
    final void scanImagesDir(String idName) {
        // Only the top level of the package folder is scanned.
        File destDir = new File(SUBSCRIPT_DIR + idName);
        if (destDir.exists()) {
            File[] destFiles = destDir.listFiles();
            if (destFiles != null) {
                for (File file : destFiles) {
                    String originFileName = file.getName();
                    // Entries extracted with a literal "images\" in their file name are flat
                    // files, not directories. Each one found is moved.
                    if (originFileName.contains("images\\")) {
                        // substring(7) drops the seven-character prefix images\ so a file named
                        // images\a.png is copied to images/a.png inside the package folder.
                        copyImage(originFileName.substring(7), originFileName, idName);
                    }
                }
            }
        }
    }

    // 拷贝图片至新建的文件夹
    private void copyImage(String newPath, String filePath, String idName) {
        // Copies from the package folder into its images subfolder in 1 KB chunks and deletes the
        // source only after the whole copy. If the images folder is missing, opening the output
        // throws an IOException that is logged, and the source stays in place. Both streams are
        // closed separately in finally.
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File originFile = new File(SUBSCRIPT_DIR + File.separator + idName, filePath);
            if (originFile.exists()) {
                bis = new BufferedInputStream(new FileInputStream(originFile));
                bos = new BufferedOutputStream(new FileOutputStream(
                        new File(SUBSCRIPT_DIR + File.separator + idName +
                                File.separator + "images", newPath)));
                int len;
                byte[] buf = new byte[1024];
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                    bos.flush();
                }
                originFile.delete();//删除原图片文件
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Paired with the unregister in onDestroyView; each call stores a new receiver in the field.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_broadcast_resource_refresh_folder");
        refreshReceiver = new RefreshFolderReceiver();
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Reloads folders when the refresh action arrives, but only while the fragment is attached.
     */
    public class RefreshFolderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("RefreshReceiver", "has received *********");
            if (isAdded()) {
                refreshFolderList();
            }
        }

    }


    /**
     * Static entry point: any code holding a Context can trigger a reload in every registered
     * instance, and a null context does nothing.
     */
    public static void refreshResources(Context context) {
        Logger.d(MyAndFriendsSubDataFragment.class.getSimpleName() + " ->  refreshResource2() start");
        if (context != null) {
            context.sendBroadcast(new Intent("action_broadcast_resource_refresh_folder"));
            Logger.d(MyAndFriendsSubDataFragment.class.getSimpleName() + " ->  refreshResource2() end");
        }
    }

    /**
     * loadingFolders lets only one channel-list load start; the load's listener clears it.
     */
    final void refreshFolderList() {
        if (!loadingFolders) {
            loadingFolders = true;
            ResourceManager.getInstance().loadChannelList(getActivity(), -1, folderRefreshCallback);
        }
    }

    /**
     * Asks ResourceManager to refresh resources; called when a sync finishes.
     */
    final void releaseFolderRefresh() {
        ResourceManager.getInstance().refreshResources(getActivity());
    }

    /**
     * Comes from ResourceSyncManager, which onAttach registered this fragment with.
     */
    @Override
    public void onSyncFinished() {
        releaseFolderRefresh();
    }

    /**
     * Undoes the four registrations made in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceManager.getInstance().removeSyncListener(folderRefreshListener);
        ResourceRefreshManager.getInstance().removeListener(this);
        resourceManager.removeListener(dataChangedListener);
        ResourceSyncManager.getInstance().removeListener(this);
    }

    /**
     * Listens for an action string equal to SystemAppEditActivity's class name, and is
     * unregistered in onDestroyView.
     */
    private void registerEditReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elnoren.mobile.resource.ui.SystemAppEditActivity");
        editReceiver = new SystemAppEditReceiver();
        activity.registerReceiver(editReceiver, filter);
    }

    /**
     * Login-gated. Shows a FolderShelfFragment for a pseudo-folder with the fixed id -65281 and
     * the recently-viewed label, using resourceClient for item menus.
     */
    final void openRecentViewed() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            FolderInfo folder = new FolderInfo();
            folder.setCfid(-65281L);
            folder.setFolderName(getString(R.string.bookCollections_RecentlyViewed));
            FolderShelfFragment folderShelfFragment = FolderShelfFragment
                    .newInstance(folder, null, null);
            folderShelfFragment.setItemMenuDialog(resourceClient);
            fragmentHost.showFragment(folderShelfFragment);
        }
    }


    /**
     * Login-gated. Hosts CourseResourceFragment in ContainerFragmentActivity with toolBar set to
     * 1.
     */
    final void openCloudContainer() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", CourseResourceFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putInt("toolBar", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }

    }

    /**
     * Login-gated. Opens the cloud disk with editMode false in the "args" bundle.
     */
    final void openCloudDisk() {
        boolean checkSubmit = true;
        if (accountCheckService != null && accountCheckService.requireLogin(activity, 992, 0)) {
            checkSubmit = false;
        }
        if (checkSubmit) {
            Intent intent = new Intent(activity, CloudDisk1Activity.class);
            Bundle args = new Bundle();
            args.putBoolean("editMode", false);
            intent.putExtra("args", args);
            activity.startActivity(intent);

        }
    }

    final void openDownloadCenter() {
        startActivity(new Intent(activity, DownloadCenterActivity.class));
    }

    /**
     * Replaces the opener. initAdapters assigns a new one, so a call made before the first view is
     * built gets overwritten.
     */
    public void setResourceOpener(ResourceOpener opener) {
        resourceClient = opener;
    }

    /**
     * Handles row actions reported by the adapter; each action works on the resource passed in.
     */
    class ResourceActionListener implements ResourceListAdapter.ItemActionListener {
        final MyAndFriendsSubDataFragment fragment = MyAndFriendsSubDataFragment.this;

        /**
         * Branches on cataid. 100000017 goes to the folder delete dialog, and 100000002 confirms,
         * then removes locally and deletes in the cloud. 100000001 words the message by whether
         * the current user created the resource and unsubscribes accordingly. Anything else posts
         * an unsubscribe URL, removes the entry and reloads folders. LoadingManager is notified
         * right after the dialog is shown, before any confirmation.
         */
        @Override
        public void onDelete(int position, final Resource resource) {
            final ConfirmDialog dlg = new ConfirmDialog(activity);
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                onDeleteResource(position, resource);
            } else if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                dlg.setMessage("真的要删除课程吗(>﹏<)");
                dlg.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
                dlg.setPositiveButton("确定", new OnClickListener() {
                    public void onClick(View view) {
                        resourceList.remove(resource);
                        resourceAdapter.notifyDataSetChanged();

                        ResourceDao.getInstance(activity).deleteByKey(
                                resource.getOwner(),
                                resource.getUnitId(), resource.getKey(),
                                resource.getCataid());

                        resourceCloudBinder.deleteResource(resource);
                        dlg.dismiss();

                    }
                });
                dlg.show();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                // Creator check: the id parsed from the content must equal the current uid, and a
                // null id counts as not the creator.
                if (ResourceUtils.parseCreatorId(resource.getContent()) != null && ResourceUtils.parseCreatorId(resource.getContent()).equals(AvatarUrlBuilder.getUid(activity))) {
                    dlg.setMessage(getString(R.string.something_xuexitong_isdeleteclloction, "(>﹏<)"));
                } else {
                    dlg.setMessage(getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
                }

                dlg.setNegativeButton(getString(R.string.something_xuexitong_cancle), new OnClickListener() {
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.setPositiveButton(getString(R.string.something_xuexitong_ok), new OnClickListener() {
                    public void onClick(View v) {
                        resourceList.remove(resource);
                        resourceAdapter.notifyDataSetChanged();

                        ResourceDao.getInstance(activity).deleteByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());

                        resourceCloudBinder.unsubscribe(resource,
                                (ResourceUtils.parseCreatorId(resource.getContent()) != null) && ResourceUtils.parseCreatorId(resource.getContent()).equals(AvatarUrlBuilder.getUid(activity)));
                        RssPrefs.setModifyTime(activity, System.currentTimeMillis());
                        RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                        dlg.dismiss();
                    }
                });

                dlg.show();
            } else {
                dlg.setMessage(getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
                dlg.setNegativeButton(getString(R.string.something_xuexitong_cancle), new OnClickListener() {
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.setPositiveButton(getString(R.string.something_xuexitong_ok), new OnClickListener() {
                    public void onClick(View v) {
                        String url = UrlBuilder.getUnsubscribeUrl(getUserId(), resource.getKey(), resource.getCataid(), resource.getCfid());
                        postResourceRequest(url, null);
                        resourceList.remove(resource);
                        resourceAdapter.notifyDataSetChanged();
                        ResourceDao.getInstance(activity).deleteByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                        resourceCloudBinder.deleteResource(resource);
                        refreshFolderList();
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }

            LoadingManager.getInstance().notifyChanged(1);
        }

        /**
         * Toggles topsign between 1 and 0 and posts the matching set or cancel URL, then saves the
         * flag and reloads folders.
         */
        @Override
        public void onStick(Resource resource) {
            listView.closeOpenedItems();
            if (resource.getTopsign() == 1) {
                resource.setTopsign(0);
                String url = UrlBuilder.getCancelTopUrl(getUserId(), resource.getKey(), resource.getCataid(), resource.getCfid());
                postResourceRequest(url, null);
            } else {
                resource.setTopsign(1);
                String url = UrlBuilder.getSetTopUrl(getUserId(), resource.getKey(), resource.getCataid(), resource.getCfid());
                postResourceRequest(url, null);
            }
            ResourceDao.getInstance(activity).updateTopSign(resource);
            refreshFolderList();
        }

        @Override
        public void onCollect(Resource resource) {

            // Inverted form of the login gate: the body runs when there is no binder or
            // requireLogin returns false.
            if (accountCheckService == null || !accountCheckService.requireLogin(activity, 992, 0)) {
                UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
                // A logged-in user (state 1) without a real name is sent to fill in the name
                // first.
                if (userInfo.getLoginState() == 1 && StringUtils.isBlank(userInfo.getRealName())) {
                    Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    // cfid is reset to -1 before the picker opens, so the picker receives -1 as
                    // the current folder.
                    resource.setCfid(-1);
                    FolderPickerDialog folderPickerDialog = new FolderPickerDialog(getActivity());
                    folderPickerDialog.setListener(new AddSubscriptionFolderListener(this, resource));
                    folderPickerDialog.setListener(new ReloadListener(this));
                    folderPickerDialog.show(resource.getCfid(), -1, false, false);
                }
            }
        }

        /**
         * Resources whose app id matches one of four site-id strings open the edit screen;
         * everything else goes to the folder picker.
         */
        @Override
        public void onMove(int position, Resource resource) {
            listView.closeOpenedItems();
            selectedResource = resource;
            AppInfo appInfo = ResourceUtils.toAppInfo(resource);
            if (appInfo != null && (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_book_mark))
                    || StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_course))
                    || StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_cloud))
                    || StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_down)))) {
                openResourceEdit(resource);
            } else {
                moveToFolder(position);
            }
        }

        /**
         * Only entries with cataid 100000017 are editable here, through CreateFolderActivity with
         * the resource under "resFolder".
         */
        @Override
        public void onEdit(int position, Resource resource) {
            listView.closeOpenedItems();
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                Intent intent = new Intent(activity, CreateFolderActivity.class);
                intent.putExtra("resFolder", resource);
                startActivity(intent);
            }
        }

        /**
         * Unlike the fragment's own onRefresh, this clears forceReload and reloads at once: page 1
         * in shared mode, the next page in talent mode.
         */
        @Override
        public void onRefresh() {
            forceReload = false;
            if (listMode == 0) {
                loadTalentList(true);
            } else {
                loadSharedDataList(true);
            }
        }

        /**
         * A pseudo-resource with cataid SHAREDDATA_TAG is opened through resourceClient, and an
         * analytics event is logged.
         */
        @Override
        public void onOpenShared() {
            Resource r = new Resource();
            r.setCataid("SHAREDDATA_TAG");
            if (resourceClient != null) {
                resourceClient.openResourceDefault(r);
            }
            MobclickAgent.onEvent(activity, "getIntoSharedResource");
        }

        /**
         * Publishing is handed to FactorsWebOpener, after which any open row is closed.
         */
        @Override
        public void onPublish(int position, Resource resource) {
            FactorsWebOpener.openFromResource(activity, resource);
            listView.closeOpenedItems();
        }
    }
}
