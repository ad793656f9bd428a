/*
 * Shows a group's resources one folder at a time and lets members with the right flags add, edit,
 * move and delete them. Each folder's children are fetched once and cached on that folder Resource
 * as its sub-resource list, and parent links on the children form a tree that back navigation and
 * findRootFolder walk. openFolder is the single entry for navigation: it either starts a folder
 * load or copies the cached children into `resources`, the list behind the adapter. Server calls
 * run through DataLoaders keyed by the LOADER_ ids. onCompleteInBackground parses each result by
 * id, and ResourceLoaderCallbacks routes the finished result to the matching handle... method.
 * Other screens are opened for a result, and onActivityResult patches both the visible list and
 * the cached tree, setting `modified` so that leaving from the top folder can go through
 * ResourceCountLoading.
 */
package com.elnoren.mobile.group.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.ResourceCountLoading;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooterView;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.SwipeListView;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 小组资源主界面
 */
public class GroupResourceActivity extends BaseActivity2 implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {
    /**
     * Request codes for activity and fragment results. The derived codes count up from their base,
     * so REQUEST_CREATE_FOLDER 65315 yields 65316 to 65319; the support library only accepts codes
     * that fit in 16 bits, and 65319 still does.
     */
    private static final int REQUEST_SELECT_NOTE = 61216;
    private static final int REQUEST_CLOUD_DISK = REQUEST_SELECT_NOTE + 2;
    private static final int REQUEST_CREATE_FOLDER = 65315;
    private static final int REQUEST_EDIT_FOLDER = REQUEST_CREATE_FOLDER + 1;
    private static final int REQUEST_REFRESH_FOLDER = REQUEST_CREATE_FOLDER + 2;
    private static final int REQUEST_MOVE_RESOURCE = REQUEST_CREATE_FOLDER + 3;
    private static final int REQUEST_COUNT_LOADING = REQUEST_CREATE_FOLDER + 4;
    /**
     * Loader ids 65328 to 65331. Every caller destroys the loader for an id before init, so each
     * id runs at most one request at a time.
     */
    private static final int LOADER_UPLOAD = 65328;
    private static final int LOADER_FOLDER_CONTENTS = LOADER_UPLOAD + 1;
    private static final int LOADER_DELETE_RESOURCE = LOADER_UPLOAD + 2;
    private static final int LOADER_GROUP = LOADER_UPLOAD + 3;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    SwipeListView listView;
    LoadMoreFooterView footerView;
    GroupResourceAdapter adapter;
    /**
     * Adapter data for the open folder. openFolder refills it from the folder's cache, and create,
     * edit and delete results edit it in place alongside the cache.
     */
    ArrayList<Resource> resources = new ArrayList<Resource>();
    private ResourceOpener resourceOpener;
    private TextView emptyTipView;
    private View loadingView;
    private View reloadView;// 点击重新加载view
    Group group;
    private String groupId;
    private String bbsId;
    /**
     * Its sub-resource list is the children cache; null means not loaded yet, and setting it to
     * null is how the code forces a reload.
     */
    Resource folder;// 当前打开的文件夹
    Resource rootFolder = createRootFolder();
    private UserInfo userInfo;
    private GroupResourceAdapter.OnResourceActionListener adapterActionListener = new ResourceActionListener(this);
    private GroupResourceAdapter.OnResourceMenuListener adapterItemListener = new ResourceMenuListener(this);
    /**
     * Registered on the ChildrenSelector singleton by startResourceSelector and removed again in
     * onDestroy.
     */
    private EmptyChildrenLoadListener resourceSelectListener = new ResourceListCallback(this);

    SCloud.CurrentSource folderPickerListener = new CurrentResourceProvider(this);
    /**
     * Set on the SCloud singleton by selectForMove; onDestroy clears both SCloud listener slots.
     */
    private SCloud.SelectionSource folderPickerCallback = new ResourceSelectionProvider(this);
    /**
     * Holds the one resource picked in selectForMove until the REQUEST_MOVE_RESOURCE result reads
     * index 0.
     */
    List<Resource> selectedResources = new ArrayList<Resource>();

    /**
     * When this is 1 and something changed, leaving from the top folder first runs
     * ResourceCountLoading instead of finishing directly.
     */
    private int aboutResourceCount;
    /**
     * Set by every successful create, edit, refresh, move, delete or upload, and read only by
     * onBackPressed.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_resource);
        userInfo = LoginManager.getInstance(this).getCurrentUser();
        // The extras must be present: getExtras() returns null when none were supplied, and the
        // reads below would then throw.
        Bundle args = getIntent().getExtras();
        group = args.getParcelable("group");
        groupId = args.getString("groupId");
        bbsId = args.getString("bbsId");
        folder = args.getParcelable("folder");
        if (folder == null) {
            // The manager opened from a group's menu starts at the group's top folder.
            folder = createRootFolder();
        }
        aboutResourceCount = args.getInt("aboutResourceCount");
        // A default GroupAuth lets initViews, showAddMenu and refreshEmptyState read the
        // permission flags without null checks.
        if (group != null && group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }
        // The binder is stored in onServiceConnected, and onDestroy unbinds only if it arrived.
        bindService(new Intent(this, ResourceCloudService.class), this, BIND_AUTO_CREATE);

        resourceOpener = new ResourceOpener(this);

        // Views must exist before loadGroup or openFolder run, because both touch loadingView,
        // titleView and the adapter.
        initViews();

        // Without a group object, its details are fetched first and handleGroupResult then opens
        // the folder; folder loads need group.getId().
        if (group == null) {
            loadGroup();
        } else {
            if (group.getGroupAuth() == null) {
                group.setGroupAuth(new GroupAuth());
            }
            openFolder(folder);
        }
    }

    /**
     * Builds the top folder placeholder: cfid -1 on both the Resource and its JSON FolderInfo
     * content. The code treats cfid -1 as the top level, using the group_res title there and
     * passing extra options to the resource selector.
     */
    private Resource createRootFolder() {
        Resource res = new Resource();
        res.setCfid(-1);
        res.setCataid("100000017");
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setFolderName("根目录");
        folderInfo.setCfid(-1);
        res.setContent(JsonHelper.getInstance().toJson(folderInfo));
        return res;
    }

    /**
     * Fetches the group details for groupId and bbsId as the current user; the result reaches
     * handleGroupResult.
     */
    final void loadGroup() {
        Bundle args = new Bundle();
        String apiUrl = UrlBuilder.getGroupInfoUrl(groupId, bbsId, LoginManager.getInstance(this).getCurrentUser().getId(),
                256);
        args.putString("apiUrl", apiUrl);

        // initLoader would otherwise reuse a live loader with this id and ignore the new args, so
        // the old one is destroyed first.
        getSupportLoaderManager().destroyLoader(LOADER_GROUP);
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getSupportLoaderManager().initLoader(LOADER_GROUP, args, new ResourceLoaderCallbacks());
    }

    /**
     * Starts the children request for the given folder by its cfid. Until it returns, the screen
     * still shows the previous folder.
     */
    private void loadFolderContents(final Resource folder) {
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getSupportLoaderManager().destroyLoader(LOADER_FOLDER_CONTENTS);
        Bundle args = new Bundle();
        String apiUrl = UrlBuilder.groupFolderResourcesUrl(1, group.getId(), ResourceUtils2.getFolderInfo(folder).getCfid());
        args.putString("apiUrl", apiUrl);
        // The folder is handed to the callbacks so the children are attached to the folder that
        // was requested, whatever is open when the reply arrives.
        getSupportLoaderManager().initLoader(LOADER_FOLDER_CONTENTS, args, new ResourceLoaderCallbacks(folder));
    }

    private void initViews() {
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        // The content is cast to FolderInfo here, while the cfid check goes through
        // ResourceUtils2; at the top level (cfid -1) the fixed group_res string replaces the
        // folder name.
        String title = ((FolderInfo) folder.getContents()).getFolderName();
        title = StringUtils.isBlank(title) ? "" : title;
        if (ResourceUtils2.getFolderInfo(folder).getCfid() == -1) {
            titleView.setText(getResources().getString(R.string.group_res));
        } else {
            titleView.setText(title);
        }
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        listView = (SwipeListView) findViewById(R.id.listView);
        // The footer starts with loading off; refreshEmptyState turns it on for non-empty lists.
        listView.setPullRefreshEnabled(false);
        listView.setSwipeMode(SwipeListView.MODE_SWIPE);
        footerView = new LoadMoreFooterView(this);
        footerView.setLoadEnable(false);
        listView.addFooterView(footerView);
        adapter = new GroupResourceAdapter(this, resources);
        adapter.setActionListener(adapterActionListener);
        adapter.setMenuListener(adapterItemListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ResourceScrollListener(this));
        listView.setOnItemClickListener(this);
        // Long-press actions are only installed for members with addData 1. When the group arrives
        // later, handleGroupResult installs them instead.
        if (group != null && group.getGroupAuth().getAddData() == 1) {
            listView.setOnItemLongClickListener(new ResourceLongClickListener(this));
        }
        emptyTipView = (TextView) findViewById(R.id.tvTip);

        loadingView = findViewById(io.vov.vitamio.R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        reloadView = findViewById(io.vov.vitamio.R.id.reload);
        reloadView.setVisibility(View.GONE);

        updateRightButton();
    }

    // 添加资源按钮
    private void updateRightButton() {
        // Hidden while the group is unknown; handleGroupResult calls this again once it loads.
        if (group != null && group.getGroupAuth().getAddData() == 1) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(
                    com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new AddMenuClickListener(this));
        } else {
            rightButton.setVisibility(View.GONE);
        }

    }

    /**
     * Menu entries depend on the flags: addDataFolder 1 adds the new-folder entry, and addData 1
     * adds two more. Both flags at 1 give three entries, only addDataFolder gives one, and neither
     * shows no menu.
     */
    final void showAddMenu(View anchor) {
        List<String> options = new ArrayList<String>();
        if (group.getGroupAuth().getAddDataFolder() == 1) {//创建文件夹
            options.add(getString(R.string.menu_group_list_new_folder));
        }
        if (group.getGroupAuth().getAddData() == 1) {//笔记 添加资源
            options.add(getString(R.string.menu_group_list_edit));
            options.add(getString(R.string.menu_group_add_resource));
        }
        if (!options.isEmpty()) {
            final PopupMenu menu = new PopupMenu();
            menu.setItems(this, options);
            menu.show(anchor, Gravity.TOP | Gravity.RIGHT);
            menu.setCallback(new AddMenuItemListener(this, menu));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled here; the right button gets its own
        // AddMenuClickListener.
        if (v.getId() == com.fanzhou.core.R.id.btnLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the list view, not from `resources`, so a null item, as the
        // footer row gives, is ignored.
        Resource res = (Resource) parent.getItemAtPosition(position);
        if (res == null) {
            return;
        }
        // Resources with the same category id that createRootFolder gives are opened in place as
        // folders. Everything else goes to ResourceOpener.
        if (StringUtils.isEqual("100000017", res.getCataid())) {
            openFolder(res);
        } else {
            resourceOpener.openResourceDefault(res);
        }
    }

    /**
     * Works in two passes: with no cached children it only starts a load, and
     * handleFolderContentsResult caches the reply and calls back here, which then takes the
     * display branch. An empty but non-null cache is shown as an empty folder without a request.
     */
    private void openFolder(Resource folder) {
        if (folder.getSubResource() == null) {
            loadFolderContents(folder);
        } else {
            this.folder = folder;
            String title = ((FolderInfo) this.folder.getContents()).getFolderName();
            title = StringUtils.isBlank(title) ? "" : title;
            if (ResourceUtils2.getFolderInfo(this.folder).getCfid() == -1) {
                titleView.setText(getResources().getString(R.string.group_res));
            } else {
                titleView.setText(title);
            }

            // Children are copied, not shared, so `resources` and the folder cache are separate
            // lists that every change must update.
            resources.clear();
            resources.addAll(folder.getSubResource());
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }

    /**
     * Opens a full-screen bottom popup. The note and PC-cloud rows are hidden, so only the
     * book-room row can be tapped, though all three get listeners.
     */
    final void showCollectionPopup(View v) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.resource_collection_popwindow_view, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tvNote = (TextView) popupView.findViewById(R.id.tvNote);
        TextView tvBookRoom = (TextView) popupView.findViewById(R.id.tvBookRoom);
        TextView tvPcCloud = (TextView) popupView.findViewById(R.id.tvPcCloud);
        tvPcCloud.setVisibility(View.GONE);
        tvNote.setVisibility(View.GONE);
        tvNote.setOnClickListener(new CollectionNoteListener(this, popupWindow));
        tvBookRoom.setOnClickListener(new CollectionBookListener(this, popupWindow));
        tvPcCloud.setOnClickListener(new CollectionPcCloudListener(this, popupWindow));

        popupWindow.setOutsideTouchable(true);
        // PopupWindow only honours outside taps and the back key when it has a background, so an
        // empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().register(popupWindow);
    }

    // 跳转到创建文件夹界面
    final void startFolderCreator() {
        // Passes the group and the open folder as the new folder's parent; the reply is handled
        // under REQUEST_CREATE_FOLDER.
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.CREATE);
        intent.putExtra("group", group);
        intent.putExtra("folder", folder);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    // 跳转到笔记选择界面
    final void startNoteSelector() {
        Intent it = new Intent(this, NoteListFragment.class);
        // The note list opens in choice mode, and its reply comes back under REQUEST_SELECT_NOTE.
        it.putExtra("choiceModel", true);
        startFragmentForResult(it, REQUEST_SELECT_NOTE);
    }

    // 跳转到资源选择界面
    final void startResourceSelector() {
        Intent it;
        // At the top level (cfid -1), the folder category is passed as a supported first-level
        // type; inside a subfolder the plain count-limit variant is used. Integer.MAX_VALUE sets
        // no practical cap on selections.
        if (ResourceUtils2.getFolderInfo(folder).getCfid() == -1) {
            ArrayList<String> firstFolders = new ArrayList<>();
            firstFolders.add("100000017");
            it = ResourceSelectorFragment.createIntentWithSupports(GroupResourceActivity.this,
                    ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), firstFolders,
                    Integer.MAX_VALUE, 1 << 2 | 1 << 0);
        } else {
            it = ResourceSelectorFragment.createIntentWithCountLimit(GroupResourceActivity.this,
                    ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(),
                    Integer.MAX_VALUE, 1 << 2 | 1 << 0);
        }

        // The selection comes back through this singleton listener, not an activity result, so it
        // is set before a plain startActivity.
        ChildrenSelector.getInstance().setListener(resourceSelectListener);
        startActivity(it);
    }

    // 跳转到云盘选择界面
    final void startCloudDisk() {
        Intent intent = new Intent(this, CloudDisk1Activity.class);
        Bundle args = new Bundle();
        // The cloud-disk screen reads its options from a nested "args" bundle.
        args.putBoolean("editMode", true);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_CLOUD_DISK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either way the activity finishes here, but only an OK result with data is passed on as
        // this activity's own result.
        if (requestCode == REQUEST_COUNT_LOADING) {
            if (resultCode == RESULT_OK
                    && data != null) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_SELECT_NOTE) {// 收藏笔记
            if (resultCode == RESULT_OK) {
                data.getParcelableArrayListExtra("listSelectedNote");
                data.getParcelableArrayListExtra("listSelectedNoteBook");
                ArrayList<Resource> noteResources = new ArrayList<>();
                ArrayList<Resource> noteBookResources = new ArrayList<>();
            }
        } else if (requestCode == REQUEST_CLOUD_DISK) {     // 收藏网盘资源
            if (resultCode == RESULT_OK && data != null) {
                //NOTE 返回的数据是一个Bundle
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    bundle.getParcelableArrayList("selectedCloudList");
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            // The new folder is linked to the open folder and appended to both the cache and the
            // visible list, so no reload is needed. The open folder's children must already be
            // loaded, or the cache add would throw.
            if (resultCode == RESULT_OK && data != null) {
                Resource folder = data.getParcelableExtra("resourceFolder");
                if (folder != null) {
                    modified = true;
                    folder.setParent(this.folder);
                    this.folder.getSubResource().add(folder);
                    resources.add(folder);
                    adapter.notifyDataSetChanged();
                    refreshEmptyState();
                }
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER) {
            // The match uses both cataid and id. The replacement inherits the old entry's parent
            // and cached children so the tree stays whole, and it takes the same index, so editing
            // the third of five items replaces index 2.
            if (resultCode == RESULT_OK && data != null) {
                Resource folder = data.getParcelableExtra("resourceFolder");
                if (folder != null) {
                    modified = true;
                    // 以更新的文件夹内容更新列表中数据
                    for (int i = 0; i < resources.size(); i++) {
                        Resource f = resources.get(i);
                        if (StringUtils.isEqual(f.getCataid(), folder.getCataid())
                                && StringUtils.isEqual(f.getId(), folder.getId())) {
                            f = resources.remove(i);
                            folder.setParent(f.getParent());
                            folder.setSubResource(f.getSubResource());
                            resources.add(i, folder);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // 修改缓存的我的小组数据
                    for (int i = 0; i < this.folder.getSubResource().size(); i++) {
                        Resource f = this.folder.getSubResource().get(i);
                        if (StringUtils.isEqual(f.getCataid(), folder.getCataid())
                                && StringUtils.isEqual(f.getId(), folder.getId())) {
                            this.folder.getSubResource().remove(i);
                            this.folder.getSubResource().add(i, folder);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_REFRESH_FOLDER) {
            if (resultCode == RESULT_OK) {
                modified = true;
                // The current folder is shown again from its cache; nothing is cleared first.
                openFolder(this.folder);
            }
        } else if (requestCode == REQUEST_MOVE_RESOURCE) {
            if (resultCode == RESULT_OK && data != null) {
                // The moved item is dropped from the open folder's cache, then the loaded tree is
                // searched breadth-first from the top for the target folder id so its stale cache
                // can be cleared. folderCfid is read but not used below.
                modified = true;
                String fid = data.getStringExtra("folderId");
                long cfid = data.getLongExtra("folderCfid", -1);
                Resource res = selectedResources.get(0);
                Iterator<Resource> itor = folder.getSubResource().iterator();
                while (itor.hasNext()) {
                    Resource r = itor.next();
                    if (StringUtils.isEqual(r.getCataid(), res.getCataid())
                            && StringUtils.isEqual(r.getId(), res.getId())) {
                        itor.remove();
                        break;
                    }
                }
                // Only folder children whose lists are already loaded are queued. With top→A,B and
                // A→A1 and fid equal to A1's id, the queue goes [top], [A,B], [B,A1], [A1], and
                // A1's cache is cleared.
                Queue<Resource> queue = new ArrayDeque<Resource>();
                queue.add(findRootFolder());
                while (queue.size() != 0) {
                    Resource f = queue.poll();
                    if (!StringUtils.isEqual(f.getId(), fid)) {
                        List<Resource> cs = f.getSubResource();
                        if (cs != null && !cs.isEmpty()) {
                            for (Resource r : cs) {
                                if (StringUtils.isEqual(r.getCataid(), "100000017")) {
                                    queue.add(r);
                                }
                            }
                        }
                    } else {
                        // 该文件夹子资源信息失效，删除以待重新请求
                        if (f.getSubResource() != null) {
                            f.setSubResource(null);
                            // The selection is only cleared when a cached target is found;
                            // otherwise the next selectForMove clears it.
                            selectedResources.clear();
                        }
                        break;
                    }
                }
                queue.clear();
                // The top folder's cache is always dropped. If the open folder is the top folder,
                // openFolder below reloads it from the server; from a subfolder its own cache,
                // minus the moved item, is shown.
                findRootFolder().setSubResource(null);
                openFolder(this.folder);
            }
        }
    }

    //把一系列资源加入云盘
    void uploadResources(List<Resource> resources) {
        // An empty list sends nothing. The parameter hides the `resources` field, so the JSON
        // below is built from the argument.
        if (resources != null && resources.isEmpty()) {
            return;
        }

        try {
            // The body carries ownertype 1, the group id, the creator only when puid is not blank,
            // the open folder's cfid (-1 at the top), atTop 0 and the resources as JSON.
            MultipartEntity uploadEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            uploadEntity.addPart("ownertype", new StringBody(String.valueOf(
                    1), Charset.forName("UTF-8")));
            uploadEntity.addPart("ownerId", new StringBody(group.getId(), Charset.forName("UTF-8")));
            if (!StringUtils.isBlank(userInfo.getPuid())) {
                uploadEntity.addPart("creatorId", new StringBody(userInfo.getPuid(), Charset.forName("UTF-8")));
            }
            uploadEntity.addPart("cfid", new StringBody(String.valueOf(
                    ((FolderInfo) folder.getContents()).getCfid()), Charset.forName("UTF-8")));
            uploadEntity.addPart("atTop", new StringBody(String.valueOf(0), Charset.forName("UTF-8")));
            uploadEntity.addPart("data", new StringBody(JsonHelper.getInstance().toJson(resources), Charset.forName("UTF-8")));
            Bundle args = new Bundle();
            args.putString("apiUrl", UrlBuilder.addGroupResourcesUrl());
            getSupportLoaderManager().destroyLoader(LOADER_UPLOAD);
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            // The entity travels in the callbacks because onCreateLoader builds the upload loader
            // from it.
            getSupportLoaderManager().initLoader(LOADER_UPLOAD, args,
                    new ResourceLoaderCallbacks(uploadEntity));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the binder is kept; onServiceDisconnected leaves it set, so onDestroy still
        // unbinds.
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    ResourceCloudService.CloudServiceBinder cloudService;

    @Override
    public void onCompleteInBackground(int id, Result result) {
        switch (id) {
            case LOADER_GROUP:
                DataParser.parseObject(this, result, Group.class);
                break;
            case LOADER_FOLDER_CONTENTS:
                DataParser.parseList3(this, result, Resource.class);
                break;
            case LOADER_UPLOAD:
            case LOADER_DELETE_RESOURCE:
                DataParser.parseResultStatus(this, result);
                break;
        }
    }

    // 获取小组详情
    private void handleGroupResult(Result result) {
        // On success the auth default, long-press listener and right button are set up first, and
        // openFolder then makes the first folder request, which needs the group id.
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
            if (group.getGroupAuth() == null) {
                group.setGroupAuth(new GroupAuth());
            }
            if (group != null && group.getGroupAuth().getAddData() == 1) {//添加资源
                listView.setOnItemLongClickListener(new ResourceLongClickListener(this));
            }
            updateRightButton();
            openFolder(folder);
        } else {
            reloadView.setVisibility(View.VISIBLE);
            // The retry view hides itself and calls loadGroup again, which shows the loading view.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    loadGroup();
                }
            });
            ToastUtils.showText(this, result.getMessage());
        }
    }

    /**
     * One instance per request, carrying what the handler needs: the upload entity for
     * LOADER_UPLOAD, the folder for folder contents, the target for delete, and nothing for the
     * group load.
     */
    private class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        MultipartEntity uploadEntity;
        Resource resource;

        ResourceLoaderCallbacks() {
        }

        ResourceLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        public ResourceLoaderCallbacks(MultipartEntity uploadEntity) {
            this.uploadEntity = uploadEntity;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            switch (id) {
                case LOADER_UPLOAD:
                    loader = new DataLoader(GroupResourceActivity.this, args, uploadEntity);
                    ((DataLoader) loader).setOnCompleteListener(GroupResourceActivity.this);
                    break;
                case LOADER_GROUP:
                case LOADER_FOLDER_CONTENTS:
                case LOADER_DELETE_RESOURCE:// 删除
                    loader = new DataLoader(GroupResourceActivity.this, args);
                    ((DataLoader) loader).setOnCompleteListener(GroupResourceActivity.this);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoaderResult(loader, (Result) data);
        }

        public void handleLoaderResult(Loader<Result> loader, Result result) {
            // Destroying the finished loader frees its id, so the next request with that id builds
            // a fresh loader. The loading view is hidden whatever the outcome.
            getSupportLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            switch (loader.getId()) {
                case LOADER_UPLOAD:
                    handleRefreshResult(result);
                    break;
                case LOADER_FOLDER_CONTENTS:
                    handleFolderContentsResult(resource, result);
                    break;
                case LOADER_DELETE_RESOURCE:
                    handleDeleteResult(result, resource);
                    break;
                case LOADER_GROUP:
                    handleGroupResult(result);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Removes the first entry with a matching id, ignoring cataid, from the visible list and then
     * from the open folder's cache.
     */
    private void handleDeleteResult(Result result, Resource res) {
        if (result.getStatus() == 1) {
            modified = true;
            ToastUtils.showText(this, "操作成功");
            for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext(); ) {
                Resource r = iterator.next();
                if (StringUtils.isEqual(r.getId(), res.getId())) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            refreshEmptyState();
            for (int i = 0; i < folder.getSubResource().size(); i++) {
                Resource r = folder.getSubResource().get(i);
                if (StringUtils.isEqual(r.getId(), res.getId())) {
                    folder.getSubResource().remove(i);
                    break;
                }
            }
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    /**
     * Needs a non-null group. An empty list shows the tip and disables footer loading; otherwise
     * the tip is hidden and the footer is enabled and marked complete.
     */
    private void refreshEmptyState() {
        if(group.getGroupAuth().getAddDataFolder() == 1){
        	emptyTipView.setText(getString(R.string.resource_empty_folder));
        }else{
        	emptyTipView.setText(getString(R.string.resource_empty_folder));	
        }
        if (resources != null && resources.isEmpty()) {
            emptyTipView.setVisibility(View.VISIBLE);
            footerView.setLoadEnable(false);
        } else {
            emptyTipView.setVisibility(View.GONE);
            footerView.setLoadEnable(true);
            footerView.loadComplete();
        }
    }

    /**
     * Each child gets its parent set so back navigation and findRootFolder can walk up. With the
     * cache filled, openFolder takes its display branch. On failure the cache stays null, so
     * opening the folder again retries.
     */
    private void handleFolderContentsResult(Resource folder, Result result) {
        if (result.getStatus() == 1) {
            List<Resource> rs = (List<Resource>) result.getData();
            for (Resource r : rs) {
                r.setParent(folder);
            }
            folder.setSubResource(rs);
            openFolder(folder);
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    /**
     * After a successful upload the open folder's cache is dropped, so openFolder fetches it again
     * with the new items.
     */
    private void handleRefreshResult(Result result) {
        if (result.getStatus() == 1) {
            modified = true;
            ToastUtils.showText(this, result.getMessage());
            folder.setSubResource(null);
            openFolder(folder);
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    final void confirmDelete(final Resource resource) {
        // The dialog can only be closed through its two buttons; the confirm button gets the
        // resource to delete.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("提示");
        confirmDialog.setMessage("真的要删除吗");
        confirmDialog.setCancelable(false);
        confirmDialog.setPositiveButton("确定", new DeleteConfirmClickListener(this, resource));
        confirmDialog.setNegativeButton("取消", new DismissDialogClickListener(this));
        confirmDialog.show();
    }

    final void deleteResource(final Resource resource) {
        Bundle args = new Bundle();
        String apiUrl;
        // Folders and plain resources use different delete URLs. The resource rides in the
        // callbacks so handleDeleteResult knows which entry to remove.
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            apiUrl = UrlBuilder.deleteGroupResourceFolderUrl(1, group.getId(), resource.getId(), 1);
        } else {
            apiUrl = UrlBuilder.deleteGroupResourceUrl(1, group.getId(), resource.getId(), 0);
        }
        args.putString("apiUrl", apiUrl);
        getSupportLoaderManager().destroyLoader(LOADER_DELETE_RESOURCE);
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_DELETE_RESOURCE, args,
                new ResourceLoaderCallbacks(resource));
    }

    final void editFolder(Resource resource) {
        // Reuses the creator screen in EDIT mode for the given folder; the reply is handled under
        // REQUEST_EDIT_FOLDER.
        Intent intent = new Intent(this, ResourceFolderCreatorActivity.class);
        intent.putExtra("operation", ResourceFolderCreatorActivity.OperationType.EDIT);
        intent.putExtra("group", group);
        intent.putExtra("folder", resource);
        startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    final void selectForMove(Resource resource) {
        // Only one resource is moved at a time. The SCloud listener is set before its intent is
        // built and started, and the reply is handled under REQUEST_MOVE_RESOURCE.
        selectedResources.clear();
        selectedResources.add(resource);
        SCloud.getInstance().setListener(folderPickerCallback);
        startActivityForResult(SCloud.getInstance().createIntent(this, group), REQUEST_MOVE_RESOURCE);
    }

    @Override
    public void onBackPressed() {
        // No parent means the top of the opened tree, which may be a folder passed in the extras.
        Resource parent = folder.getParent();
        if (parent == null) {
            if (aboutResourceCount == 1 && modified && group != null) {
                showCountLoading();
            } else {
                finish();
            }
        } else {
            // Pending upload and folder loads are cancelled so a late reply doesn't redraw the
            // folder being left. The parent is then shown from its cache, or reloaded if a move
            // dropped it.
            getSupportLoaderManager().destroyLoader(LOADER_UPLOAD);
            getSupportLoaderManager().destroyLoader(LOADER_FOLDER_CONTENTS);
            loadingView.setVisibility(View.GONE);
            openFolder(parent);
        }
    }

    private void showCountLoading() {
        // The count screen gets the group, and its REQUEST_COUNT_LOADING reply always finishes
        // this activity.
        Intent intent = new Intent(this, ResourceCountLoading.class);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_COUNT_LOADING);

    }

    /**
     * Follows parent links up from the open folder. The top reached is whatever folder opened the
     * tree, not always a cfid -1 placeholder.
     */
    private Resource findRootFolder() {
        Resource rf = folder;
        while (rf.getParent() != null) {
            rf = rf.getParent();
        }
        return rf;
    }

    @Override
    protected void onDestroy() {
        // The singletons outlive this activity, so their listeners are cleared here. The casts
        // pick between SCloud's two setListener overloads.
        ChildrenSelector.getInstance().setListener(null);
        resourceSelectListener = null;
        SCloud.getInstance().setListener((SCloud.CurrentSource) null);
        folderPickerListener = null;
        SCloud.getInstance().setListener((SCloud.SelectionSource) null);
        folderPickerCallback = null;

        if (cloudService != null) {
            unbindService(this);
        }
        super.onDestroy();
    }
}
