/*
 * Drives the home bookshelf screen, which shows one swipeable list of folders, pinned and unpinned
 * resources and friend-shared resources, and switches to a child friends fragment on a second tab.
 * Data arrive asynchronously: loadFolders runs a ResourceLoadTask for folders, and loadPage
 * fetches recommendation pages whose URLs are built from pageIndex, pageSize, recommendType and
 * the shared syncTime. Every change to the cached lists reaches the screen only through
 * rebuildDisplayList, which refills displayList, the list the adapter was given. Lifecycle order
 * matters: onAttach creates the petal manager, onCreateView builds views, then data, then starts
 * the first loads, and onActivityCreated starts and binds the services that onDestroyView unbinds.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.fanzhou.util.StringUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ElnoRenApplication;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.ui.FriendsFragmentFactory;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.main.ui.AddFolderPage;
import com.elnoren.mobile.main.ui.PopupMenu;
import com.elnoren.mobile.main.ui.ProfileInfoFragment;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.ui.ResourceLoadListener.FolderLoadListener;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.GroupListLoadTask;
import com.elnoren.mobile.resource.PostTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceListTask;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;
import com.elnoren.mobile.resource.market.AppMarketFragment;
import com.elnoren.mobile.rss.util.RssPrefs;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.util.AppPaths;
import com.fanzhou.bookstore.util.BookstoreUtil;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.google.zxing.client.android.CaptureActivity2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;

/**
 * 首页-我的云书架页面
 */
public class ResourceHomeFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the move-to-folder result handled in onActivityResult.
     */
    private static final int REQUEST_MOVE_FOLDER = 1;

    private static final int REQUEST_OTHER = 2;

    /**
     * Static, so one value is shared by every instance of this fragment; it is passed unchanged
     * into each recommendation page URL built in loadPage.
     */
    static long syncTime = -1;

    /**
     * 缓存的文件夹信息
     */
    ArrayList<Resource> folders;

    /**
     * 缓存的顶过的资源
     */
    List<Resource> pinnedResources;

    /**
     * 缓存的没有顶过的资源
     */
    List<Resource> unpinnedResources;

    /**
     * 缓存的好友共享的资源
     */
    List<Resource> friendResources;

    /**
     * 新加资源（好友共享）对应的占位图
     */
    Resource headerResource;

    /**
     * 用户当前操作的资源对象
     */
    Resource selectedResource;

    /**
     * The folder load in flight; loadFolders starts a new one only when this is null, finished or
     * cancelled, and onDestroyView cancels it and sets it back to null.
     */
    private ResourceLoadTask loadTask;

    /**
     * 后台同步服务
     */
    ResourceCloudService.CloudServiceBinder cloudBinder;

    private RadioGroup tabGroup;

    private FrameLayout friendContainer;

    RadioButton myTab;
    RadioButton friendTab;

    ImageView toTopButton;
    private Button myFriendButton;

    /**
     * Number of items asked for in each recommendation page request.
     */
    private int pageSize = 25;

    int recommendType = -1;

    /**
     * Last page number requested. loadPage increments it before building the URL, so after a reset
     * to 0 the first request asks for page 1.
     */
    int pageIndex = 0;

    int defaultPage = 1;

    /** The recommendation list the pages come from, as the server names it. */
    int pid;

    int loadCount = 5;

    private List<SubFlowerData> allSubFlowers;
    private List<SubFlowerData> ownFlowers;
    private List<SubFlowerData> shareFlowers;

    ArrayList<Group> groups;

    protected AccountService.AccountBinder loginGuard;

    private SubFlowerPetalManager flowerLoader;

    /**
     * Guards loadMessageCount so the group list task starts at most once; this class only ever
     * sets it to true.
     */
    boolean loadStarted;
    Activity activity;
    /**
     * The user and unit ids seen at onCreate; onResume compares them with the current login to
     * detect an account switch.
     */
    private String loginUserId;
    private String accountId;

    SwipeListView listView;

    ResourceListAdapter resourceAdapter;

    private TextView titleView;

    View loadingView;

    private Button myButton;

    private Button scanButton;

    private View manualInputView;

    EditText isbnInput;

    private Button cancelButton;

    private Button searchButton;

    private SearchBar searchBar;

    private Animation fadeInAnimation;

    private Animation fadeOutAnimation;

    ResourceOpener resourceOpener;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<Resource> displayList;

    /**
     * RSS update time last acted on; checkRssUpdate reloads folders only when the stored time
     * differs from it.
     */
    private long lastRssTime = 0;
    /**
     * True while the own-resources tab is shown; onBackPressed and the scan button both read it.
     */
    boolean isMyTab = true;
    private ServiceConnection accountConnection = new AccountServiceConnection2(this);
    AccountListener loginStateListener = new LoginListener(this);

    LogoutListener logoutListener = new ClearAdapterListener(this);
    private SharedPreferences preferences;

    /**
     * Attaches an empty Bundle so the fragment always has an arguments object to read or add to.
     */
    public static ResourceHomeFragment newInstance(){
        ResourceHomeFragment resourceHomeFragment = new ResourceHomeFragment();
        resourceHomeFragment.setArguments(new Bundle());
        return resourceHomeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The petal manager needs the activity, and initData hands it to the adapter, so it must
        // exist before onCreateView runs.
        flowerLoader = new SubFlowerPetalManager(this.activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the current user and unit ids and the RSS baseline so later calls to onResume and
        // checkRssUpdate can tell what changed since creation.
        loginUserId = getLoginUserId();
        accountId = getAccountId();
        lastRssTime = RssPrefs.getUpdateTime(activity);
        preferences = activity.getSharedPreferences("recommend", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the fragment already has a view, it is reused and the views, data and first loads are
        // not set up again. Only on the first inflation does the order matter: initViews adds the
        // list header before initData calls setAdapter, and initData creates the lists that
        // loadFolders and loadPage feed.
        View rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.subsription_data, container, false);
            initViews(inflater, rootView);
            initData();
            loadFolders();
            pageIndex = 0;
            loadPage(0);
        }
        // A reused view may still be attached to its old container; a View that has a parent
        // cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the services only after the view exists, then handles any scan result carried by
        // the launching intent.
        startCloudService();
        bindAccountService();
        handleScanResult(getActivity().getIntent());
    }

    final void loadFolders() {
        // Avoids running two folder loads at once: a new task starts only when there is none, the
        // last one has finished, or it was cancelled. Otherwise the call does nothing.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED || loadTask.isCancelled()) {
            loadTask = new ResourceLoadTask(activity);
            loadTask.setListener(new FolderLoadListener(this));
            loadTask.execute(new Long[]{-1L});
        }
    }

    /**
     * loadPlan is passed straight into the URL. Example: after onRefresh sets pageIndex to 0,
     * loadPage(1) requests page 1 with 25 items and plan 1; the next call requests page 2.
     */
    final void loadPage(int loadPlan) {
        pageIndex++;
        ResourceListTask task = new ResourceListTask();
        task.setCallback(new ResourceListTask2(this));
        String url = UrlBuilder.recommendResUrl(pageIndex, pageSize, loadPlan, recommendType, syncTime);
        task.execute(new String[]{url});
    }

    /**
     * Does nothing for a null or empty list; otherwise asks the petal manager for petal data of
     * the given resources, delivered to a FlowerListener.
     */
    final void loadFlowers(List<Resource> resources, boolean refresh) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        if (allSubFlowers == null) {
            allSubFlowers = new ArrayList<SubFlowerData>();
        }
        flowerLoader.fetchFlowers(resources, new FlowerListener(this));
    }

    /**
     * Rebuilds the combined petal list with own petals first, then shared ones; both lists must
     * already exist, as initData creates them.
     */
    private void mergeFlowers() {
        allSubFlowers.clear();
        allSubFlowers.addAll(ownFlowers);
        allSubFlowers.addAll(shareFlowers);
    }

    /**
     * Merges new petal data into shareFlowers by key. An entry with a matching key has its praise,
     * read, sub and topic counts overwritten in place; an unmatched one is appended. Example:
     * shareFlowers holds A with praise 3, flowers holds A with praise 5 and B; A becomes 5 and B
     * is added. When shareFlowers is empty everything is added at once, duplicates included.
     */
    private void updateSubFlowers(List<SubFlowerData> flowers) {
        SubFlowerData newFlower;
        SubFlowerData cursor;
        int i;
        boolean isFinded;
        if (shareFlowers.isEmpty()) {
            shareFlowers.addAll(flowers);
        } else {
            for (i = 0; i < flowers.size(); i++) {
                newFlower = flowers.get(i);
                isFinded = false;
                for (int j = 0; j < shareFlowers.size(); j++) {
                    cursor = shareFlowers.get(j);
                    if (newFlower.getKey().equals(cursor.getKey())) {
                        cursor.setPraiseCount(newFlower.getPraiseCount());
                        cursor.setReadCount(newFlower.getReadCount());
                        cursor.setSubCount(newFlower.getSubCount());
                        cursor.setTopicCount(newFlower.getTopicCount());
                        isFinded = true;
                        break;
                    }
                }
                if (!isFinded) {
                    shareFlowers.add(newFlower);
                }
            }
        }
    }

    /**
     * Wires every view to this fragment or its listener classes. The search bar is added as a list
     * header here, before initData sets the adapter, because older Android versions reject
     * addHeaderView after setAdapter.
     */
    private void initViews(LayoutInflater inflater, View rootView) {
        toTopButton = (ImageView) rootView.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);

        listView = (SwipeListView) rootView.findViewById(R.id.listView);

        titleView = (TextView) rootView.findViewById(R.id.tvAppTitle);
        loadingView = rootView.findViewById(io.vov.vitamio.R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        myButton = (Button) findView(rootView, R.id.btnMy);
        myButton.setVisibility(View.GONE);
        scanButton = (Button) findView(rootView, com.fanzhou.bookstore.R.id.btnScan);
        scanButton.setOnClickListener(this);

        manualInputView = rootView.findViewById(R.id.manualInputIsbn);
        isbnInput = (EditText) manualInputView.findViewById(R.id.etISBN);
        isbnInput.setOnEditorActionListener(new SearchActionListener(this));
        cancelButton = (Button) manualInputView.findViewById(io.vov.vitamio.R.id.btnCancel);
        searchButton = (Button) manualInputView.findViewById(com.fanzhou.core.R.id.btnSearch);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        ((TextView) manualInputView.findViewById(R.id.tvTop)).setOnClickListener(this);
        ((TextView) manualInputView.findViewById(R.id.tvBottom)).setOnClickListener(this);
        searchBar = new SearchBar(activity);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        listView.addHeaderView(searchBar);
        listView.setSwipeMode(SwipeListView.MODE_SWIPE);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnItemClickListener(this);
        // Marks the list as having more data so its next-page listener fires when the user reaches
        // the end.
        listView.setHasMoreData(true);
        listView.setLoadNextPageListener(new RefreshListener2(this));

        friendContainer = (FrameLayout) rootView.findViewById(R.id.flFriendContainer);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rgContainer);
        myTab = (RadioButton) rootView.findViewById(R.id.rbtnMy);
        friendTab = (RadioButton) rootView.findViewById(R.id.rbtnFriend);
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
        myFriendButton = (Button) rootView.findViewById(R.id.btnMyFriend);
        myFriendButton.setOnClickListener(this);
    }

    /**
     * Switches between the own list and the friends tab: the scan and to-top buttons are hidden on
     * the friends tab, and isMyTab is updated for onBackPressed and onClick. The first time the
     * friends tab is chosen, a new friends fragment is added to the container and committed with
     * commitAllowingStateLoss, which does not throw if the activity state was already saved.
     */
    final void showFriendTab(boolean isFriendTab) {
        scanButton.setVisibility(isFriendTab ? View.GONE : View.VISIBLE);
        toTopButton.setVisibility(isFriendTab ? View.GONE : View.VISIBLE);
        myFriendButton.setVisibility(View.GONE);
        isMyTab = !isFriendTab;
        final FragmentManager fragmentManager = ResourceHomeFragment.this.getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment friendFragment = fragmentManager.findFragmentById(R.id.flFriendContainer);
        if (isFriendTab) {
            if (friendFragment == null) {
                ft.add(R.id.flFriendContainer, FriendsFragmentFactory.newInstance(false)).commitAllowingStateLoss();
            } else {
                if (friendFragment.getView() == null) {
                    ft.attach(friendFragment);
                } else {
                    ft.show(friendFragment);
                }
            }
            friendContainer.setVisibility(View.VISIBLE);
        } else {
            if (friendFragment != null && friendFragment.getView() == null) {
                ft.detach(friendFragment);
            } else if (friendFragment != null) {
                ft.hide(friendFragment);
            }
            friendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Checked tab text turns white and the other tab blue; callers pass the pair in either order.
     */
    final void updateTabColors(RadioButton checked, RadioButton other) {
        checked.setTextColor(activity.getResources().getColor(com.fanzhou.core.R.color.white));
        other.setTextColor(activity.getResources().getColor(R.color.blue_0099ff));
    }

    /**
     * Creates every cached list before any load can deliver into them, then gives the adapter
     * displayList, the petal manager and a scroll listener. The opener is set to open resources
     * inside the fragment host container.
     */
    private void initData() {
        updateTitle(LoginManager.getInstance(activity).getUnitInfo());

        displayList = new ArrayList<Resource>();

        folders = new ArrayList<Resource>();
        pinnedResources = new ArrayList<Resource>();
        unpinnedResources = new ArrayList<Resource>();
        friendResources = new ArrayList<Resource>();

        pendingResources = new ArrayList<Resource>();
        allSubFlowers = new ArrayList<SubFlowerData>();
        ownFlowers = new ArrayList<SubFlowerData>();
        shareFlowers = new ArrayList<SubFlowerData>();
        groups = new ArrayList<Group>();

        resourceAdapter = new ResourceListAdapter(activity, displayList);
        resourceAdapter.setItemActionListener(new ResourceItemListener());
        resourceAdapter.setPetalManager(flowerLoader);
        listView.setAdapter(resourceAdapter);
        listView.setOnScrollListener(new ScrollListener2(this));

        resourceOpener = new ResourceOpener(activity);
        resourceOpener.setOpenInContainer(true);
        resourceOpener.setFragmentSwitcher(fragmentHost);
        resourceOpener.setListener(new ResourceChangeListener(this));
    }

    /**
     * Assumes the parsed content is a Clazz; any other type makes the cast throw
     * ClassCastException. The class id is passed to a SuccessCheckTask2.
     */
    private void loadClazzInfo(Resource res) {
        Object content = ResourceUtils.parseContent(res);
        new SuccessCheckTask2(this).execute(new String[]{((Clazz) content).id});
    }

    /**
     * Uses selectedResource, so it must be set first, as onMove does; the picker starts at the
     * resource's current folder id.
     */
    private void showMoveToFolderDialog() {
        FolderPickerDialog dialog = new FolderPickerDialog(getActivity());
        dialog.setTitle(R.string.sub_moveToFolder);
        dialog.setFolderSelectedListener(new FolderChangeListener(this));
        dialog.setCallback(new RefreshCallbackAlt(this));
        dialog.show(selectedResource.getCfid());
    }

    /**
     * Removes only the first item whose key equals the selected resource's key and reports whether
     * one was found; later duplicates stay.
     */
    private boolean removeSelected(List<Resource> resources) {
        boolean found = false;
        for (int i = 0; i < resources.size(); i++) {
            if (selectedResource.getKey().equals(resources.get(i).getKey())) {
                resources.remove(i);
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Each folder whose folder id equals fid gets its subscription count raised by one. The new
     * content is written to the database and copied back into the cached folder, so the list and
     * storage agree.
     */
    private void incrementSubsCount(long fid) {
        FolderInfo folderInfo = null;
        for (int i = 0; i < folders.size(); i++) {
            folderInfo = ResourceUtils.toFolderInfo(folders.get(i));
            if (folderInfo.getCfid() == fid) {
                folderInfo.setSubsCount(folderInfo.getSubsCount() + 1);
                Resource resource = ResourceUtils.toResource(folderInfo);
                ResourceDao.getInstance(activity).updateContent(resource);
                folders.get(i).setContent(resource.getContent());
            }
        }
    }

    /**
     * The resource key must parse as an int, or Integer.parseInt throws NumberFormatException
     * before any request is sent. The deletion result goes to a DeleteResourceTask2.
     */
    final void updateBookshelf(Resource resource) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        dialog.setAutoToast(true);
        dialog.setListener(new DeleteResourceTask2(this, resource));
        int uid = Integer.parseInt(resource.getKey());
        String url = UrlBuilder.deleteResourceUrl(uid, activity);
        dialog.execute(new String[]{url});
    }

    /** Whether the selected resource is one of list's items (same key and category). */
    final boolean isInFolderList(List<Resource> list) {
        for (Resource resource : list) {
            if (StringUtil.isEqual(resource.getKey(), selectedResource.getKey())
                    && StringUtil.isEqual(resource.getCataid(), selectedResource.getCataid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as rebuildDisplayList(false).
     */
    final synchronized void refreshList() {
        rebuildDisplayList(false);
    }

    /**
     * Row order is folders, pinned, unpinned, then the placeholder header and friend resources
     * only when there are friend resources. Example: 2 folders, 1 pinned, 3 unpinned and no
     * friends gives 6 rows with no header; adding 2 friends puts the header at index 6 and the
     * friends at 7 and 8. Synchronized on the fragment so two rebuilds cannot interleave on
     * displayList.
     */
    final synchronized void rebuildDisplayList(boolean clear) {
        displayList.clear();
        if (!folders.isEmpty()) displayList.addAll(folders);
        if (!pinnedResources.isEmpty()) displayList.addAll(pinnedResources);
        if (!unpinnedResources.isEmpty()) displayList.addAll(unpinnedResources);
        if (!friendResources.isEmpty()) {
            displayList.add(headerResource);
            displayList.addAll(friendResources);
        }
        resourceAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the adapter's per-row actions. Each one works on the fragment's cached lists and
     * then refreshes the list or opens a dialog or page.
     */
    class ResourceItemListener implements ResourceListAdapter.ItemActionListener {
        final ResourceHomeFragment fragment = ResourceHomeFragment.this;
        @Override
        public void onDelete(int actionType, Resource resource) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            if (folders.contains(resource)) {
                dialog.setMessage("真的要删除文件夹吗(>﹏<)");
                dialog.setNegativeButton("取消", new CancelDialogListener2(this, dialog));
                dialog.setPositiveButton("确定", new RemoveResourceListener3(this, resource));
                dialog.show();
            } else if (StringUtil.isEqual(resource.getCataid(), "100000002")) {
                dialog.setMessage("真的要取消收藏吗(>﹏<)");
                dialog.setNegativeButton("取消", new DismissDialogListener3(this, dialog));
                dialog.setPositiveButton("确定", new DeleteResourceListener2(this, resource));
                dialog.show();
            } else {
                dialog.setMessage("真的要取消收藏吗(>﹏<)");
                dialog.setNegativeButton("取消", new CloseDialogListener(this, dialog));
                dialog.setPositiveButton("确定", new UnsubscribeListener(this, resource));
                dialog.show();
            }
            LoadingManager.getInstance().setMode(1);
        }

        @Override
        public void onStick(Resource resource) {
            listView.closeOpenedItems();
            if (resource.getTopsign() == 1) {
                pinnedResources.remove(resource);
                resource.setTopsign(0);
                unpinnedResources.add(0, resource);
                String url = UrlBuilder.cancelStickSubscribeUrl(getLoginUserId(), resource.getKey(), resource.getCataid(), resource.getCfid());
                submitRequest(url, null);
            } else {
                unpinnedResources.remove(resource);
                resource.setTopsign(1);
                pinnedResources.add(0, resource);
                String url = UrlBuilder.stickSubscribeUrl(getLoginUserId(), resource.getKey(), resource.getCataid(), resource.getCfid());
                submitRequest(url, null);
            }
            refreshList();
            ResourceDao.getInstance(activity).updateTopSign(resource);
        }

        @Override
        public void onCollect(Resource resource) {
            if (loginGuard == null || !loginGuard.checkLogin(activity, 992, 0)) {
                UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
                if (userInfo.getLoginState() == 1 && StringUtil.isEmpty(userInfo.getRealName())) {
                    Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    resource.setCfid(-1L);
                    FolderPickerDialog dialog = new FolderPickerDialog(getActivity());
                    dialog.setFolderSelectedListener(new FolderSelectCallback3(this, resource));
                    dialog.setCallback(new SubscribeCallback(this));
                    dialog.show(resource.getCfid());
                }
            }
        }

        @Override
        public void onMove(int mode, Resource resource) {
            listView.closeOpenedItems();
            selectedResource = resource;
            showMoveToFolderDialog();
        }

        @Override
        public void onEdit(int mode, Resource resource) {
            listView.closeOpenedItems();
            if (StringUtil.isEqual(resource.getCataid(), "100000017")) {
                Intent intent = new Intent(activity, CreateFolderActivity.class);
                intent.putExtra("resFolder", resource);
                startActivity(intent);
            }
        }

        @Override
        public void onPublish(int mode, Resource resource) {
        }

        @Override
        public void onRefresh() {
            friendResources.clear();
            shareFlowers.clear();
            pageIndex = 0;
            loadPage(1);
        }

        @Override
        public void onOpenShared() {
            Resource sharedTag = new Resource();
            sharedTag.setCataid("SHAREDDATA_TAG");
            resourceOpener.openResourceDefault(sharedTag);
            MobclickAgent.onEvent(activity, "getIntoSharedResource");
        }
    }

    final void onPageSelected() {
    }

    /**
     * The same guard as onCollect: the page opens only when there is no login guard or checkLogin
     * returns false. It opens in a web viewer with the course creation URL.
     */
    final void openCreateCourse() {
        if (loginGuard == null || !loginGuard.checkLogin(activity, 992, 0)) {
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
        if (loginGuard == null || !loginGuard.checkLogin(activity, 992, 0)) {
            startActivity(new Intent(getActivity(), CreateNewGroupActivity.class));
        }
    }

    final void openCreateFolder() {
        if (loginGuard == null || !loginGuard.checkLogin(activity, 992, 0)) {
            startActivity(new Intent(getActivity(), CreateFolderActivity.class));
        }
    }

    /**
     * Does nothing when the fragment host is null.
     */
    final void openAppMarket() {
        if (fragmentHost != null) {
            AppMarketFragment fragment = AppMarketFragment.newInstance(
                    UrlBuilder.recMarketsUrl(activity, 0L),
                    activity.getResources().getString(R.string.app_market_title));
            fragmentHost.showFragment(fragment);
        }
    }

    /**
     * Started through the host activity, so the result goes to the activity's onActivityResult and
     * is not routed to this fragment by the framework.
     */
    final void openInvitation() {
        Intent intent = new Intent(getActivity(), InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        getActivity().startActivityForResult(intent, 889);
    }

    /**
     * The extra key is spelled as the capture activity reads it. The scanner slides in from the
     * bottom while this screen fades out.
     */
    protected void openScanner() {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        getActivity().startActivityForResult(intent, 991);
        getActivity().overridePendingTransition(io.vov.vitamio.R.anim.slide_in_bottom, io.vov.vitamio.R.anim.alpha_out);
    }

    private void openSearch() {
        startFragment(new AddFolderPage());
    }

    final void openSharedPage() {
        startFragment(new ProfileInfoFragment());
    }

    protected void updateTitle(UnitInfo unitInfo) {
        titleView.setText(activity.getString(R.string.tab_my_apps));
    }

    /**
     * Started as well as bound, so the service is not tied to this fragment's binding alone; the
     * binder arrives later in onServiceConnected. It is also registered by name with the
     * application.
     */
    protected void startCloudService() {
        activity.startService(new Intent(activity, ResourceCloudService.class));
        ((ElnoRenApplication) getActivity().getApplication()).registerService(ResourceCloudService.SERVICE_NAME);
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
    }

    protected void bindAccountService() {
        // Flags of 0 mean this binding does not create the account service; the connection is made
        // only once the service exists.
        activity.bindService(new Intent(activity, AccountService.class), accountConnection, 0);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Null until the binding connects, which happens asynchronously after bindService.
        cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void clearState() {
    }

    final String getLoginUserId() {
        return LoginManager.getInstance(activity).getUserInfo().getId();
    }

    final String getAccountId() {
        return LoginManager.getInstance(activity).getUnitInfo().getId();
    }

    /**
     * Returns an empty string instead of null when the user has no invite code.
     */
    private String getInviteCode() {
        String result = LoginManager.getInstance(activity).getUserInfo().getInvitecode();
        if (result == null) result = "";
        return result;
    }

    /**
     * An empty input only shows a toast; otherwise the panel is closed, which also hides the
     * keyboard, and the entered code is handed to the loading activity.
     */
    final void searchIsbn() {
        String isbn = isbnInput.getText().toString();
        if (StringUtils.isEmpty(isbn)) {
            ToastUtils.showText(activity, R.string.scan_please_input_isbn);
        } else {
            toggleSearchPanel(false);
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", isbn);
            startActivity(intent);
        }
    }

    /**
     * Animations are loaded on first use and reused afterwards. Hiding also dismisses the soft
     * keyboard through the ISBN field's window token.
     */
    private void toggleSearchPanel(final boolean isShowing) {
        if (isShowing) {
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
                imm.hideSoftInputFromWindow(isbnInput.getWindowToken(), 0);
            }
        }
    }

    protected void handleScanResult(Intent intent) {
        String captureIsbn = intent.getStringExtra("CaptureIsbn");
        if (captureIsbn != null) {
            AppUtils.recordScanResult(activity);
            Intent load = new Intent(activity, CaptureISBNLoading.class);
            load.putExtra("CaptureIsbn", captureIsbn);
            if (captureIsbn.contains("BORROWMACHINE:") || captureIsbn.contains("GEDE:")) {
                getActivity().startActivityForResult(load, 993);
            } else if (captureIsbn.startsWith("GROUP:")) {
                Intent intent1 = new Intent(activity, AddGroupByQRCodeActivity.class);
                intent1.putExtra("CaptureIsbn", captureIsbn);
                activity.startActivity(intent1);
            } else if (captureIsbn.startsWith("userInfoQR:")) {
                // replace removes every occurrence of the prefix, not just the leading one.
                String userInfoCode = captureIsbn.replace("userInfoQR:", "");
                LoginNavigator.openUserInfo(activity, userInfoCode);
            } else if (captureIsbn.startsWith("appqr://imGroup/")) {
                Intent addImGroup = new Intent(activity, AddImGroupByQRCodeActivity.class);
                addImGroup.putExtra("imGroupId", captureIsbn.substring("appqr://imGroup/".length()));
                activity.startActivity(addImGroup);
            } else if (UriUtil.isUrl(captureIsbn)) {
                Intent openSite = new Intent(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.parse(captureIsbn);
                openSite.setData(uri);
                startActivity(openSite);
            } else if (UriUtil.findSiteUrl(captureIsbn) != null) {
                // Wraps the scanned text as the description of an app entry, which is then opened
                // like any other resource.
                AppInfo info = new AppInfo();
                info.setCataId("100000009");
                info.setAppId(getString(R.string.site_id_scan));
                info.setResourceType(0);
                info.setAvailable(1);
                info.setNeedLogin(1);
                info.setLoginId(1);
                info.setDescription(captureIsbn);

                if (resourceOpener != null) {
                    resourceOpener.openResourceDefault(ResourceUtils.toResource(info));
                }
            } else {
                ToastUtils.showText(getActivity(), R.string.scan_result_cannot_process);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        checkRssUpdate();
        loadMessageCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs on every show and resume, but reloads only when the stored RSS time moved since the
     * last check, then records the new time so the reload is not repeated.
     */
    final void checkRssUpdate() {
        long rssTime = RssPrefs.getUpdateTime(activity);
        if (rssTime != lastRssTime) {
            loadFolders();
            reloadFlowers();
            lastRssTime = rssTime;
        }
    }

    final void reloadFlowers() {
        loadFlowers((List<Resource>) null, true);
    }

    /**
     * Reloads only when the user or unit id differs from the cached one. The caches are cleared
     * and the list is redrawn empty at once, so the previous account's items are not shown while
     * the new account's data loads.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkRssUpdate();
        if (!StringUtil.isEqual(loginUserId, getLoginUserId()) || !StringUtil.isEqual(accountId, getAccountId())) {
            loginUserId = getLoginUserId();
            accountId = getAccountId();

            folders.clear();
            pinnedResources.clear();
            unpinnedResources.clear();
            friendResources.clear();
            shareFlowers.clear();
            refreshList();
            pageIndex = 0;
            loadFolders();
            loadPage(0);
            updateTitle(LoginManager.getInstance(activity).getUnitInfo());
        }
        loadMessageCount();
    }

    /**
     * Because of loadStarted, the group list loads once per fragment instance, even though onShow
     * and onResume both call this.
     */
    private void loadMessageCount() {
        if (!loadStarted) {
            loadStarted = true;
            GroupListLoadTask task = new GroupListLoadTask(activity);
            task.setListener(new FolderListTask2(this));
            task.execute(new Void[0]);
        }
    }

    /**
     * One Long per cached folder, in list order; a key that is not a number makes Long.parseLong
     * throw NumberFormatException.
     */
    private Long[] getFolderKeys() {
        Long[] keys = new Long[folders.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = Long.parseLong(folders.get(i).getKey());
        }
        return keys;
    }

    /**
     * Back is used up in order: leave the friends tab by checking the own tab, else close open
     * swipe rows, else let the base class decide.
     */
    @Override
    public boolean onBackPressed() {
        if (!isMyTab) {
            myTab.setChecked(true);
            return true;
        } else if (listView.hasOpenedItems()) {
            listView.closeOpenedItems();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Cancels a running folder load with interruption and drops the reference, so a later
     * loadFolders starts fresh. It then unbinds both services and detaches both account listeners,
     * and finally saves empty bookstore user info.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // 设置取消状态为true
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        clearState();
        getActivity().unbindService(this);
        if (loginGuard != null) {
            loginGuard.removeListener(loginStateListener);
            loginGuard.removeListener(logoutListener);
        }
        activity.unbindService(accountConnection);
        // 退出清除用户信息
        BookstoreUtil.saveUserInfo(activity, "", "");
    }

    @Override
    public void onItemClick(AdapterView<?> aAdapterView, View aView, int position, long id) {
        // The list's header views (the list's own refresh header and the search bar) come first,
        // so adapter rows start after them; a click on a header itself would give a negative index.
        int index = position - listView.getHeaderViewsCount();
        // An index at or beyond the list size, for example a footer row, is ignored.
        if (index < displayList.size()) {
            resourceOpener.openResourceDefault(displayList.get(index));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request 991 is the code openScanner uses. The result is handled as a scan first; when
        // the "inputIsbn" flag is set, the manual entry panel opens with an empty field and the
        // delayed task is scheduled.
        if (requestCode == 991 && data != null) {
            boolean reload = data.getBooleanExtra("inputIsbn", false);
            handleScanResult(data);
            if (reload) {
                toggleSearchPanel(true);
                isbnInput.setText("");
                isbnInput.requestFocus();
                scheduleReload();
                AppUtils.recordManualIsbnInput(activity);
            }
        } else if (requestCode == 992) {
            if (resultCode == Activity.RESULT_OK) {
                resourceOpener.openPendingResource();
            } else if (data != null) {
                int errorCode = data.getIntExtra("errorCode", -1);
                if (errorCode == 601) {
                    resourceOpener.openPendingResource();
                }
            }
        } else if (requestCode == 993 && resultCode == 1) {
            // 无需处理
        } else if (requestCode == 887) {
            if (resultCode == Activity.RESULT_OK) {
                openInvitation();
            }
        } else if (requestCode == REQUEST_MOVE_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                listView.closeOpenedItems();
                if (data != null) {
                    FolderInfo parcelableExtra = (FolderInfo) data.getParcelableExtra("folder");
                    if (parcelableExtra != null) {
                        long fid = parcelableExtra.getCfid();
                        // A folder id of -1 or a missing selection leaves everything unchanged.
                        // Otherwise the resource leaves the first cached list that holds it and
                        // the list is redrawn. Its new folder, an order taken from the first
                        // non-top order in the database, and the target folder's count raised by
                        // one are then stored locally before the move request is sent. Example:
                        // moving an unpinned item to folder 12 removes it from unpinnedResources
                        // and raises folder 12's count by one.
                        if (fid != -1 && selectedResource != null) {
                            selectedResource.setCfid(fid);
                            if (folders.contains(selectedResource)) {
                                folders.remove(selectedResource);
                            } else if (pinnedResources.contains(selectedResource)) {
                                pinnedResources.remove(selectedResource);
                            } else if (unpinnedResources.contains(selectedResource)) {
                                unpinnedResources.remove(selectedResource);
                            }
                            rebuildDisplayList(true);
                            selectedResource.setOrder(ResourceDao.getInstance(activity).getFirstNonTopOrder());
                            ResourceDao.getInstance(activity).updateFolderAndOrder(selectedResource);
                            parcelableExtra.setSubsCount(parcelableExtra.getSubsCount() + 1);
                            ResourceDao.getInstance(activity).updateContent(ResourceUtils.toResource(parcelableExtra));
                            ActionSheetDialog dialog = new ActionSheetDialog();
                            dialog.setAutoToast(true);
                            dialog.execute(new String[]{UrlBuilder.moveToFolderUrl(activity, fid, selectedResource.getKey(), selectedResource.getCataid())});
                        }
                    }

                }

            }
        }
    }

    /**
     * The negative button leads to the bookshelf listener and the positive one to continue
     * scanning.
     */
    private void showAlreadyAddedDialog() {
        new ConfirmDialog(getActivity()).setMessage(com.fanzhou.core.R.string.already_add_to_bookshelf).setNegativeButton(com.fanzhou.core.R.string.goto_bookshelf, new DeleteConfirmListener2(this)).setPositiveButton(com.fanzhou.core.R.string.continue_to_scan, new ActionClickListener(this)).show();
    }

    /**
     * Opens the bookshelf by action; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
     * bookshelf instance rather than stacking a new one.
     */
    final void openBookshelf() {
        Intent intent = new Intent(AppPaths.ACTION_BOOKSHELF);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each call makes a new Timer whose task runs once after 300 ms on the timer's own thread, not
     * the UI thread.
     */
    private void scheduleReload() {
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this), 300L);
    }

    private List<Resource> pendingResources;

    /**
     * Rebuilds the pending list from friend resources that the local database does not yet hold,
     * matched by owner, unit id, key and category id. initData must have run first, since it
     * creates pendingResources.
     */
    public void collectPendingResources() {
        pendingResources.clear();
        Resource cursor;
        for (int i = 0; i < friendResources.size(); i++) {
            cursor = friendResources.get(i);
            if (!ResourceDao.getInstance(getActivity())
                    .existsResource(cursor.getOwner(), cursor.getUnitId(), cursor.getKey(), cursor.getCataid())) {
                pendingResources.add(cursor);
            }
        }
    }

    /**
     * Sends a POST without waiting; the form parameters are optional and left unset when null.
     */
    private void submitRequest(String url, List<NameValuePair> params) {
        PostTask task = new PostTask(activity);
        if (params != null) {
            task.setParams(params);
        }
        task.execute(new String[]{url});
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The scan button shows the add menu only on the own tab, and the
        // search bar is matched by its runtime id because it is built in code, not in the layout.
        int id = v.getId();
        if (id == io.vov.vitamio.R.id.btnCancel) {
            toggleSearchPanel(false);
        } else if (id == com.fanzhou.core.R.id.btnSearch) {
            searchIsbn();
        } else if (id == R.id.tvTop) {
            toggleSearchPanel(false);
        } else if (id == R.id.tvBottom) {
            toggleSearchPanel(false);
        } else if (id == com.fanzhou.bookstore.R.id.btnScan) {
            if (isMyTab) {
                showAddMenu(v, false);
            }
        } else if (id == R.id.btnHome) {
            getActivity().finish();
            getActivity().overridePendingTransition(io.vov.vitamio.R.anim.hold, io.vov.vitamio.R.anim.slide_out_right);
        } else if (id == searchBar.getId()) {
            openSearch();
        } else if (id == R.id.btnMy) {
            openCreateFolder();
        } else if (id == R.id.to_top) {
            listView.setSelection(0);
        }
    }

    /**
     * dropToUp decides whether the menu opens above or below the anchor; onClick always passes
     * false, so it drops down.
     */
    private void showAddMenu(View anchor, boolean dropToUp) {
        PopupMenu menu = new PopupMenu(getActivity());
        menu.setItems(R.array.home_popup_Add);
        menu.setOnMenuItemClickListener(new FolderMenuCallback(this));
        if (dropToUp) {
            menu.showAsDropUp(anchor);
        } else {
            menu.setItems(R.array.home_popup_Add);
            menu.showAsDropDown(anchor);
        }
    }

}
