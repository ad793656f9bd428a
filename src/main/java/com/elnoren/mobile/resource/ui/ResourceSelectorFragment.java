/*
 * Lets the user browse a tree of resources that starts at a root folder passed in the fragment
 * arguments, loaded either from local loaders or from a web API, and preview, select, move,
 * remove, forward or collect them. Folder contents are fetched through the LoaderManager and
 * filtered by the allowed cataid list and file suffixes. They are then cached on the folder with
 * setSubResource and copied into displayedResources, the list the adapter shows. Selections build
 * up in selectedResources, capped by maxCount, and updateButtons is called after each change so
 * the toolbar and the SelectionListener stay in step. On confirm, the selection goes back to the
 * hosting activity as a result bundle or to the ChildrenSelector listener, with parent and child
 * links cleared first. performSearch hands the keyword to a worker thread, and filterResources
 * gives null once the keyword has changed so stale matches can be dropped.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.downloadspecial.ui.ChapterDownloadActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResControl;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceOperator;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooterView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection for ResourceCloudService, as the adapter's item action
 * listener, and as the completion listener of the online folder DataLoader.
 */
public class ResourceSelectorFragment extends BaseFragment2 implements ServiceConnection,
        ResourceSelectorAdapter.ItemActionListener, DataLoader.OnCompleteListener {

    /**
     * Modes travel as their ordinal int in OPEN_MODE_EXTRA and are compared by ordinal everywhere,
     * so reordering the constants changes the meaning of the ints callers already pass.
     * LOCAL_PREVIEW, LOCAL_SELECT and SPECIAL_CHAPTER load folders through the local list loader,
     * while the two ONLINE modes use the web API.
     */
    public enum OPEN_MODE {
        LOCAL_PREVIEW, LOCAL_SELECT, ONLINE_PREVIEW, ONLINE_SELECT, SPECIAL_CHAPTER
    }

    /**
     * Argument keys read in onCreateView and written by the createIntent factories;
     * FOLDER_CURRENT_FOLDER_COUNT_EXTRA is also the key under which the folder count is returned
     * in the result bundle, so its string must match what senders and receivers use.
     */
    public static final String RESOURCE_EXTRA = "resource";
    public static final String SUPPORTS_EXTRA = "supports";
    public static final String SUPPORTS_EXP_NAME_EXTRA = "supportsExpName";
    public static final String FOLDER_SELECTABLE_EXTRA = "folderSelectable";
    public static final String MAX_COUNT_EXTRA = "maxCount";
    public static final String CLEAN_MODE_EXTRA = "cleanMode";
    public static final String FOLDER_CAN_SELECT_COUNT_EXTRA = "folderCanSeclectCount";
    public static final String FOLDER_CURRENT_FOLDER_COUNT_EXTRA = "folderCurrentFolderCount";
    public static final String OPEN_MODE_EXTRA = "openMode";

    /**
     * Value of the "from" argument for a screen opened with an existing selection: the toolbar is
     * hidden, the selection is pre-filled, local resources are loaded instead of the root folder,
     * and picking a single resource returns at once.
     */
    public static final int FROM_SELECTED_LIST = 0x001;


    /**
     * Set in onAttach and used for views, dialogs, loaders and the service binding.
     */
    FragmentActivity activity;
    //顶部工具栏
    private Button leftButton;

    private Button leftButton2;
    private TextView titleView;

    Button rightButton;
    private Button rightButton2;

    //列表
    ListView listView;
    private View searchHeaderView;

    LoadMoreFooterView footerLoadingView;
    View loadingView;


    /**
     * Read from the "attResource" argument, which only createAttResourceIntent supplies.
     */
    private AttResource attResource;

    //根目录
    Resource rootResource;
    /**
     * Folder info of the root, used only for the first title; later titles come from
     * currentResource.
     */
    private FolderInfo rootFolder;

    //当前焦点资源
    private Resource currentResource;

    /**
     * Told about the selection on each updateButtons call in select mode, whether or not the
     * selection actually changed.
     */
    private SelectionListener selectionListener;


    ResourceSelectorAdapter adapter;

    ResourceOpener resourceHelper;

    /**
     * Null until onServiceConnected runs; onServiceDisconnected leaves the old binder in place.
     */
    ResourceCloudService.CloudServiceBinder cloudServiceBinder;

    //传过来的参数
    int openMode;
    /**
     * Passed on to the local folder loader as its "cleanMode" argument.
     */
    private boolean cleanMode;
    boolean folderSelectable = true;
    /**
     * A value of zero or less means no folder limit; a positive value makes getSelectStatus able
     * to report 2, hides select-all, and adds the current count to the result.
     */
    int folderCanSelectCount = -1;
    /**
     * Read from the arguments only when opened from the selected list, and from
     * REQUEST_SELECT_RESOURCES results.
     */
    int folderCurrentFolderCount;
    int from;
    /**
     * A zero from the arguments is also turned into 5 in onCreateView, while a negative value is
     * kept and makes the selection count as full at once.
     */
    int maxCount = 5; //最多选中的资源数，默认5
    /**
     * Filled once in onCreateView; the same list objects are put into every local loader's
     * arguments.
     */
    final ArrayList<String> supportTypes = new ArrayList<>();
    final ArrayList<String> supportExpNames = new ArrayList<>();

    /**
     * Set by loadLocalResources and cleared when the local loader delivers, so onSearchTextChanged
     * only stores the keyword until the data is in.
     */
    private boolean loadingFlag; //=true:本地资源正在读取


    //This list is used as list adapter data source.
    //列表中当前显示的项。它在调用loadFolder()函数时会被清空然后赋值，显示目录时就是当前资源的subResources
    List<Resource> displayedResources = new ArrayList<>();

    /**
     * Entries are matched against displayed items by the pair of cataid and key, not by object
     * identity.
     */
    List<Resource> selectedResources = new ArrayList<>();

    Handler handler = new Handler();

    //当前用户本地所有资源
    List<Resource> localResources = new ArrayList<>();

    //最近一次搜索的关键字
    String searchKeyword;

    /**
     * Whether we are searching resources by name.
     */
    boolean searchInProgress;


    public static ResourceSelectorFragment newInstance(Bundle args) {
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty keyword makes the StringUtils.isEmpty checks treat the screen as not searching.
     */
    public ResourceSelectorFragment()
    {
        this.searchKeyword = "";
    }

    @Override
    public void onAttach(Activity activity) {
        // The service is bound on attach and unbound in onDestroyView.
        super.onAttach(activity);
        this.activity = getActivity();
        bindCloudService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The fragment arguments are required: extras and the RESOURCE_EXTRA root are read below
        // without null checks.
        View view = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_resource_selector, container, false);

        //打开模式
        Bundle extras = getArguments();
        // Absent mode falls back to LOCAL_PREVIEW.
        openMode = extras.getInt(OPEN_MODE_EXTRA, OPEN_MODE.LOCAL_PREVIEW.ordinal());

        //是否可以选文件夹
        folderSelectable = extras.getBoolean(FOLDER_SELECTABLE_EXTRA, true);

        //根资源
        rootResource = extras.getParcelable(RESOURCE_EXTRA);
        attResource = extras.getParcelable("attResource");
        folderCanSelectCount = extras.getInt(FOLDER_CAN_SELECT_COUNT_EXTRA, -1);
        // A root without a cataid gets the value that findResource descends into and countFolders
        // counts, so the root is handled like the folders below it.
        if (rootResource.getCataid() == null) {
            rootResource.setCataid("100000017");
        }

        rootFolder = ResourceUtils.getFolderInfo(rootResource);

        // goBack finishes the screen once currentResource has no parent.
        currentResource = rootResource;
        //支持的类型
        ArrayList<String> typeList = extras.getStringArrayList(SUPPORTS_EXTRA);
        // createFullIntent always puts a list here, empty when no supports were given, so that
        // case also lands on the defaults.
        if (typeList == null || typeList.isEmpty()) {
            //没传过来type时使用默认支持的类型
            supportTypes.addAll(getDefaultSupports());
        } else
            supportTypes.addAll(typeList);
        //支持的文件后缀
        ArrayList<String> expNames = extras.getStringArrayList(SUPPORTS_EXP_NAME_EXTRA);
        // A missing suffix list becomes empty, so supportExpNames is never null when passed to
        // loaders and matchesSuffix.
        if (expNames == null)
            expNames = new ArrayList<>();

        supportExpNames.addAll(expNames);

        // A missing "from" reads as 0, which differs from FROM_SELECTED_LIST (1), so the normal
        // folder browsing path is taken.
        from = extras.getInt("from");
        if (from == FROM_SELECTED_LIST) {
            ArrayList<Resource> list = extras.getParcelableArrayList("selectedList");
            folderCurrentFolderCount = extras.getInt(FOLDER_CURRENT_FOLDER_COUNT_EXTRA, 0);
            if (list != null) {
                selectedResources.addAll(list);
            }

        }

        // The current 5 is the fallback, so an absent key and a 0 both end up as 5; for example
        // createIntentWithMaxCount with maxCount 0 allows five picks.
        maxCount = extras.getInt(MAX_COUNT_EXTRA, maxCount);
        cleanMode = extras.getBoolean(CLEAN_MODE_EXTRA);

        if (maxCount == 0) {
            maxCount = 5;
        }


        // Must run after the arguments are parsed, because it reads from, openMode, rootFolder and
        // maxCount.
        initViews(view);

        // From the selected list the local resource set is loaded for searching; otherwise the
        // root folder's children are shown.
        if (from == FROM_SELECTED_LIST) {
            loadLocalResources();
        } else {
            loadFolder(rootResource);

        }

        return view;
    }

    /**
     * 如果要使用默认的资源类型，可以使用这个方法来获取，如果要排除部分，就调用这个返回值的remove方法
     */
    private List<String> getDefaultSupports() {
        // Builds a fresh list on each call, so callers may remove entries without affecting later
        // calls.
        List<String> result = new ArrayList<>();
        result.add("100000001");
        result.add("100000006");
        result.add("100000017");
        result.add("100000019");
        result.add("100000018");
        return result;
    }

    private void initViews(View view) {
        // From the selected list there is no toolbar; the host screen drives confirmation.
        if (from == FROM_SELECTED_LIST) {
            view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.viewToolBar).setVisibility(View.GONE);
        }

        //顶部工具栏
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        // Each button gets its own listener instance, but the listener dispatches by view id, so
        // any instance handles any of the four buttons.
        leftButton.setOnClickListener(new ButtonClickListener());

        leftButton2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft2);
        leftButton2.setOnClickListener(new ButtonClickListener());

        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(rootFolder.getFolderName());

        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(new ButtonClickListener());

        rightButton2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setOnClickListener(new ButtonClickListener());

        // Runs before the list is set up; at this point displayedResources is empty, so select-all
        // and collect-all start hidden.
        updateButtons();

        //列表
        listView = (ListView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvResource);
        //header
        if ((openMode == ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal()
                || openMode == ResourceSelectorFragment.OPEN_MODE.SPECIAL_CHAPTER.ordinal())
                && from != FROM_SELECTED_LIST) {
            // The search bar appears only in LOCAL_SELECT and SPECIAL_CHAPTER modes, and not when
            // opened from the selected list; headers and footers are added before setAdapter,
            // which older Android versions require.
            searchHeaderView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
            searchHeaderView.setOnClickListener(new SearchOpenClickListener(this));
            listView.addHeaderView(searchHeaderView);
        }
        //footer
        footerLoadingView = new LoadMoreFooterView(activity);
        // The footer stays disabled until a folder shows at least one item.
        footerLoadingView.setLoadEnable(false);
        listView.addFooterView(footerLoadingView);

        // Register listeners
        listView.setOnItemClickListener(new SelectorItemClickListener(this));
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);

        // displayedResources is only ever cleared and refilled in place, followed by
        // notifyDataSetChanged, so the field keeps pointing at the list given here.
        adapter = new ResourceSelectorAdapter(activity, displayedResources);
        // Select modes show check marks; preview modes other than SPECIAL_CHAPTER get the edit
        // actions that lead to onItemMove and onItemRemove.
        if (isSelectMode()) {
            adapter.setSelectMode(true);
        } else {
            if (openMode != OPEN_MODE.SPECIAL_CHAPTER.ordinal()) {
                adapter.setEditMode(true);
            }
        }
        adapter.setSelectionCallback(new ResourceSelectionCallback(this));
        adapter.setItemActionListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));

        resourceHelper = new ResourceOpener(activity);
    }

    //从已选列表进入时直接选中并返回，否则打开章节选择
    final void selectSingleResource(Resource resource) {
        // The picked resource joins any pre-filled selection before finishing, so the result
        // carries both.
        if (from == FROM_SELECTED_LIST) {
            selectedResources.add(resource);
            finishWithResult(Activity.RESULT_OK);
        } else {
            openChapterDownload(resource);
        }
    }

    private void openChapterDownload(Resource resource) {
        // key must be non-null, since it is split below; content may be blank.
        String key = resource.getKey();
        String content = resource.getContent();
        String specialTitle = "";
        // The title is taken from "appname" in the JSON content; invalid JSON is logged and leaves
        // the title empty, and a blank content is replaced with the default title afterwards.
        try {
            JSONObject jsonObject = new JSONObject(content);
            specialTitle = jsonObject.optString("appname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtils.isBlank(content)) {
            specialTitle = "选择章节";
        }

        String id = resource.getId();
        String specialId = id;
        // The special id is the second "_"-separated part of the key, for example "a_b_c" gives
        // "b"; a key with no "_" falls back to the resource id.
        String[] keyParts = key.split("_");
        if (keyParts.length > 1) {
            specialId = keyParts[1];
        }

        Intent intent = new Intent(activity, ChapterDownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putString("specialId", specialId);
        bundle.putString("title", specialTitle);
        intent.putExtras(bundle);
        // Started on the activity rather than the fragment, so the result arrives at the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, REQUEST_SPECIAL_CHAPTER);

    }

    public int getSelectState() {
        // Returns 1 when the selection has reached maxCount, else 0.
        return selectedResources.size() >= maxCount ? 1
                : 0;

    }

    public int getSelectStatus() {
        // Returns 0 while there is room, 1 when maxCount is reached, and 2 when a positive folder
        // limit is reached; the count limit is checked first, so with maxCount 5, five selected
        // and the folder limit also hit, the result is 1.
        int currentStatus = 0;
        if (selectedResources.size() >= maxCount) {
            currentStatus = 1;
        } else if (folderCanSelectCount > 0 && folderCurrentFolderCount >= folderCanSelectCount) {
            currentStatus = 2;
        }
        return currentStatus;
    }

    public boolean isSelectionFull() {
        return selectedResources.size() >= maxCount;
    }

    public int countFolders() {
        // Counts selected entries with the folder cataid; folderCurrentFolderCount is not updated
        // by this.
        int count = 0;
        for (Resource res : selectedResources) {
            if (StringUtils.isEqual(res.getCataid(),
                    "100000017")) {
                count++;
            }
        }
        return count;
    }

    //根据当前模式更新工具栏按钮和标题
    final void updateButtons() {
        // In special chapter mode only the left-two and right buttons are hidden; the title and
        // selection buttons are not refreshed.
        if (isSpecialChapterMode()) {
            leftButton2.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            if (isSelectMode()) {
                //左选择按钮
                if (folderCanSelectCount <= 0 && maxCount != 1) {
                    // Select-all is offered only with no folder limit and more than one allowed
                    // pick; the label reads "取消全选" when hasUnselectedItems is true, which is when
                    // every displayed item already counts as selected.
                    if (hasUnselectedItems()) {
                        leftButton2.setText("取消全选");
                    } else {
                        leftButton2.setText("全选");
                    }
                    leftButton2.setTextColor(Color.parseColor("#0099FF"));
                    leftButton2.setVisibility(View.VISIBLE);
                } else {
                    leftButton2.setVisibility(View.GONE);
                }
                //右选择按钮
                if (selectedResources.isEmpty()) {
                    // Confirm is disabled with an empty selection and otherwise shows the count,
                    // for example "确定(3)".
                    rightButton.setEnabled(false);
                    rightButton.setText("确定");
                    rightButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    rightButton.setEnabled(true);
                    rightButton.setText("确定(" + selectedResources.size() + ")");
                    rightButton.setTextColor(Color.parseColor("#0099FF"));
                }
                rightButton.setVisibility(View.VISIBLE);
                // The listener receives the live selectedResources list, not a copy.
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedResources);
                }
            } else {
                // In preview modes the right button is an icon only, and confirmSelection forwards
                // the current folder from it.
                rightButton.setText("");
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        com.elnoren.mobile.jiaxingshilib.R.drawable.group_transfer, 0, 0, 0);

                // Collect-all is shown only when at least one displayed item has a cataid other
                // than the folder one.
                if (canCollectAll()) {
                    rightButton2.setText(COLLECT_ALL_TEXT);
                    rightButton2.setTextSize(8);
                    rightButton2.setTextColor(Color.parseColor("#0099FF"));
                    rightButton2.setBackgroundResource(com.elnoren.mobile.jiaxingshilib.R.drawable.blue_btn_border_top5_left7);
                    rightButton2.setVisibility(View.VISIBLE);
                } else {
                    rightButton2.setVisibility(View.GONE);
                }
            }
            //标题
            FolderInfo folderInfo = ResourceUtils.getFolderInfo(currentResource);
            // The title follows the folder being shown, so it changes on each loadFolder.
            titleView.setText(folderInfo.getFolderName());
        }
        // Applied after both branches, so leftButton2 ends up hidden in every mode whatever was
        // set above.
        leftButton2.setVisibility(View.GONE);
    }

    final boolean isSpecialChapterMode() {
        return openMode == OPEN_MODE.SPECIAL_CHAPTER.ordinal();
    }

    final boolean isSelectMode() {
        // SPECIAL_CHAPTER is not a select mode here; it has its own checks in updateButtons and
        // confirmSelection.
        return openMode == OPEN_MODE.LOCAL_SELECT.ordinal() || openMode == OPEN_MODE.ONLINE_SELECT.ordinal();
    }

    private boolean canCollectAll() {
        // An empty list gives false, as does a list holding only folder-cataid entries.
        if (!displayedResources.isEmpty()) {
            for (Resource resource : displayedResources) {
                if (!StringUtils.isEqual(resource.getCataid(),
                        "100000017")) {
                    return true;
                }
            }
        }

        return false;
    }

    //当前显示的项是否已全部选中（不能选的文件夹视为已选中），全部选中时要按“取消全选”
    private boolean hasUnselectedItems() {
        // Returns false as soon as a displayed item is neither in selectedResources nor an
        // unselectable folder. After the loop it returns true unless every displayed item was an
        // unselectable folder; an empty list gives false. Example: three items with two selected
        // and one unselectable folder gives true, while two unselectable folders alone give false.
        boolean hasUnselected = false;

        if (!displayedResources.isEmpty()) {
            int invisibleFolderCount = 0;
            for (Resource resource : displayedResources) {
                boolean selected = false;

                // Selection is checked by cataid and key for each displayed item, a nested scan
                // over both lists.
                for (Resource r : selectedResources) {
                    if (StringUtils.isEqual(r.getCataid(), resource.getCataid())
                            && StringUtils.isEqual(r.getKey(), resource.getKey())) {
                        selected = true;
                        break;
                    }
                }

                if (!selected) {
                    //不能选文件夹时，文件夹视为已选中
                    if (!folderSelectable) {
                        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                            invisibleFolderCount++;
                            selected = true;
                        }
                    }
                }

                if (!selected) {
                    // hasUnselected is still false here.
                    return hasUnselected;
                }
            }

            //全是不能选的文件夹时不算全部选中
            if (invisibleFolderCount != displayedResources.size()) {
                hasUnselected = true;
            }
        }

        return hasUnselected;
    }

    private void toggleSelectAll() {
        // A true result means everything shown is already selected, so this branch deselects the
        // shown items.
        if (hasUnselectedItems()) {
            //已全部选中，执行“取消全选”
            for (Resource resource : displayedResources) {
                // Index-based so the matching entry can be removed; the break stops after the
                // first match, so at most one entry per displayed item is removed.
                for (int i = 0; i < selectedResources.size(); ++i) {
                    Resource r = selectedResources.get(i);
                    if (StringUtils.isEqual(r.getCataid(), resource.getCataid())
                            && StringUtils.isEqual(r.getKey(), resource.getKey())) {
                        selectedResources.remove(i);
                        break;
                    }
                }
            }
        } else { //执行“全选”
            // Select-all is all or nothing: nothing is added unless every unselected displayed
            // item fits under maxCount.
            List<Resource> unselectedResources = new ArrayList<>();
            boolean withinLimit = true;
            // This first check counts every displayed item, folders included, so six items with
            // maxCount 5 are refused even if some are unselectable folders.
            if (displayedResources.size() <= maxCount) {
                for (Resource resource : displayedResources) {
                    boolean selected = false;

                    for (Resource r : selectedResources) {
                        if (StringUtils.isEqual(r.getCataid(),
                                resource.getCataid())
                                && StringUtils.isEqual(r.getKey(),
                                resource.getKey())) {
                            selected = true;
                            break;
                        }
                    }

                    if (!selected) {
                        //不能选文件夹时，文件夹视为已选中
                        if (!folderSelectable) {
                            if (StringUtils.isEqual(resource.getCataid(),
                                    "100000017")) {
                                selected = true;
                            }
                        }
                    }

                    if (!selected) {
                        unselectedResources.add(resource);
                    }
                }

                // Example: maxCount 5 with two already selected elsewhere and four unselected
                // shown gives 2 + 4 = 6 > 5, so the toast is shown and nothing changes.
                if (selectedResources.size() + unselectedResources.size() > maxCount) {
                    withinLimit = false;
                }
            } else {
                withinLimit = false;
            }
            // Second pass repeats the same selected and folder tests so items already selected or
            // unselectable folders are skipped.
            if (withinLimit) {
                for (Resource resource : displayedResources) {
                    //已选中的不重复添加
                    boolean selected = false;
                    for (Resource r : selectedResources) {
                        if (StringUtils.isEqual(r.getCataid(),
                                resource.getCataid())
                                && StringUtils.isEqual(r.getKey(),
                                resource.getKey())) {
                            selected = true;
                            break;
                        }
                    }

                    if (!selected) {
                        if (!folderSelectable) {
                            if (StringUtils.isEqual(resource.getCataid(),
                                    "100000017")) {
                                selected = true;
                            }
                        }
                    }
                    if (!selected) {
                        if (selectedResources.size() < maxCount) {
                            selectedResources.add(resource);
                        }

                        // Stops adding once the cap is reached.
                        if (selectedResources.size() >= maxCount)
                            break;
                    }
                }
            } else {
                ToastUtils.showMessage(getActivity(), "亲，最多只能选择" + maxCount + "个资源哦");
            }
        }
        // The list needs redrawing for the check marks, and updateButtons refreshes the confirm
        // count and listener.
        refreshList();
        updateButtons();

    }

    final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * These strings are both button labels and action keys: onBottomAction matches actions by this
     * text.
     */
    private static final String FORWARD_TEXT = "转发";
    private static final String COLLECT_ALL_TEXT = "全部收藏";

    //显示目录：如果已有子项，直接显示；否则通过loader获取子资源

    final void loadFolder(Resource folderResource) {
        // The loader callbacks capture folderResource, so results are attached to the folder that
        // was requested even if the user navigated on.
        loadingView.setVisibility(View.GONE);
        footerLoadingView.setLoadEnable(false);
        currentResource = folderResource;
        //如果该目录在之前已经被加载过
        if (folderResource.getSubResource() != null) {
            displayedResources.clear();
            displayedResources.addAll(folderResource.getSubResource());
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerLoadingView.setLoadEnable(true);
                footerLoadingView.resetState();
            }
            updateButtons();
        } else {
            // The old folder's items are cleared before loading so they do not stay on screen
            // while the new ones arrive.
            displayedResources.clear();
            adapter.notifyDataSetChanged();
            updateButtons();
            loadingView.setVisibility(View.VISIBLE);
            FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
            Bundle args = new Bundle();
            //本地
            if (openMode == OPEN_MODE.LOCAL_PREVIEW.ordinal() || openMode == OPEN_MODE.LOCAL_SELECT.ordinal() || openMode == OPEN_MODE.SPECIAL_CHAPTER.ordinal()) {
                // Local loads are keyed by the folder's cfid and carry the type and suffix
                // filters; each callback destroys its loader when results arrive, so the next
                // initLoader with the same id builds a fresh loader.
                args.putLong("folderId", folderInfo.getCfid());
                args.putBoolean("cleanMode", cleanMode);
                args.putStringArrayList("supports", supportTypes);
                args.putStringArrayList("supportsExpName", supportExpNames);
                getLoaderManager().initLoader(LOADER_FOLDER_RESOURCES, args,
                        new ListLoaderCallbacks(folderResource));
            }
            //在线
            else if (openMode == OPEN_MODE.ONLINE_PREVIEW.ordinal() || openMode == OPEN_MODE.ONLINE_SELECT.ordinal()) {
                // Online loads check login first and fetch the folder by cfid through the built
                // API URL.
                LoginManager.getInstance(activity).checkLogin();
                args.putString("apiUrl", UrlBuilder.sourcesByUidUrl(String.valueOf(folderInfo.getCfid())));
                getLoaderManager().initLoader(LOADER_ONLINE_FOLDER, args, new ApiLoaderCallbacks(folderResource));
            }
        }

    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        // Called with the raw response of the online loader before onLoadFinished; status comes
        // from "result", and status 1 reads the message from "msg" and fills the data with the
        // parsed resources, while other statuses read "errorMsg". Parse errors are logged and
        // leave the result as it was.
        if (loaderId == LOADER_ONLINE_FOLDER) {
            try {
                JSONObject jsonObject = new JSONObject(result.getRawData());
                result.setStatus(jsonObject.optInt("result"));
                if (result.getStatus() == 1) {
                    result.setMessage(jsonObject.optString("msg"));
                    List<Resource> ressources = new ArrayList<>();
                    ArrayList<ResControl> controls = new ArrayList<>();
                    // Controls are parsed alongside resources but only the resources are kept.
                    ResourceParser.parseResourceListAndControls(
                            result.getRawData(), ressources, controls);
                    List<Resource> mList = new ArrayList<>();
                    mList.addAll(ressources);
                    ressources.clear();
                    result.setData(mList);
                } else {
                    result.setMessage(jsonObject.optString("errorMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSubResourcesLoaded(Resource folderResource, Result result) {
        // On failure the toast shows the server message, the folder stays uncached and the list
        // stays empty, so opening the folder again retries the request.
        if (result.getStatus() == 1) {
            ArrayList<Resource> resources = (ArrayList<Resource>) result.getData();
            List<Resource> filteredResources = new ArrayList<>();
            for (Resource res : resources) {
                // An item is kept when its cataid is in supportTypes; in select mode, "100000019"
                // items must also pass the suffix check against supportExpNames.
                boolean supported = ResourceUtils2.containsExact(res.getCataid(), supportTypes);
                if (isSelectMode() && StringUtils.isEqual(res.getCataid(), "100000019")) {
                    if (supported) {
                        supported = ResourceUtils2.matchesSuffix(res, supportExpNames);
                    }
                }
                if (supported) {
                    // Parent links let goBack climb the tree and let removeResource reach the
                    // parent's list.
                    res.setParent(folderResource);
                    filteredResources.add(res);
                }
            }
            // The loader's list is emptied after copying; only filteredResources is kept.
            resources.clear();
            folderResource.setSubResource(filteredResources);

            displayedResources.clear();
            displayedResources.addAll(filteredResources);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerLoadingView.setLoadEnable(true);
                footerLoadingView.resetState();
            }
            updateButtons();
        } else {
            ToastUtils.showMessage(activity, result.getMessage());
        }
    }

    //当前用户本地资源
    private static final int LOADER_FOLDER_RESOURCES = 0xFFE0;
    /**
     * Loader ids within this fragment's LoaderManager; each loader type has its own id so their
     * callbacks do not collide.
     */
    private static final int LOADER_ONLINE_FOLDER = 0xFFE1;
    private static final int LOADER_LOCAL_SPECIAL = 0xFFE3;


    /**
     * Only LOCAL_SELECT and SPECIAL_CHAPTER start a load; in other modes loadingFlag stays set, so
     * onSearchTextChanged never starts a search.
     */
    private void loadLocalResources() {

        loadingFlag = true;

        if (openMode == OPEN_MODE.LOCAL_SELECT.ordinal() || openMode == OPEN_MODE.SPECIAL_CHAPTER.ordinal()) {
            loadingView.setVisibility(View.VISIBLE);
            // Destroying first forces a fresh load instead of redelivering earlier data.
            getLoaderManager().destroyLoader(LOADER_LOCAL_SPECIAL);
            getLoaderManager().initLoader(LOADER_LOCAL_SPECIAL, null, new LocalLoaderCallbacks());
        }
    }



    private void removeResource(Resource resource) {
        // Only folders whose children are already cached are searched, so an item in a folder
        // never opened is not found and nothing is removed.
        Resource target = findResource(resource.getKey(), resource.getCataid());
        if (target != null) {
            // Every item cached by the loaders has its parent set, so a found target has a parent
            // list to remove from.
            Iterator<Resource> iterator = target.getParent().getSubResource().iterator();
            while (iterator.hasNext()) {
                Resource r = iterator.next();
                if (StringUtils.isEqual(r.getKey(), target.getKey())
                        && StringUtils.isEqual(r.getCataid(), target.getCataid())) {
                    iterator.remove();
                    // Reloading the parent uses the cached branch of loadFolder and shows the
                    // updated list, switching the view to that parent folder.
                    loadFolder(target.getParent());
                    return;
                }
            }
        }
    }

    private Resource findResource(String key, String cataid) {
        // Breadth-first walk from the root through cached children, descending only into
        // folder-cataid entries; the first match in that order is returned, the root itself is
        // never compared, and null means no match.
        Queue<Resource> queue = new ArrayDeque<>();

        queue.add(rootResource);

        while (queue.size() != 0) {
            Resource resource = queue.poll();

            List<Resource> resources = resource.getSubResource();
            if (resources != null) {
                for (Resource r : resources) {
                    boolean match = StringUtils.isEqual(r.getKey(), key)
                            && StringUtils.isEqual(r.getCataid(), cataid);
                    if (match) {
                        return r;
                    }

                    if (StringUtils.isEqual(r.getCataid(),
                            "100000017")) {
                        queue.add(r);
                    }
                }
            }
        }

        return null;
    }


    //有上级目录时返回上级目录，否则结束页面
    public void goBack(int resultCode) {
        // Inside a folder this moves up one level; at the top the screen finishes with the given
        // code.
        if (currentResource.getParent() == null) {
            finishWithResult(resultCode);
        } else {
            loadFolder(currentResource.getParent());
        }
    }


    final void confirmSelection() {
        // Special chapter mode needs exactly one selected item; any other count shows a toast and
        // does nothing else.
        if (isSpecialChapterMode()) {
            if (selectedResources.size() == 1) {
                openChapterDownload(selectedResources.get(0));
            } else {
                ToastUtils.showToast(activity, "只能选着一个资源!");
            }
        } else if (isSelectMode()) {
            // Without a ChildrenSelector listener the selection goes back as an activity result;
            // with one, the listener gets it and the activity finishes without setResult.
            if (ChildrenSelector.getInstance().getListener() == null) {
                finishWithResult(Activity.RESULT_OK);
            } else {
                // These setters act on the shared Resource objects, so a selected folder also
                // loses its cached children and is reloaded the next time it is opened.
                for (Resource resource : selectedResources) {
                    resource.setParent(null);
                    resource.setSubResource(null);
                    resource.setContents(null);
                }
                ChildrenSelector.getInstance().getListener().onSelected(selectedResources);
                getActivity().finish();
            }
        } else {
            // In preview modes confirm forwards the folder being shown.
            forwardResource();
        }
    }


    private void onBottomAction(String action) {
        // Actions are matched by their label text.
        if (StringUtils.isEqual(action, FORWARD_TEXT)) {
            forwardResource();
        } else if (StringUtils.isEqual(action, COLLECT_ALL_TEXT)) {
            collectAllResources();
        }
    }

    private void forwardResource() {
        // Forwards the current folder rather than any selected item, with source type 11; the
        // owner is attached only when it is not empty.
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(11);
        sourceData.setResource(currentResource);

        UserInfo userInfo = new UserInfo();
        userInfo.setId(currentResource.getOwner());

        if (!StringUtils.isEmpty(userInfo.getId())) {
            sourceData.setUser(userInfo);
        }

        ForwardHelper.forward(activity, sourceData);
    }

    private void collectAllResources() {
        // Collects all displayed items, folders included, and reports progress through the
        // listener.
        new ResourceOperator().collectAll(getActivity(), displayedResources, new ResourceLoadingStateListener(this));
    }


    public void finishWithResult(int resultCode) {
        Intent intent = new Intent();

        // Only select and special chapter modes return data; preview modes return an empty intent.
        if (OPEN_MODE.LOCAL_SELECT.ordinal() == openMode
                || OPEN_MODE.ONLINE_SELECT.ordinal() == openMode
                || OPEN_MODE.SPECIAL_CHAPTER.ordinal() == openMode) {
            Bundle bundle = new Bundle();

            // A new list, but the same Resource objects, so clearing links below also changes the
            // fragment's cached tree.
            ArrayList<Resource> list = new ArrayList<Resource>();
            list.addAll(selectedResources);

            for (Resource resource : list) {
                resource.setParent(null);
                resource.setSubResource(null);
            }

            bundle.putParcelableArrayList("selectedResource", list);

            // The folder count is returned only when a folder limit is in force.
            if (folderCanSelectCount > 0) {
                bundle.putInt(FOLDER_CURRENT_FOLDER_COUNT_EXTRA, folderCurrentFolderCount);
            }


            intent.putExtra("data", bundle);
        }
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    /**
     * Bound to the folder being loaded so handleListResult can attach the children to it.
     */
    private class ListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Resource>> {

        private Resource resource;

        ListLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        @Override
        public Loader<List<Resource>> onCreateLoader(int id, Bundle args) {
            // Any other id gets no loader.
            if (id == LOADER_FOLDER_RESOURCES) {
                return new ResourceListLoader(activity, args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<Resource>> loader, List<Resource> data) {
            handleListResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<List<Resource>> loader) {

        }

        public void handleListResult(Loader<List<Resource>> loader, List<Resource> data) {
            // The loader is destroyed before filtering so the next loadFolder creates a new one;
            // data must be non-null, since it is iterated directly.
            loadingView.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(LOADER_FOLDER_RESOURCES);

            List<Resource> filteredResources = new ArrayList<>();

            // Same filter as onSubResourcesLoaded: the cataid must be supported, and in select
            // mode "100000019" items must also match a suffix.
            for (Resource res : data) {
                boolean supported = ResourceUtils2.containsExact(res.getCataid(),
                        supportTypes);
                if (isSelectMode()
                        && StringUtils.isEqual(res.getCataid(), "100000019")) {
                    if (supported) {
                        supported = ResourceUtils2.matchesSuffix(res, supportExpNames);
                    }
                }

                if (supported) {
                    res.setParent(resource);
                    filteredResources.add(res);
                }
            }

            // Empties the loader's delivered list after copying out the kept items.
            data.clear();

            resource.setSubResource(filteredResources);

            displayedResources.clear();
            displayedResources.addAll(filteredResources);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerLoadingView.setLoadEnable(true);
                footerLoadingView.resetState();
            }
            updateButtons();
        }
    }

    final class LocalLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        /**
         * Explicit reference to the enclosing fragment, handed to code outside this class.
         */
        final ResourceSelectorFragment fragment = ResourceSelectorFragment.this;

        private LocalLoaderCallbacks() {
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The filtering listener gets the application context rather than the activity.
            Context ctx = getActivity().getApplicationContext();
            DataLoader loader = new DataLoader(getActivity(), args);
            if (id == LOADER_LOCAL_SPECIAL) {
                // Only the local special loader gets the filtering listener; other ids return a
                // plain DataLoader.
                loader.setOnLoadingListener(new ResourceFilterLoadingListener(this, ctx));
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }



        public void handleResult(Loader<Result> loader, Result result) {
            // The loader is destroyed first so loadLocalResources can start a fresh one later.
            int id = loader.getId();
            getLoaderManager().destroyLoader(id);

            loadingView.setVisibility(View.GONE);

            if (id == LOADER_LOCAL_SPECIAL) {
                localResources.clear();
                // The result data is expected to be an ArrayList of Resource; it replaces the
                // whole local set.
                localResources.addAll((ArrayList<Resource>) result.getData());
                loadingFlag = false;
                // A keyword typed while loading was only stored, so the search runs now that data
                // is ready.
                if (!StringUtils.isEmpty(searchKeyword)) {
                    performSearch();
                }
            }
        }
    }

    private class ApiLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private Resource resource;

        ApiLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            // Other ids yield null.
            if (id == LOADER_ONLINE_FOLDER) {
                loader = new DataLoader(activity, args);
                // The fragment parses the raw JSON in onCompleteInBackground before the result
                // reaches onLoadFinished.
                loader.setOnCompleteListener(ResourceSelectorFragment.this);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult((Loader<Result>) loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleResult(Loader<Result> loader, Result result) {
            // Destroyed first so the next online folder load creates a new loader for its folder.
            getLoaderManager().destroyLoader(loader.getId());

            loadingView.setVisibility(View.GONE);

            if (loader.getId() == LOADER_ONLINE_FOLDER) {
                onSubResourcesLoaded(resource, result);
            }
        }
    }


    @Override
    public void onItemMove(Resource resource) {
        // The folder picker's callback carries out the move for this resource.
        FolderPickerDialog dialog = new FolderPickerDialog(activity);
        dialog.setCallback(new FolderSelectCallback2(this, resource));
        dialog.show();
    }

    @Override
    public void onItemRemove(Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        boolean isMyClloction = false;

        // Only cataid "100000001" items can get the delete wording: when the creator id in the
        // content equals currentAvatarUrl, the dialog asks to delete and isMyClloction becomes
        // true; everything else gets the remove wording and false.
        if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
            if (ResourceUtils.getCreatorId(resource.getContent()) != null && ResourceUtils.getCreatorId(resource.getContent()).equals(AvatarUrlBuilder.currentAvatarUrl(activity))) {
                isMyClloction = true;
                dialog.setMessage(getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_isdeleteclloction, "(>\ufe4f<)"));
            } else {
                dialog.setMessage(getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_isremoveclloction, "(>\ufe4f<)"));
            }
        } else {
            dialog.setMessage(getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_isremoveclloction, "(>\ufe4f<)"));
        }

        dialog.setNegativeButton(getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_cancle), new DialogDismissListener2(this, dialog));
        // The confirm listener is told whether this counted as the user's own item.
        dialog.setPositiveButton(getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_ok), new FavoriteConfirmListener(this, resource, isMyClloction));
        dialog.show();
    }

    @Override
    public boolean isFolderSelectable() {
        // Read by the adapter when deciding whether folder rows can be checked.
        return folderSelectable;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's own binder type; it stays set after a disconnect.
        cloudServiceBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void bindCloudService() {
        Intent intent = new Intent(activity, ResourceCloudService.class);
        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while bound.
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onAttach.
        activity.unbindService(this);
    }

    public void onSearchTextChanged(String text) {
        // text must be non-null; the trimmed keyword is always stored, so a search deferred by
        // loadingFlag can run with it later.
        searchKeyword = text.trim();
        //本地资源加载完成后才进行搜索，否则加载完成时再搜索
        if (!loadingFlag && isAdded() && !isActivityFinishing()) {
            performSearch();
        }
    }


    final void performSearch() {
        // Calls made while a search is in progress do nothing here.
        if (!searchInProgress) {
            searchInProgress = true;
            // Load-more is disabled while search results are shown.
            footerLoadingView.setLoadEnable(false);

            // The keyword is captured so filterResources can tell when the user has typed
            // something newer.
            final String text = searchKeyword;

            // An empty keyword clears the list synchronously and releases the in-progress flag.
            if (StringUtils.isEmpty(text)) {
                displayedResources.clear();
                adapter.notifyDataSetChanged();
                searchInProgress = false;
            } else {
                new Thread(
                        new SubResourceLoadTask(ResourceSelectorFragment.this, text))
                        .start();
            }
        }
    }


    //按关键字过滤资源，关键字已变化时返回null
    final List<Resource> filterResources(String keyword, List<Resource> resources) {
        // The keyword is re-checked against searchKeyword for each item, and the method returns
        // null as soon as they differ; an empty input list gives an empty result.
        List<Resource> filteredResources = new ArrayList<>();

        for (Resource resource : resources) {
            if (!StringUtils.isEqual(searchKeyword, keyword)) {
                filteredResources = null;
                break;
            }

            // The display name depends on the parsed object's type; types not listed leave it
            // empty.
            Object object = ResourceUtils.getResourceObject(resource);
            String defaultName = "";
            if (object instanceof AppInfo) {
                defaultName = ((AppInfo) object).getName();
            } else if (object instanceof Course) {
                defaultName = ((Course) object).name;
            } else if (object instanceof Clazz && ((Clazz) object).course != null) {
                defaultName = ((Clazz) object).course.name;
            } else if (object instanceof RssChannelInfo) {
                defaultName = ((RssChannelInfo) object).getChannel();
            } else if (object instanceof ResVideo) {
                defaultName = ((ResVideo) object).getTitle();
            } else if (object instanceof ResWeb) {
                defaultName = ((ResWeb) object).getResTitle();
            } else if (object instanceof FolderInfo) {
                defaultName = ((FolderInfo) object).getFolderName();
            } else if (object instanceof Region) {
                defaultName = ((Region) object).getName();
            } else if (object instanceof ResTopic) {
                defaultName = ((ResTopic) object).getTitle();
            } else if (object instanceof ResNote) {
                defaultName = ((ResNote) object).getTitle();
            } else if (object instanceof YunPan) {
                defaultName = ((YunPan) object).getName();
            }
            String creatorName = "";

            // The creator is read only when the object has the type that goes with its cataid; a
            // mismatched or missing object gives no creator.
            if (resource.getCataid().equals("100000001") && object instanceof AppInfo) {
                creatorName = ((AppInfo) object).getAuthor();
            } else if (resource.getCataid().equals("100000002")) {
                if (object instanceof Course) {
                    creatorName = ((Course) object).teacherfactor;
                } else if (object instanceof Clazz && ((Clazz) object).course != null) {
                    creatorName = ((Clazz) object).course.teacherfactor;
                }
            } else if (resource.getCataid().equals("100000011") && object instanceof RssChannelInfo) {
                creatorName = ((RssChannelInfo) object).getVideoOwner();
            } else if (resource.getCataid().equals("100000016") && object instanceof ResVideo) {
                creatorName = ((ResVideo) object).getCreator();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000018") && object instanceof Region) {
                creatorName = ((Region) object).getCreatorName();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000020") && object instanceof ResTopic) {
                creatorName = ((ResTopic) object).getCreaterName();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000021") && object instanceof ResNote) {
                creatorName = ((ResNote) object).getCreaterName();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000019") && object instanceof YunPan) {
                creatorName = ((YunPan) object).getAuthor();
            }

            // Name and creator are joined with a space; for example name "Linear Algebra" and
            // creator "Li" give "Linear Algebra Li", which keyword "alg" matches after both are
            // upper-cased.
            StringBuilder builder = new StringBuilder("");

            if (!StringUtils.isEmpty(defaultName)) {
                builder.append(defaultName);
            }
            if (!StringUtils.isEmpty(creatorName)) {
                builder.append(" " + creatorName);
            }

            String keywords = builder.toString();
            if (!StringUtils.isEmpty(keywords)) {
                // Case-insensitive substring match, using upper-casing in the default locale.
                if (keywords.toUpperCase().contains(keyword.toUpperCase())) {
                    filteredResources.add(resource);
                }
            } else {
                if (!StringUtils.isEqual(searchKeyword, keyword)) {
                    filteredResources = null;
                    break;
                }
            }
        }

        return filteredResources;
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //防止快速重复点击
            if (ClickUtils.isFastClick()) {
                return;
            }

            int id = v.getId();
            if (id == com.fanzhou.core.R.id.btnLeft) {
                // RESULT_CANCELED reaches the activity only when goBack is at the top level.
                goBack(Activity.RESULT_CANCELED);
            } else if (id == com.fanzhou.core.R.id.btnLeft2) {
                toggleSelectAll();
            } else if (id == com.fanzhou.core.R.id.btnRight) {
                confirmSelection();
            } else if (id == com.fanzhou.core.R.id.btnRight2) {
                // Same action as the collect-all label in onBottomAction.
                collectAllResources();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned selection replaces the current one rather than being merged.
        if (requestCode == REQUEST_SELECT_RESOURCES) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    selectedResources.clear();
                    ArrayList<Resource> list = bundle.getParcelableArrayList("selectedResource");
                    folderCurrentFolderCount = bundle.getInt(FOLDER_CURRENT_FOLDER_COUNT_EXTRA, 0);
                    if (list != null) {
                        selectedResources.addAll(list);
                    }
                    refreshList();
                    updateButtons();
                }
            }
            // RESULT_OK confirms even without a returned bundle, using the selection already held.
            if (resultCode == Activity.RESULT_OK) {
                confirmSelection();
            }
        } else if (requestCode == REQUEST_SPECIAL_CHAPTER) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The chapter screen returns "list" and "specialId"; a missing list is passed
                    // on as empty.
                    ArrayList<Resource> list = bundle.getParcelableArrayList("list");
                    String specialId = bundle.getString("specialId");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    ChildrenSelector.getInstance().getListener().onSelected(list, specialId);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Request codes checked in onActivityResult.
     */
    static final int REQUEST_SELECT_RESOURCES = 63737;
    private static final int REQUEST_SPECIAL_CHAPTER = 63738;

    public static Intent createIntent(Context context, int openMode) {
        // Defaults to selectable folders, maxCount 5 and no folder limit.
        return createIntentSelectable(context, openMode, true);
    }

    public static Intent createIntentWithMaxCount(Context context, int openMode, int maxCount) {
        return createIntentSelectableWithMax(context, openMode, true, maxCount);
    }

    public static Intent createIntentWithCountLimit(Context context, int openMode, int maxCount, int count) {
        // count becomes FOLDER_CAN_SELECT_COUNT_EXTRA, the folder limit.
        return createFullIntent(context, openMode, true, null, null, maxCount, false, count);
    }

    public static Intent createIntentWithSupports(Context context, int openMode, List<String> supports, int maxCount, int count) {
        return createFullIntent(context, openMode, true, supports, null, maxCount, false, count);
    }

    public static Intent createIntentSelectable(Context context, int openMode, boolean selectable) {
        // Passing -1 as count turns the folder limit off.
        return createFullIntent(context, openMode, selectable, null, null, 5, false, -1);
    }

    public static Intent createIntentSelectableWithMax(Context context, int openMode, boolean selectable, int maxCount) {
        return createFullIntent(context, openMode, selectable, null, null, maxCount, false, -1);
    }

    public static Intent createIntentWithFilters(Context context, int openMode, boolean folderSelectable,
                                                 List<String> supports, List<String> expNames, int maxCount, boolean mode) {
        return createFullIntent(context, openMode, folderSelectable, supports, expNames, maxCount, mode, -1);
    }

    public static Intent createFullIntent(Context context, int openMode, boolean folderSelectable,
                                          List<String> supports, List<String> expNames, int maxCount, boolean cleanMode, int count) {
        Intent intent = null;
        // Any exception while building makes this return null, so callers must handle a null
        // intent.
        try {

            intent = new Intent(context, ResourceSelectorActivity.class);
            Bundle args = new Bundle();
            args.putInt(OPEN_MODE_EXTRA, openMode);
            args.putBoolean(FOLDER_SELECTABLE_EXTRA, folderSelectable);

            // The root has cfid -1 and no cataid; onCreateView then gives it the folder cataid.
            Resource resource = new Resource();
            resource.setCfid(-1);
            JSONObject data = new JSONObject();
            data.put("cfid", -1);
            data.put("folderName", "书房");
            resource.setContent(data.toString());

            args.putParcelable(RESOURCE_EXTRA, resource);
            args.putInt(MAX_COUNT_EXTRA, maxCount);
            args.putBoolean(CLEAN_MODE_EXTRA, cleanMode);
            args.putInt(FOLDER_CAN_SELECT_COUNT_EXTRA, count);


            // supports and expNames are always stored as lists, empty when null; an empty supports
            // list makes onCreateView use getDefaultSupports.
            ArrayList<String> list1 = new ArrayList<>();
            if (supports != null) {
                list1.addAll(supports);
            }
            args.putStringArrayList(SUPPORTS_EXTRA, list1);

            ArrayList<String> list2 = new ArrayList<>();
            if (expNames != null) {
                list2.addAll(expNames);
            }
            args.putStringArrayList(SUPPORTS_EXP_NAME_EXTRA, list2);

            // Arguments travel as one Bundle under the "args" extra, not as top-level extras;
            // "from" is never set, so it reads as 0.
            intent.putExtra("args", args);
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }

        return intent;
    }

    public static Intent createAttResourceIntent(Context context, AttResource attResource) {
        Intent intent = new Intent(context, ResourceSelectorActivity.class);
        Bundle args = new Bundle();
        // Only the mode, root and attResource are set, so onCreateView falls back to selectable
        // folders, maxCount 5 and no folder limit.
        args.putInt(OPEN_MODE_EXTRA, OPEN_MODE.ONLINE_PREVIEW.ordinal());

        Resource resource = new Resource();
        resource.setCfid(-1);
        // The root's content comes from the attachment, and its cfid -1 is what the first online
        // request uses.
        resource.setContent(attResource.getContent());
        args.putParcelable(RESOURCE_EXTRA, resource);
        args.putParcelable("attResource", attResource);
        intent.putExtra("args", args);
        return intent;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        // Passing null stops notifications; updateButtons checks for null.
        this.selectionListener = selectionListener;
    }

    /**
     * Implementations receive the fragment's own list, so changing it changes the selection.
     */
    public static interface SelectionListener {
        /*
         * Invoked when the selected resources change.
         */
        public void onSelectionChanged(List<Resource> selectedResources);
    }
}
