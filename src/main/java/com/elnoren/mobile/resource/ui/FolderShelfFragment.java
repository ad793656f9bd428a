/*
 * Shows the items of one folder as a swipeable list and sends the user's actions on them (open,
 * delete, move, copy, pin, edit, share, forward) to dialogs, web pages, local database updates and
 * server calls. The arguments set the mode: the folder itself, whether the user may operate on it,
 * and whether it was opened as a read-only shared view. A folder whose cfid equals NO_FOLDER_ID is
 * filled by a background log loader instead of ResourceManager. Items come first from a
 * totalResource list in the arguments, filtered by cfid, and otherwise from loadFolder, which the
 * isLoading flag keeps from overlapping. Local changes are detected by comparing the update time
 * in RssPrefs with lastRssSyncTime, so many actions bump that time and then call refreshIfChanged.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.common.HeaderLabelView;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.main.ui.PopupMenu;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.FolderUpdater;
import com.elnoren.mobile.resource.PostTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceChangeNotifier;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceStore;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeBackLayout;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 收藏夹内容
 */
public class FolderShelfFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, ResourceChangeNotifier.ChangeListener {
    /**
     * openRelativeResources fills the first %s with the possibly trimmed resource url and the
     * second with the cataid.
     */
    public static final String RELATIVE_URL_FORMAT = "http://circle.example/circlemarket/relative?resourceId=%s&cataid=%s";
    /**
     * Sentinel cfid checked throughout: such a folder loads through fetchFromServer, hides both
     * right buttons in bindViews, registers no refresh receiver, and refetches in onStop after an
     * item was opened.
     */
    public static final int NO_FOLDER_ID = -65281;
    /**
     * Action matched by RefreshFolderReceiver; receiving it reloads the folder while the fragment
     * is added.
     */
    public static final String ACTION_REFRESH_FOLDER = "action_broadcast_resource_refresh_folder";
    private static final int REQUEST_CREATE_RESOURCE = 0xFFF0;
    private static final int REQUEST_MOVE_FOLDER = 2;
    private static final int REQUEST_EDIT_FOLDER = 33;
    private static final int FOLDER_LIST_LOADER_ID = 0xFFCC;
    private static final int DELETE_LOADER_ID = 0xFEF0;
    /**
     * Used both as a request code in onActivityResult and as the flag passed to
     * LoadingManager.markChanged after deletions.
     */
    private static final int FLAG_ONE = 1;
    View progressView;
    SwipeListView listView;
    ResourceListAdapter adapter;
    Activity activity;
    ResourceOpener itemMenuDialog;
    FolderInfo folder;
    /**
     * True when the fragment was opened through openSharedFolder; it hides item actions,
     * suppresses refresh on change notifications and swaps the right buttons to share and
     * transfer.
     */
    boolean isHistorySubscribe;
    /**
     * Set whenever an item is opened; onStop reads and clears it to decide on a quiet refetch for
     * the NO_FOLDER_ID folder.
     */
    private boolean hasChanged = false;
    /**
     * Null until onServiceConnected fires; every use in removeResources checks for null first, so
     * removals still happen locally without the service.
     */
    ResourceCloudService.CloudServiceBinder cloudBinder;
    /**
     * The list the adapter is built over; list positions are offset by the header count, so
     * onItemClick subtracts listView.getHeaderViewsCount() before indexing it.
     */
    List<Resource> resources = new ArrayList<>();
    /**
     * Set by loadFolder before starting a load; while true, further loadFolder calls return
     * without doing anything.
     */
    boolean isLoading;
    /**
     * Read from the isCanOperate argument with default true; false disables swiping, hides
     * btnRight and makes resume only redraw the list.
     */
    private boolean canOperate;
    private List<Group> groups;
    private SubFlowerPetalManager flowerAdapter;
    private List<SubFlowerData> subFlowerDataList = new ArrayList<>();
    /**
     * Pool of resources handed in by the parent; filterByFolder picks this folder's items from it,
     * and openSharedFolder passes it on to nested shelves.
     */
    private ArrayList<Resource> totalResources;
    private ArrayList<SubFlowerData> totalFlowerData;
    /**
     * Baseline update time taken in onAttach; refreshIfChanged reloads when RssPrefs holds a
     * different value and then stores that value here.
     */
    private long lastRssSyncTime;
    /**
     * Cached lazily by getContentView from the activity's decor view.
     */
    private View contentView;
    /**
     * Stays null unless registerRefreshReceiver ran, which lets onDestroyView skip unregistering.
     */
    private RefreshFolderReceiver refreshReceiver;
    Handler handler = new Handler();
    /**
     * The item being moved; onMove sets it before moveToFolder, and the REQUEST_MOVE_FOLDER result
     * branch updates and persists it.
     */
    Resource selectedResource;
    ResourceFolderManager userManager;
    ResourceStore resourceManager;
    Button btnRight;
    /**
     * Passed to ResourceManager.loadResources by loadFolder for ordinary folders.
     */
    private ResourceManager.ChannelListCallback resourceListener = new ResourceLoadCallback(this);
    private Button btnRight2;
    private TextView titleView;
    private TextView emptyTipView;
    private Button btnLeft2;
    FolderUpdater folderDataManager;

    /**
     * Puts the folder under "folder", the resource list under "resources" and the groups under
     * "groups"; null lists are left out, so a later getParcelableArrayList on that key returns
     * null.
     */
    public static FolderShelfFragment newInstance(FolderInfo folder, ArrayList<Resource> totalResources, ArrayList<Group> groups) {
        FolderShelfFragment f = new FolderShelfFragment();
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        if (totalResources != null) {
            args.putParcelableArrayList("resources", totalResources);
        }
        if (groups != null) {
            args.putParcelableArrayList("groups", groups);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Registers with the ResourceChangeNotifier singleton, undone in onDetach, and takes the
     * current update time as the baseline that refreshIfChanged compares against.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MobclickAgent.onEvent(activity, "openFolder");
        this.activity = activity;
        flowerAdapter = new SubFlowerPetalManager(this.activity);
        folderDataManager = new FolderUpdater(this.activity);
        ResourceChangeNotifier.getInstance().addListener(this);
        lastRssSyncTime = RssPrefs.getUpdateTime(this.activity);
        resourceManager = ResourceStore.getInstance();
        // The listener is set on a shared ResourceStore instance, so the fragment attached most
        // recently replaces any earlier listener.
        resourceManager.setListener(new ResourceStoreListener(this));
        userManager = ResourceFolderManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView() is non-null only when this fragment already has a view; in that case inflation
        // and binding are skipped and the existing view is wrapped again.
        View contentView = getView();
        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.folder_shelf_layout, container, false);
            // The folder must be read before bindViews and setupList, because both branch on its
            // cfid and setupList throws when it is null.
            folder = (FolderInfo) getArguments().getParcelable("folder");
            if (folder == null) {
                ToastUtils.showText(activity, "文件夹信息不能为空");
                return contentView;
            }
            canOperate = getArguments().getBoolean("isCanOperate", true);
            isHistorySubscribe = getArguments().getBoolean("isHisSubscripe");
            bindViews(contentView);
            setupList();
        }

        // The returned view is the SwipeBackLayout wrapping the content, not the inflated layout
        // itself.
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(activity);
        swipeBackLayout.init();
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackListener(this));
        return swipeBackLayout.attach(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds to the cloud service; the matching unbindService is in onDestroyView.
        bindCloudService();
        totalResources = getArguments().getParcelableArrayList("totalResource");
        totalFlowerData = getArguments().getParcelableArrayList("totalFlowerData");
        // data is null only when no totalResource list was supplied; that case falls through to
        // loadFolder below.
        ArrayList<Resource> data = filterByFolder(folder.getCfid());
        // Only editable, ordinary folders listen for the refresh broadcast; the same condition
        // gates the folder count provider in setupList.
        if (!isHistorySubscribe && folder.getCfid() != NO_FOLDER_ID) {
            registerRefreshReceiver();
        }

        if (data != null) {
            resources.addAll(data);
            subFlowerDataList = filterFlowerData(data);
            // Prefers the petals whose keys match the shown items and falls back to the whole
            // petal list when none match.
            if (subFlowerDataList != null && !subFlowerDataList.isEmpty()) {
                flowerAdapter.setFlowerData(subFlowerDataList);
            } else if (totalFlowerData != null) {
                flowerAdapter.setFlowerData(totalFlowerData);
            }
            adapter.notifyDataSetChanged();

            // isExist turns true once any item has a cataid other than 100000017; a folder holding
            // only 100000017 items keeps btnRight2 as bindViews left it.
            boolean isExist = false;
            for (int i = 0; i < resources.size(); i++) {
                if (!StringUtils.isEqual(resources.get(i).getCataid(), "100000017")) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                btnRight2.setText("全部收藏");
                btnRight2.setTextSize(8);
                btnRight2.setTextColor(Color.parseColor("#0099FF"));
                btnRight2.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
                btnRight2.setVisibility(View.VISIBLE);
            }

            // Runs only on the argument-supplied path; the load paths update the list through
            // their own callbacks.
            updateEmptyView();
        } else {
            loadFolder(folder.getCfid());
        }
    }

    /**
     * Flags 0 means no BIND_AUTO_CREATE, so binding does not start the service; onServiceConnected
     * fires only once it is running.
     */
    private void bindCloudService() {
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, 0);
    }

    /**
     * A call made while another load is pending is a silent no-op. The NO_FOLDER_ID folder loads
     * from the server with a spinner, and every other folder loads through ResourceManager.
     */
    public void loadFolder(long fid) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        if (fid == NO_FOLDER_ID) {
            fetchFromServer(true);
        } else {
            ResourceManager.getInstance().loadResources(getActivity(), fid, this.resourceListener);
        }
    }


    /**
     * Toggles only visibility; the tip text comes from the layout unless updateActionButtons has
     * set it.
     */
    final void updateEmptyView() {
        if (resources.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Throws NullPointerException when no folder was resolved, so bindViews and this method
     * require the onCreateView argument check to have passed.
     */
    private void setupList() {
        if (folder == null) {
            throw new NullPointerException("folder must not be null ... ");
        }
        titleView.setText(folder.getFolderName());
        adapter = new ResourceListAdapter(activity, resources);
        // Read-only shared views hide per-item actions.
        adapter.setHideActions(isHistorySubscribe);
        if (folder.getCfid() == NO_FOLDER_ID) {
        }
        adapter.setCataActionListener(new ActionForwarder(this));
        adapter.setEditModeChecker(new IsCurrentUserChecker(this));
        // The group list comes from the "groups" argument and may be null when newInstance
        // received none.
        groups = getArguments().getParcelableArrayList("groups");
        adapter.setGroupList(groups);
        adapter.setFolderActionsEnabled(true);
        adapter.setHideFolderActions(getArguments().getBoolean("isHisSubscripe", false));
        adapter.setItemActionListener(new ResourceItemListener());
        adapter.setPetalManager(flowerAdapter);
        if (!isHistorySubscribe && folder.getCfid() != NO_FOLDER_ID) {
            // The count provider is attached only for editable, ordinary folders, the same
            // condition used for the refresh receiver.
            adapter.setFolderCountProvider(new PositionProvider(this));
        }
        listView.setAdapter(adapter);
    }

    public FolderInfo getFolder() {
        return folder;
    }

    /**
     * Resolves the first child of the decor view once and caches it in contentView.
     */
    private View getContentView() {
        if (contentView == null) {
            contentView = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        }
        return contentView;
    }

    /**
     * Fire-and-forget POST; params are attached only when a list is given, and no result is read
     * back here.
     */
    private void uploadResources(String apiUrl, List<NameValuePair> data) {
        PostTask task = new PostTask(activity);
        if (data != null) {
            task.setParams(data);
        }
        task.start(apiUrl);
    }

    final UserInfo getCurrentUser() {
        return LoginManager.getInstance(activity).getUser();
    }

    /**
     * Precondition: selectedResource is set, as onMove does. The picker receives the item's
     * current cfid and a one-element list holding it.
     */
    private void moveToFolder() {
        FolderPickerDialog dialog = new FolderPickerDialog(getActivity());
        dialog.setTitleRes(R.string.sub_moveToFolder);
        dialog.setOnFolderSelectedListener(new FolderSelectMoveListener(this));
        List<Resource> rs = new ArrayList<>();
        rs.add(selectedResource);
        dialog.showMovePicker(selectedResource.getCfid(), -1, false, true, rs);
    }

    /**
     * Goes through FolderInfo: converts the resource, lowers its subsCount by one and writes it
     * back with ResourceDao, for example 5 becomes 4.
     */
    final void deductSubsCount(Resource res) {
        FolderInfo fd = ResourceUtils.toFolderInfo(res);
        fd.setSubsCount(fd.getSubsCount() - 1);
        ResourceDao.getInstance(activity).updateContent(ResourceUtils.fromFolderInfo(fd));
    }

    /**
     * Right-button matrix: if the user cannot operate, btnRight is hidden; a NO_FOLDER_ID folder
     * hides both buttons here; a shared view shows btnRight with the transfer icon and hides
     * btnRight2; an editable folder shows btnRight with the share icon and btnRight2 as a menu.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        emptyTipView = (TextView) view.findViewById(R.id.tvTip);
        btnRight = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        btnRight2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight2);
        btnRight.setOnClickListener(this);
        btnRight2.setOnClickListener(this);
        if (!canOperate) {
            btnRight.setVisibility(View.GONE);
        } else if (folder.getCfid() == NO_FOLDER_ID) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0, 0);
            btnRight.setVisibility(View.VISIBLE);
        }

        // For NO_FOLDER_ID, btnRight is brought back later by updateActionButtons with clean-all
        // text.
        if (folder.getCfid() == NO_FOLDER_ID) {
            btnRight2.setVisibility(View.GONE);
        } else if (isHistorySubscribe) {
            btnRight2.setVisibility(View.GONE);
            btnRight.setText("");
            btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_transfer, 0, 0, 0);
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight2.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
            btnRight2.setVisibility(View.VISIBLE);
        }
        Button btn = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        btnLeft2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft2);
        btnLeft2.setVisibility(View.GONE);
        // Shared views get an extra left button that finishes the activity.
        if (isHistorySubscribe) {
            btnLeft2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_gray_24dp, 0, 0, 0);
            btnLeft2.setVisibility(View.VISIBLE);
            btnLeft2.setOnClickListener(new FinishActivityClickListener(this));
        }
        progressView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        progressView.setVisibility(View.GONE);
        listView = (SwipeListView) view.findViewById(R.id.lvFolder);
        listView.setPullEnabled(false);
        // Swiping to reveal item actions is enabled only when the user may operate.
        listView.setSwipeMode(canOperate ? SwipeListView.MODE_SWIPE : SwipeListView.MODE_NONE);
        listView.setOnItemLongClickListener(new ResourceLongClickListener(this));
        listView.setOnItemClickListener(this);
        // The search header is added only outside shared views, which is why onItemClick subtracts
        // the header count instead of assuming zero.
        if (!isHistorySubscribe) {
            View v = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            v.setOnClickListener(new SearchBarClickListener(this));
            listView.addHeaderView(v);
            if (folder != null && folder.getCfid() == NO_FOLDER_ID) {
                HeaderLabelView bookmarkLabel = new HeaderLabelView(activity);
                bookmarkLabel.setIcon(R.drawable.ic_resource_bookmark);
                bookmarkLabel.setLabel(getString(R.string.bookCollections_Bookmarks));
                bookmarkLabel.setOnClickListener(new BookmarkClickListener(this));
            }
        }
        // Scroll events go to ListScrollListener, which holds this fragment.
        listView.setOnScrollListener(new ListScrollListener(this));
    }

    /**
     * btnLeft acts as back. On btnRight, the NO_FOLDER_ID folder asks before clearing everything,
     * and every other folder forwards itself as a subscription. btnRight2 opens the more menu
     * normally and shares all items in a shared view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            activity.onBackPressed();
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            if (folder.getCfid() == NO_FOLDER_ID) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(activity);
                mConfirmDialog.setMessageText(getString(R.string.bookCollections_Clearallherecords));
                mConfirmDialog.setPositiveButton(getString(R.string.validate_listview_Sure),
                        new ClearAllConfirmListener(this));
                mConfirmDialog.setNegativeButton(getString(R.string.validate_listview_Cancel),
                        new ClearAllCancelListener(this));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();
            } else if (isHistorySubscribe) {
                addSubscription();
            } else {
                addSubscription();
            }
        } else if (id == com.fanzhou.core.R.id.btnRight2) {
            if (!isHistorySubscribe) {
                showMoreMenu(v);
            } else {
                shareResources();
            }
        }
    }

    /**
     * The ResourceOpener is created once and reused; it is editable only outside shared views and
     * opens inside the fragment container.
     */
    private void openResource(Resource resource) {
        if (itemMenuDialog == null) {
            itemMenuDialog = new ResourceOpener(activity);
            if (!isHistorySubscribe) {
                itemMenuDialog.setEditable(true);
            }
            itemMenuDialog.setOpenInContainer(true);
            this.itemMenuDialog.setFragmentSwitcher(fragmentHost);
        }

        if (itemMenuDialog != null) {
            // Opening an item with cataid 100000002 bumps both RssPrefs times, so the next
            // refreshIfChanged reloads the folder.
            if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
            }
            // In a shared view, a 100000017 item opens a nested read-only shelf through
            // openSharedFolder instead of the opener.
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                if (isHistorySubscribe) {
                    openSharedFolder(resource);
                } else {
                    itemMenuDialog.open(resource);
                }
            } else {
                itemMenuDialog.open(resource);
            }
            // Marks the folder so that onStop refetches it when it is the NO_FOLDER_ID folder.
            hasChanged = true;
        } else {
            String url = UrlBuilder.getResourceUrl(resource.getKey(), resource.getCataid());
            ResourceUrlTask task = new ResourceUrlTask(activity, getLoaderManager(), url);
            task.setCallback(new ResourceOpenCallback(this, resource));
            task.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag before refetching, so one change leads to a single quiet refetch with no
        // spinner.
        if (folder.getCfid() == NO_FOLDER_ID && hasChanged) {
            hasChanged = false;
            fetchFromServer(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Example: with the search header present, tapping list position 1 opens resources[0].
        Resource resource = resources.get(position - listView.getHeaderViewsCount());
        openResource(resource);
    }

    /**
     * Menu entries come from the my_folder_options array, and selection is handled by
     * FolderMenuListener.
     */
    private void showMoreMenu(View clickView) {
        PopupMenu popupMenu = new PopupMenu(getActivity());
        popupMenu.setItems(R.array.my_folder_options);
        popupMenu.setOnMenuItemClickListener(new FolderMenuListener(this));
        popupMenu.show(clickView);
    }

    final void openEditor(int editMode) {

        // A user who is not logged in gets a toast and no editor; the result comes back under
        // REQUEST_EDIT_FOLDER.
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showShortText(activity, "您还没有登陆");
            return;
        }

        Intent i = new Intent(activity,
                ResourceEditFragment.class);
        Bundle args = new Bundle();
        args.putLong("folderId", folder.getCfid());
        args.putInt("editMode", editMode);
        i.putExtras(args);
        launchForResult(i, REQUEST_EDIT_FOLDER);
    }

    /**
     * Passes the current folder as the parent. It uses a plain startActivity, so no result returns
     * here; the list refreshes through change notifications or the refresh broadcast.
     */
    final void createFolder() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showShortText(activity, "您还没有登陆");
            return;
        }
        Intent i = new Intent(getActivity(), CreateFolderActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("parentFolder", folder);
        i.putExtra("args", args);
        startActivity(i);
    }

    /**
     * The folder's cfid is sent to the web page as JSON extras; if building the JSON fails, the
     * error is printed and the page opens without extras.
     */
    final void openNewCourse() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showShortText(activity, "您还没有登陆");
            return;
        }

        Intent senderIntent = new Intent(activity, WebAppCommonViewer.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        String url = ApiUrls.getCreateCourseUrl();
        params.setUrl(url);
        params.setTitle("新建课程");
        try {
            JSONObject json = new JSONObject();
            json.put("cfid", folder.getCfid());
            params.setExtras(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        senderIntent.putExtra("webViewerParams", params);
        startActivity(senderIntent);
    }

    /**
     * Same setup as openNewCourse but with the course management URL and an empty title.
     */
    final void openCourseList() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showShortText(activity, "您还没有登陆");
            return;
        }

        Intent senderIntent = new Intent(activity, WebAppCommonViewer.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        String url = ApiUrls.getCourseManageUrl();
        params.setUrl(url);
        params.setTitle("");
        try {
            JSONObject json = new JSONObject();
            json.put("cfid", folder.getCfid());
            params.setExtras(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        senderIntent.putExtra("webViewerParams", params);
        startActivity(senderIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Cached so that removeResources can tell the service about removals.
        cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with bindService in onActivityCreated; the receiver is unregistered only if it was
        // registered.
        activity.unbindService(this);
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the addListener in onAttach: the notifier is a singleton and would keep this
        // fragment and its activity for good.
        ResourceChangeNotifier.getInstance().removeListener(this);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The move is handled only when the chosen folder differs from this one; choosing the
        // current folder still closes the swiped rows.
        if (requestCode == REQUEST_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            listView.closeOpenedItems();
            FolderInfo fd = data.getParcelableExtra("folder");
            if (fd.getCfid() != folder.getCfid()) {
                // Order of steps: drop the item from the list, give it the target cfid and the
                // next order, persist it, adjust both folder counts, tell the server quietly, then
                // bump the times and refresh.
                resources.remove(selectedResource);
                adapter.notifyDataSetChanged();
                selectedResource.setCfid(fd.getCfid());
                selectedResource.setOrder(ResourceDao.getInstance(activity).getNextOrder());
                ResourceDao.getInstance(activity).updateFolderAndOrder(selectedResource);
                // Example: moving from a folder with 3 items into one with 7 stores 8 for the
                // target and 2 for this folder.
                fd.setSubsCount(fd.getSubsCount() + 1);
                ResourceDao.getInstance(activity).updateContent(ResourceUtils.fromFolderInfo(fd));
                folder.setSubsCount(folder.getSubsCount() - 1);
                ResourceDao.getInstance(activity).updateContent(ResourceUtils.fromFolderInfo(folder));
                ActionSheetDialog dialog = new ActionSheetDialog();
                dialog.setQuiet(true);
                dialog.start(UrlBuilder.getMoveUrl(activity, selectedResource.getCfid(), selectedResource.getKey(), selectedResource.getCataid()));
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                refreshIfChanged();
            }
        } else if (requestCode == FLAG_ONE
                && resultCode == Activity.RESULT_OK) {
            loadFolder(folder.getCfid());
        } else if (requestCode == REQUEST_EDIT_FOLDER
                && resultCode == Activity.RESULT_OK) {
            // A missing result intent still means something changed, so the times are bumped and
            // the whole folder is reloaded.
            if (data == null) {
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                loadFolder(folder.getCfid());
                return;
            }

            ArrayList<Resource> cancelResources = data.getParcelableArrayListExtra("CANCEL_CLASS_LIST");
            // -1 is used when the extra is absent; cancelled items are removed only when the
            // editor reports this folder's id.
            long fid = data.getLongExtra("folderId", -1);
            if (fid == folder.getCfid()) {
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
                removeResources(cancelResources);
                loadFolder(folder.getCfid());
            }
        } else if (REQUEST_CREATE_RESOURCE == requestCode
                && resultCode == Activity.RESULT_OK && data != null) {
            // A newly created resource is opened at once, and the NO_FOLDER_ID folder refetches
            // when the editor says something changed.
            Bundle args = data.getBundleExtra("data");
            if (args != null) {
                Resource resource = args.getParcelable("resource");

                if (resource != null) {
                    openResource(resource);
                }

                boolean isChanged = args.getBoolean("changed");
                if (isChanged && folder.getCfid() == NO_FOLDER_ID) {
                    fetchFromServer(false);
                }
            }
        }
    }

    /**
     * Parses the resource content as a Clazz and starts ClazzDetailTask with its id.
     */
    private void loadClazzDetail(Resource resource) {
        Clazz clazz = (Clazz) ResourceUtils.parseContent(resource);
        ClazzDetailTask clazzDetailTask = new ClazzDetailTask(this);
        clazzDetailTask.execute(clazz.id);
    }

    /**
     * Replaces the opener and attaches ResourceOpenListener; since itemMenuDialog is then
     * non-null, openResource uses this one instead of building its own.
     */
    public void setItemMenuDialog(ResourceOpener itemMenuDialog) {
        this.itemMenuDialog = itemMenuDialog;
        this.itemMenuDialog.setListener(new ResourceOpenListener(this));
    }

    public void onDeleteRequested(int position, Resource resource) {
        showDeleteDialog(position, resource);
    }

    /**
     * Cancel and confirm are separate listeners; only ConfirmRemoveListener goes on to
     * confirmRemoveFromFolder.
     */
    private void showDeleteDialog(int position, Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessageText("删除后文件夹内文件一起删除");
        dialog.setNegativeButton("取消", new CancelRemoveListener(this, dialog));
        dialog.setPositiveButton("确定", new ConfirmRemoveListener(this, position, resource));
        dialog.show();
    }

    /**
     * 确认删除
     **/
    final void confirmRemoveFromFolder(int position, Resource resource) {
        // The resource key is passed through Integer.parseInt, so a key that is not a decimal int
        // throws NumberFormatException before any request is sent.
        ActionSheetDialog dialog = new ActionSheetDialog();
        dialog.setQuiet(true);
        // ResourceDeleteTask receives the server result together with the position and resource,
        // so the list can be updated after the call completes.
        dialog.setListener(new ResourceDeleteTask(this, position, resource));
        dialog.start(UrlBuilder.getDeleteFolderUrl(Integer.parseInt(resource.getKey()), activity));
    }

    /**
     * Acts only on cataid 100000017 items: it deletes the folder's local rows for the current user
     * and unit, then forwards the item.
     */
    private void quitSharedFolder(Resource res) {
        if (StringUtils.isEqual("100000017", res.getCataid())) {
            FolderInfo fd = ResourceUtils.toFolderInfo(res);
            UserInfo user = LoginManager.getInstance(activity).getUser();
            ResourceDao.getInstance(activity).deleteFolder(user.getId(), user.getUnitId(), fd.getCfid());
            forwardResource(res);
        }
    }

    /**
     * The parameter shadows the field, so this.resources is the shown list and resources is the
     * caller's list. Each processed item is removed from both, and i-- offsets the shift in the
     * caller's list. Items with cataid 100000017 are skipped and remain. Example: [A(17), B, C]
     * leaves [A].
     */
    private void removeResources(ArrayList<Resource> resources) {
        for (int i = 0; i < resources.size(); i++) {
            Resource resource = resources.get(i);
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                continue;
            } else if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                this.resources.remove(resource);
                if (resources.remove(resource)) {
                    i--;
                }
                ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                if (cloudBinder != null) {
                    cloudBinder.removeSubscription(resource, false);
                }
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
            } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                this.resources.remove(resource);
                if (resources.remove(resource)) {
                    i--;
                }
                ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                if (cloudBinder != null) {
                    cloudBinder.removeSubscription(resource, ResourceUtils.parseOwner(resource.getContent()) != null &&
                            ResourceUtils.parseOwner(resource.getContent()).equals(AvatarUrlBuilder.build(activity)));
                }
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
            } else {
                this.resources.remove(resource);
                if (resources.remove(resource)) {
                    i--;
                }
                ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                if (cloudBinder != null) {
                    cloudBinder.removeResource(resource);
                }
                RssPrefs.setRefreshTime(activity, System.currentTimeMillis());
                RssPrefs.setUpdateTime(activity, System.currentTimeMillis());
            }
        }
        // The toast and refresh run only when every item left the caller's list, which means no
        // item had cataid 100000017.
        adapter.notifyDataSetChanged();
        LoadingManager.getInstance().markChanged(FLAG_ONE);
        if (resources.equals(null) || resources.size() == 0) {
            if (isAdded()) {
                ToastUtils.showText(getActivity(), "删除成功");
                refreshIfChanged();
            }
        }
    }

    /**
     * Editable folders reload if another screen bumped the update time; read-only views only
     * redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (canOperate) {
            refreshIfChanged();
        } else {
            adapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Same check for BaseFragment's resume callback, which covers returning to this fragment
     * inside its container.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (canOperate) {
            refreshIfChanged();
        } else {
            adapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Example: onAttach stored T1 and openResource later wrote T2; the next resume sees T2 != T1,
     * reloads and stores T2, so the resume after that does not reload. The baseline moves forward
     * even when folder is null.
     */
    final void refreshIfChanged() {
        long lastTime = RssPrefs.getUpdateTime(activity);
        if (lastTime != lastRssSyncTime) {
            if (folder != null) {
                loadFolder(folder.getCfid());
            }
            lastRssSyncTime = lastTime;
        }
        return;
    }

    /**
     * The child shelf gets non-null pool lists, so its filterByFolder returns a list rather than
     * null and it fills itself from the pool without calling loadFolder. It is also marked
     * read-only and shared.
     */
    private void openSharedFolder(Resource clickCard) {
        FolderShelfFragment shelf = new FolderShelfFragment();
        Bundle args = new Bundle();
        args.putParcelable("folder", ResourceUtils.toFolderInfo(clickCard));
        if (totalResources == null) {
            totalResources = new ArrayList<>();
        }
        args.putParcelableArrayList("totalResource", totalResources);
        if (totalFlowerData == null) {
            totalFlowerData = new ArrayList<>();
        }
        args.putParcelableArrayList("totalFlowerData", totalFlowerData);
        args.putBoolean("isCanOperate", false);
        args.putBoolean("isHisSubscripe", true);
        shelf.setArguments(args);
        startFragment(shelf);
    }

    /**
     * Keeps resources whose cfid matches any of the given ids. Items with cataid 100000001 are
     * kept only when getContents() yields a non-null AppInfo. Returns null only when no pool was
     * supplied, and an empty list when nothing matches.
     */
    private ArrayList<Resource> filterByFolder(long... folder) {
        if (totalResources == null) {
            return null;
        }
        ArrayList<Resource> data = new ArrayList<>();
        for (Resource res : totalResources) {
            boolean isFolderShelf = false;
            for (int i = 0; i < folder.length; i++) {
                if (res.getCfid() == folder[i]) {
                    isFolderShelf = true;
                }
            }
            if (isFolderShelf) {
                if (StringUtils.isEqual(res.getCataid(), "100000001")) {
                    AppInfo ai = (AppInfo) res.getContents();
                    if (ai != null) {
                        data.add(res);
                    }
                } else {
                    data.add(res);
                }
            }
        }
        return data;
    }


    /**
     * Returns null without a petal pool. Otherwise it appends every petal whose key equals an
     * item's key, in item order; one petal matched by two items is added twice.
     */
    private ArrayList<SubFlowerData> filterFlowerData(List<Resource> res) {
        if (totalFlowerData == null) {
            return null;
        }
        ArrayList<SubFlowerData> data = new ArrayList<>();
        for (int i = 0; i < res.size(); i++) {
            for (int j = 0; j < totalFlowerData.size(); j++) {
                if (res.get(i).getKey().equals(totalFlowerData.get(j).getKey())) {
                    data.add(totalFlowerData.get(j));
                }
            }
        }
        return data;
    }

    /**
     * Works only for a logged-in user, showing the spinner only when nothing is on screen. It
     * requests page 1 with 50 entries. initLoader reuses an existing loader with the same id,
     * which is why handleLoadResult destroys it.
     */
    private void loadRemoteFolder() {
        if (LoginManager.getInstance(activity).isLoggedIn()) {
            if (resources.isEmpty()) {
                progressView.setVisibility(View.VISIBLE);
            }
            UserInfo userInfo = LoginManager.getInstance(activity).getUser();
            String apiUrl = UrlBuilder.getFolderListUrl(userInfo.getId(), 1, 50);
            Bundle states = new Bundle();
            states.putString("apiUrl", apiUrl);
            getLoaderManager().initLoader(FOLDER_LIST_LOADER_ID, states, new FolderLoaderCallbacks());
        }
    }

    /**
     * Clears isLoading when logged out so later loadFolder calls are not blocked. Otherwise the
     * logs load on a plain background thread, with the spinner shown only on request.
     */
    private void fetchFromServer(boolean showLoading) {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            isLoading = false;
            return;
        }

        if (showLoading) {
            progressView.setVisibility(View.VISIBLE);
        }

        Thread t = new Thread(new LoadResourceLogsRunnable(this));
        t.start();
    }


    /**
     * With an empty list the clean-all button is grey and has no click listener; with items it is
     * blue and sends clicks back to onClick.
     */
    final void updateActionButtons() {
        btnRight.setText(getString(R.string.validate_cleanall));

        if (resources.isEmpty()) {
            emptyTipView.setText(getString(R.string.bookCollections_noherecords));
            emptyTipView.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setTextColor(Color.parseColor("#999999"));
            btnRight.setOnClickListener(null);
        } else {
            emptyTipView.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setTextColor(Color.parseColor("#0099FF"));
            btnRight.setOnClickListener(this);
        }
    }

    /**
     * Updates only local state: "single" deletes one log and the first list entry with the same
     * key and cataid, while any other mode deletes all of the user's logs and clears the list.
     */
    final void removeResourceRemote(String mode, String key, String cataid) {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            return;
        }

        UserInfo userInfo = LoginManager.getInstance(activity).getUser();

        if ("single".equals(mode)) {
            ResourceLogDao.getInstance(activity).deleteLog(userInfo.getId(), cataid, key);
            Iterator<Resource> iterator = resources.iterator();
            while (iterator.hasNext()) {
                Resource resource = iterator.next();
                if (StringUtils.isEqual(resource.getKey(), key) && StringUtils.isEqual(resource.getCataid(), cataid)) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            ResourceLogDao.getInstance(activity).deleteAll(userInfo.getId());
            resources.clear();
            updateActionButtons();
        }
        updateActionButtons();
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing for an empty url. For an AppInfo whose cataId is 100000001, the first five
     * characters are dropped, so "abcdefgh" becomes "fgh". The title comes from the app name or
     * the RSS channel and is set only when non-empty.
     */
    final void openRelativeResources(String url, Object res, String cataid) {
        if (!StringUtils.isEmpty(url)) {
            String title = "";
            if (res instanceof AppInfo) {
                AppInfo ai = (AppInfo) res;
                if (ai.getCataId().equals("100000001")) {
                    url = url.substring(5);
                }
                title = ai.getName();
            } else if (res instanceof RssChannelInfo) {
                RssChannelInfo rci = (RssChannelInfo) res;
                title = rci.getChannel();
            }

            url = String.format(RELATIVE_URL_FORMAT, url, cataid);
            Intent senderIntent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(url);
            if (!StringUtils.isEmpty(title)) {
                params.setTitle(title);
            }
            senderIntent.putExtra("webViewerParams", params);
            startActivity(senderIntent);
        }
    }

    @Override
    public void onResourceChanged() {
        // Ignored while detached or in a shared view; otherwise loadFolder's isLoading guard
        // merges bursts of notifications.
        if (!isAdded() || isHistorySubscribe) return;
        loadFolder(folder.getCfid());
    }

    /**
     * Registered on the activity, and onDestroyView undoes it through the stored receiver field.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_FOLDER);
        refreshReceiver = new RefreshFolderReceiver();
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Runs only when the host is a FragmentActivity and gives the collector a copy of the current
     * items, so later changes to resources do not reach it.
     */
    private void shareResources() {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            List<Resource> list = new ArrayList<>();
            if (resources != null) {
                list.addAll(resources);
            }
            new ResourceCollector().collectAll(getActivity(), list, new ResourceOperationCallback(this));
        }
    }

    /**
     * Wraps this folder as JSON content with cataid 100000017 and forwards it like any other
     * resource.
     */
    private void addSubscription() {
        Resource resource = new Resource();
        resource.setContent(JsonHelper.getInstance().toJson(folder));
        resource.setCataid("100000017");
        forwardResource(resource);
    }

    /**
     * A UserInfo is attached only when the resource has a non-empty owner id; addSubscription
     * builds a resource with no owner set, so none is attached there.
     */
    private void forwardResource(Resource resource) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(11);
        sourceData.setResource(resource);
        UserInfo user = new UserInfo();
        user.setId(resource.getOwner());
        if (!StringUtils.isEmpty(user.getId())) {
            sourceData.setUser(user);
        }
        ForwardHelper.forward(activity, sourceData);
    }

    /**
     * isAdded() keeps a broadcast that arrives after detaching from touching the fragment.
     */
    public class RefreshFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()){
                loadFolder(folder.getCfid());
            }
        }
    }

    /**
     * Creates a DataLoader only for FOLDER_LIST_LOADER_ID and returns null for any other id.
     */
    class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        final FolderShelfFragment fragment = FolderShelfFragment.this;

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == FOLDER_LIST_LOADER_ID) {
                DataLoader l = new DataLoader(activity, args);
                l.setOnCompleteListener(new FolderResourceLoadListener(this));
                loader = l;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result rs) {
            handleLoadResult(loader, rs);
        }

        /**
         * Destroys the loader first so the next initLoader builds a fresh one. Status 1 starts the
         * background log fetch; any other status shows the message only when nothing is on screen.
         */
        public void handleLoadResult(Loader<Result> loader, Result rs) {
            getLoaderManager().destroyLoader(FOLDER_LIST_LOADER_ID);
            progressView.setVisibility(View.GONE);
            if (rs.getStatus() == 1) {
                fetchFromServer(false);
            } else {
                if (resources.isEmpty()) {
                    ToastUtils.showShortText(activity, rs.getMessage());
                }
            }
        }


        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    class ResourceItemListener implements ResourceListAdapter.ItemActionListener {
        final FolderShelfFragment fragment = FolderShelfFragment.this;

        @Override
        public void onRefresh() {
        }

        @Override
        public void onOpenShared() {
        }

        /**
         * Items from the NO_FOLDER_ID folder get a single-delete confirmation. Otherwise the
         * dialog depends on cataid: 100000017 goes to the folder-delete dialog, 100000002 to a
         * course prompt, 100000001 to owner-dependent wording, and any other cataid to a generic
         * remove prompt.
         */
        @Override
        public void onDelete(int position, Resource resItem) {
            if (resItem.getCfid() == NO_FOLDER_ID) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(activity);
                mConfirmDialog.setMessageText(getString(R.string.bookCollections_delete_recently_item));
                mConfirmDialog.setPositiveButton(
                        getString(R.string.validate_listview_Sure),
                        new DeleteSingleClickListener(this, resItem));
                mConfirmDialog.setNegativeButton(getString(R.string.validate_listview_Cancel),
                        new DismissClickListener(this));
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();
            } else {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(activity);
                if (StringUtils.isEqual(resItem.getCataid(), "100000017")) {
                    onDeleteRequested(position, resItem);
                } else if (StringUtils.isEqual(resItem.getCataid(), "100000002")) {
                    mConfirmDialog.setMessageText("真的要删除课程吗(>﹏<)");
                    mConfirmDialog.setNegativeButton("取消", new CancelDialogClickListener(this, mConfirmDialog));
                    mConfirmDialog.setPositiveButton("确定", new DeleteWithChatClickListener(this, resItem));
                    mConfirmDialog.show();
                } else if (StringUtils.isEqual(resItem.getCataid(), "100000001")) {
                    if ((ResourceUtils.parseOwner(resItem.getContent()) != null) &&
                            ResourceUtils.parseOwner(resItem.getContent()).equals(AvatarUrlBuilder.build(activity))) {
                        mConfirmDialog
                                .setMessageText(getString(R.string.something_xuexitong_isdeleteclloction, "(>﹏<)"));
                    } else {
                        mConfirmDialog
                                .setMessageText(getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
                    }
                    mConfirmDialog.setNegativeButton(getString(R.string.something_xuexitong_cancle),
                            new DismissDialogListener(this, mConfirmDialog));
                    mConfirmDialog.setPositiveButton(getString(R.string.something_xuexitong_ok),
                            new DeleteAndNotifyClickListener(this, resItem));
                    mConfirmDialog.show();
                } else {
                    mConfirmDialog
                            .setMessageText(getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
                    mConfirmDialog.setNegativeButton(getString(R.string.something_xuexitong_cancle),
                            new DismissPopupListener(this, mConfirmDialog));
                    mConfirmDialog.setPositiveButton(getString(R.string.something_xuexitong_ok),
                            new DeleteResourceClickListener(this, resItem));
                    mConfirmDialog.show();
                }
                // The change is marked as soon as the dialog is shown, before the user confirms.
                LoadingManager.getInstance().markChanged(FLAG_ONE);
            }
        }

        @Override
        public void onStick(Resource resItem) {
            listView.closeOpenedItems();
            String url = null;
            // Toggles topsign between 1 and 0 and picks the cancel-top or set-top URL to match the
            // new state.
            if (resItem.getTopsign() == 1) {
                resItem.setTopsign(0);
                url = UrlBuilder.getCancelTopUrl(getCurrentUser().getId(), resItem.getKey(),
                        resItem.getCataid(), resItem.getCfid());
            } else {
                resItem.setTopsign(1);
                url = UrlBuilder.getSetTopUrl(getCurrentUser().getId(), resItem.getKey(),
                        resItem.getCataid(), resItem.getCfid());
            }

            // The folder reloads only when the local update reports success, but the server
            // request is sent in either case.
            if (ResourceDao.getInstance(activity).updateTopSign(resItem)) {
                loadFolder(folder.getCfid());
            }
            uploadResources(url, null);
        }

        @Override
        public void onCollect(Resource resItem) {
            UserInfo user = LoginManager.getInstance(activity).getUser();
            // A user with login state 1 and a blank real name is sent to complete the name first,
            // and no picker is shown.
            if (user.getLoginState() == 1 && StringUtils.isBlank(user.getRealName())) {
                Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                activity.startActivity(intent);
            } else {
                FolderPickerDialog dialog = new FolderPickerDialog(getActivity());
                dialog.setOnFolderSelectedListener(new CopyToFolderListener(this, resItem, user));
                dialog.showCopyPicker(resItem.getCfid());
            }
        }

        @Override
        public void onMove(int position, Resource resItem) {
            listView.closeOpenedItems();
            selectedResource = resItem;
            moveToFolder();
        }

        @Override
        public void onEdit(int position, Resource resItem) {
            listView.closeOpenedItems();
            // Only cataid 100000017 items open an editor, using the same parent-folder arguments
            // as createFolder.
            if (StringUtils.isEqual(resItem.getCataid(), "100000017")) {
                Intent intent = new Intent(activity, CreateFolderActivity.class);
                intent.putExtra("resFolder", resItem);
                Bundle args = new Bundle();
                args.putParcelable("parentFolder", folder);
                intent.putExtra("args", args);
                startActivity(intent);
            }
        }

        @Override
        public void onPublish(int postion, Resource resItem) {
            FactorsWebOpener.openFromResource(activity, resItem);
            listView.closeOpenedItems();
        }
    }

    /**
     * Carries mode, key and cataid so the removal can be mirrored in the list and the log table
     * once the server confirms it.
     */
    private final class LoaderResultHandler implements
            LoaderManager.LoaderCallbacks<Result> {
        private String key;
        private String cataid;
        private String mode;

        LoaderResultHandler(String mode, String key, String cataid) {
            this.mode = mode;
            this.key = key;
            this.cataid = cataid;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == DELETE_LOADER_ID) {
                loader = new DataLoader(activity, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result rs) {
            handleDeleteResult(loader, rs);
        }

        /**
         * A raw JSON "result" of 1 removes the entry (single mode) or clears the list, then
         * deletes the matching logs for a logged-in user. Any other value shows errorMsg, a parse
         * error shows a generic toast, and missing raw data shows the loader's message.
         */
        public void handleDeleteResult(Loader<Result> loader, Result rs) {
            progressView.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(DELETE_LOADER_ID);
            String data = rs.getRawData();
            if (data != null) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    int result = jsonObj.optInt("result");
                    if (result == 1) {
                        listView.closeOpenedItems();
                        if ("single".equals(mode)) {
                            Iterator<Resource> iterator = resources.iterator();
                            while (iterator.hasNext()) {
                                Resource resource = iterator.next();
                                if (StringUtils.isEqual(resource.getKey(), key) && StringUtils.isEqual(resource.getCataid(), cataid)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        } else {
                            resources.clear();
                        }

                        adapter.notifyDataSetChanged();
                        String msg = jsonObj.optString("msg");
                        ToastUtils.showShortText(activity, msg);
                        updateActionButtons();
                        if (LoginManager.getInstance(activity).isLoggedIn()) {
                            UserInfo userInfo = LoginManager.getInstance(activity).getUser();
                            if ("single".equals(mode)) {
                                ResourceLogDao.getInstance(activity).deleteLog(userInfo.getId(),
                                        cataid, key);
                            } else {
                                ResourceLogDao.getInstance(activity).deleteAll(userInfo.getId());
                            }
                        }
                    } else {
                        String errMsg = jsonObj.optString("errorMsg");
                        ToastUtils.showShortText(activity, errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortText(activity, "数据解析失败");
                }
            } else {
                ToastUtils.showShortText(activity, rs.getMessage());
            }
        }


        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }
}
