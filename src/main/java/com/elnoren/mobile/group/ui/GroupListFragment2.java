/*
 * Shows the signed-in user's groups and group folders in a swipeable list, with a second tab that
 * hosts a replies-to-me child fragment. Loading starts in loadGroups and showMoreGroups, and their
 * task callbacks feed setGroups and appendGroups. allGroups holds the full ordered list, and
 * displayedGroups is rebuilt from it as the groups whose folder id is 0. The adapter keeps
 * references to folders, displayedGroups and joinedGroups, so changes to them show only after
 * notifyDataSetChanged. Swipe actions change the lists at once and then start a loader under a
 * fixed id, whose callback restores the lists if the server reports failure.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.AttentionListFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupActionDialog;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupCate;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.group.widget.CreatePopupMenu;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.group.widget.GroupWidget;
import com.elnoren.mobile.note.ui.GroupFolderFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ui.CreateFolderActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own service connection, click listener and item-click listener, so the same
 * instance is passed to bindService and unbindService and set on several views.
 */
public class GroupListFragment2 extends BaseFragment implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * When the hosting activity delivers this code with RESULT_OK, onActivityResult reloads the
     * groups without a dialog.
     */
    private static final int REQUEST_REFRESH_GROUPS = 998;
    /**
     * Loader ids within this fragment's LoaderManager. Each network action has its own id, so
     * destroying one action's loader leaves the others running.
     */
    private static final int LOADER_DELETE_GROUP = 1;
    private static final int LOADER_LOAD_MORE = 2;
    private static final int LOADER_QUIT_GROUP = 3;
    private static final int LOADER_TOP_ON = 4;
    private static final int LOADER_TOP_OFF = 5;
    private static final int LOADER_JOIN_GROUP = 6;
    private static final int LOADER_FOLDERS = 7;
    /**
     * Request codes passed to the hosting activity's startActivityForResult, not the fragment's
     * own.
     */
    private static final int REQUEST_GROUP_DETAIL = 65281;
    private static final int REQUEST_CREATE_FOLDER = 65282;
    private static final int REQUEST_EDIT_FOLDER = 65283;
    private static final int REQUEST_SELECT_FOLDERS = 65284;
    Activity activity;
    private LoaderManager loaderManager;
    /**
     * An argument fromWhere of 1 puts the fragment in keyword mode. Swiping is off, there is no
     * automatic load, the top bar is hidden and the activity finishes once a group is opened.
     */
    private static final int FROM_WHERE_KEYWORD = 1;
    private int fromWhere;
    private String keyword;
    private UserInfo userInfo;
    // ui
    SwipeListView listView;
    View waitProgress;
    ImageView loadImage;
    private View topView;
    private View anchorView;
    private View rootView;
    private RadioGroup tabGroup;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private FrameLayout replyMeContainer;
    RadioButton myGroupsRadio;
    RadioButton replyRadio;
    private TextView noDataTipView;
    /**
     * Set in onResume and checked there before the silent reload.
     */
    boolean resumed = false;
    // datas
    GroupListAdapter groupAdapter;
    ArrayList<GroupFolder> folders; // 分组
    ArrayList<Group> displayedGroups;
    /**
     * Full ordered group list: pinned groups (top 1) are placed by findTopInsertIndex and the
     * others by findNormalInsertIndex, both by last update time.
     */
    ArrayList<Group> allGroups;
    /**
     * Filled page by page through appendGroups. Joining a group moves it from here into allGroups,
     * and a failed join puts it back with source 1.
     */
    List<Group> joinedGroups;
    // paging
    private final int pageSize = 25;
    private int groupCount;
    /**
     * Server total compared with the loaded count in updateListFooter. While it is 0 or less, a
     * first-page showMoreGroups shows the loading indicator.
     */
    int totalCount;
    /**
     * Uid the loaded lists belong to. hasAccountChanged compares it with the live uid, and the
     * value "guest" blocks automatic reloads.
     */
    private String currentUid;
    private Handler handler = new Handler();
    /**
     * Chooses what the right title button does: the create popup when true, the attention list
     * when false. switchTab also sets the matching icon from it.
     */
    boolean isCreateMode = true;
    /**
     * loadGroups returns early while this is true, so it has to be cleared when a load finishes,
     * or no later load can start.
     */
    boolean loadingInProgress;
    int loadMoreThreshold = 5;
    private View loadingView;
    ImageView toTopButton;
    /**
     * Folder last opened from the list, or null after a group row is opened or the account
     * changes. onRefresh uses it to choose between a network reload and an in-memory rebuild.
     */
    private GroupFolder currentFolder;
    ResourceCloudService.CloudServiceBinder cloudService;
    /**
     * Registered with GroupCache in onAttach and unregistered in onDetach, so it receives cache
     * changes only while the fragment is attached.
     */
    GroupChangeListener groupObserver = new GroupObserverImpl(this);

    /**
     * No arguments are set, so fromWhere stays 0 and bindViews treats the fragment as a main tab
     * with no back button.
     */
    public static Fragment newInstance() {
        return new GroupListFragment2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        userInfo = LoginManager.getInstance(activity).getUserInfo();
        GroupCache.getInstance().registerObserver(groupObserver);
        if (getArguments() != null) {
            fromWhere = getArguments().getInt("fromWhere");
            if (fromWhere == FROM_WHERE_KEYWORD) {
                keyword = getArguments().getString("kw");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.groups, null);
            bindViews(inflater, rootView);
            setupList();
        }
        // The kept view may still belong to an earlier container. Detaching it first lets it be
        // returned and attached again without the framework rejecting a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding lasts until onDetach. cloudService stays null until onServiceConnected runs.
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetach() {
        // Undoes the registration and binding made in onAttach and onActivityCreated, in that
        // order, before the base class detaches.
        GroupCache.getInstance().unregisterObserver(groupObserver);
        activity.unbindService(this);
        super.onDetach();
    }

    private void updateUnreadCount(String groupId, long unreadCount) {
        getGroupDao().updateUnreadCount(groupId, unreadCount);
    }

    private GroupDao2 getGroupDao() {
        return GroupDao2.getInstance(getActivity(), getCurrentUid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled screen changes nothing here.
        if (requestCode == REQUEST_REFRESH_GROUPS && resultCode == Activity.RESULT_OK) {
            loadGroups(false);
        } else if (requestCode == REQUEST_CREATE_FOLDER && resultCode == Activity.RESULT_OK) {
            // 新建文件夹返回时不做处理
        }else if (requestCode == REQUEST_EDIT_FOLDER && resultCode == Activity.RESULT_OK) {
            // After a folder edit, any row left swiped open is closed.
            listView.closeOpenedItems();
        }else if (requestCode == REQUEST_SELECT_FOLDERS && resultCode == Activity.RESULT_OK) {
            if(data != null){
                List<GroupFolder> list = data.getParcelableArrayListExtra("folders");
                // A missing or empty folder list keeps the current folders. Otherwise the list is
                // replaced in place so the adapter keeps the same reference.
                if(list != null && !list.isEmpty()){
                    folders.clear();
                    folders.addAll(list);
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setupList() {
        // The lists are created once and handed to the adapter. Later code clears and refills them
        // instead of assigning new lists, so the adapter never loses track of them.
        allGroups = new ArrayList<Group>();
        joinedGroups = new ArrayList<Group>();
        folders = new ArrayList<>();
        displayedGroups = new ArrayList<Group>();
        groupAdapter = new GroupListAdapter(folders, displayedGroups, joinedGroups, getActivity());
        groupAdapter.setOnItemActionListener(new GroupItemActionListener(this));
        if (fromWhere == FROM_WHERE_KEYWORD) {
            groupAdapter.setSwipeEnabled(false);// 不可滑动
        }
        listView.setAdapter(groupAdapter);
        listView.setOnScrollListener(new GroupScrollListener(this));
        // Captured at setup so that onResume can tell whether another account has signed in since.
        currentUid = getCurrentUid();

        // Keyword mode only sets a background here. Every other mode starts a load with the
        // progress dialog shown.
        if (fromWhere == FROM_WHERE_KEYWORD) {
            rootView.setBackgroundColor(Color.parseColor("#ebecee"));
        } else {
            loadGroups(true);
        }
    }

    /**
     * The negative button just dismisses the dialog. The positive button hands the group to
     * UnsubscribeGroupListener.
     */
    void showUnsubscribeDialog(final Group group) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("真的要取消订阅吗(>\ufe4f<)");
        dialog.setNegativeButton("取消", new DismissDialogListener2(this, dialog));
        dialog.setPositiveButton("确定", new UnsubscribeGroupListener(this, group));
        dialog.show();
    }

    private void shareGroupResource(Group group) {
        // The resource built from the group is assigned to the current user and unit with cfid -1,
        // and the picker opens at that same cfid.
        Resource resource = ResourceUtils.fromGroup(group);
        resource.setOwner(getCurrentUser().getId());
        resource.setUnitId(getCurrentUser().getUnitId());
        resource.setCfid(-1L);

        FolderPickerDialog folderPickerDialog = new FolderPickerDialog(activity);
        folderPickerDialog.setOnFolderSelectedListener(new SubscribeFolderSelectListener(this, resource));
        folderPickerDialog.openFolder(resource.getCfid());
    }

    final UserInfo getCurrentUser() {
        return LoginManager.getInstance(activity).getUserInfo();
    }

    //移动到文件夹
    void moveGroupToFolder(final int index, final Group group) {
        // The picker lists this fragment's folders. The chosen folder goes to
        // MoveGroupFolderListener together with the group and its list index.
        FolderPickerDialog folderPickerDialog = new FolderPickerDialog(activity);
        folderPickerDialog.setFolders(folders);
        folderPickerDialog.setTitleRes(R.string.sub_moveToFolder);
        folderPickerDialog.setOnFolderSelectedListener(new MoveGroupFolderListener(this, group, index));
        folderPickerDialog.showPicker();
    }

    /**
     * Returns true only when the group has unread messages and the target folder's count was 0.
     * The folder is then set to 1, a flag rather than a sum. Example: a group with 3 unread moved
     * into folder 12 showing 0 gives 1 and true; if folder 12 already shows 5, nothing changes and
     * false is returned.
     */
    boolean markFolderUnread(Group group, long folderId) {
        if (group.getGroupUnReadMsgCount() <= 0) {
            return false;
        }
        for (GroupFolder folder : folders) {
            if (folder.getId() == folderId && folder.getUnReadMsgCount() == 0) {
                folder.setUnReadMsgCount(1);
                return true;
            }
        }
        return false;
    }

    //新建文件夹或编辑
    void openCreateFolder(GroupFolder groupFolder) {
        // The "isFromGroup" extra is always set. Passing a folder puts the screen in edit mode and
        // selects REQUEST_EDIT_FOLDER; null creates a folder under REQUEST_CREATE_FOLDER.
        Intent intent = new Intent(getActivity(), CreateFolderActivity.class);
        intent.putExtra("isFromGroup", true);
        if (groupFolder != null) { //编辑
            intent.putExtra("groupFolder", groupFolder);
            getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER);
        } else { //新建
            getActivity().startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        }
    }


    /**
     * position must index into folders. The folder disappears from the list before the request
     * runs, and AddGroupFolderTask receives both the folder and its old position.
     */
    void deleteFolder(int position, GroupFolder folder) {
        folders.remove(position);
        groupAdapter.notifyDataSetChanged();
        listView.closeOpenedItems();
        ActionSheetDialog dlg = new ActionSheetDialog();
        dlg.setCallback(new AddGroupFolderTask(this, position, folder));
        dlg.executeTask(new String[]{UrlBuilder.getDeleteFolderUrl(getCurrentUid(), folder.getId())});
    }

    void quitOrDismissGroup(final int position, final Group group) {
        // The action is a dismiss only when the group's auth exists and its dismiss value is 1. A
        // null auth, or any other value, means quit, and the message and QuitConfirmListener get
        // the matching flag.
        final boolean isQuit = !(group.getGroupAuth() != null && group.getGroupAuth().getDismiss() == 1);
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(String.format("真的要%s小组吗(>\ufe4f<)", isQuit ? "退出" : "解散"));
        dialog.setNegativeButton("取消", new CancelDialogListener(this, dialog));
        dialog.setPositiveButton("确定", new QuitConfirmListener(this, isQuit, position, group));

        dialog.show();
    }

    final void requestJoinGroup(int position, Group group) {
        // Groups that need approval go through the request popup. Otherwise the join is applied
        // locally before the server answers.
        if (group.getIsCheck() == 1) {
            // 审批
            startJoinCheck(group);
        } else {
            // position indexes joinedGroups. The group moves into allGroups at its time-ordered
            // place, and both indexes go to JoinGroupCallback so a failed join can be undone.
            joinedGroups.remove(position);
            group.setJoinState(1);
            group.setSource(0);
            int insertIndex = addGroupToList(group, true);
            groupAdapter.notifyDataSetChanged();

            Bundle args = new Bundle();
            String url = UrlBuilder.getJoinGroupUrl(UrlBuilder.getUid(getActivity()), group.getId());
            args.putString("url", url);
            LoaderManager.LoaderCallbacks<TData<String>> callbacks = new JoinGroupCallback(position, insertIndex, group);
            // Destroyed first so initLoader below creates a fresh loader with this group's URL,
            // not one left over from an earlier join that has not finished.
            loaderManager.destroyLoader(LOADER_JOIN_GROUP);
            loaderManager.initLoader(LOADER_JOIN_GROUP, args, callbacks);
        }
    }

    private void startJoinCheck(final Group group) {
        // The popup shares LOADER_JOIN_GROUP with direct joins and is anchored to the view
        // container.
        JoinRequestPopup joinRequestPopup = new JoinRequestPopup(activity, group, getLoaderManager(), LOADER_JOIN_GROUP);
        joinRequestPopup.show(anchorView, new JoinCheckListener(this));
    }

    /**
     * Inserts by last update time among non-pinned groups and returns the index used, which
     * callers keep so they can remove the group again later.
     */
    private int addGroupToList(Group group, boolean doRefresh) {
        int insertIndex = findNormalInsertIndex(group);
        allGroups.add(insertIndex, group);
        if (doRefresh) {
            refreshDisplayed();
        }
        return insertIndex;
    }

    // 主界面小组列表接口
    void loadGroups(boolean showDialog) {
        if (loadingInProgress) {// 避免重复加载
            return;
        }
        loadingInProgress = true;
        GroupActionDialog dlg = new GroupActionDialog(getActivity());
        dlg.setSilent(!showDialog);
        dlg.setCallback(new GroupListLoadTask(this, showDialog));
        // Both the folder URL and the first list page of pageSize entries go to a single task.
        // GroupListLoadTask handles the result, with showDialog passed along.
        dlg.executeTask(new String[]{UrlBuilder.getGroupFoldersUrl(getActivity()), UrlBuilder.getGroupListUrl(userInfo.getId(), 100, 1, pageSize)});
    }

    /**
     * Replaces the contents of allGroups and rebuilds displayedGroups without notifying the
     * adapter, so the caller has to call notifyDataSetChanged.
     */
    void setGroups(List<Group> groups, boolean cache) {
        allGroups.clear();
        allGroups.addAll(groups);
        refreshDisplayed();
        if (cache) {
            GroupCache.getInstance(getActivity()).saveGroups(allGroups);
        }
    }

    /**
     * Only groups whose folder id is 0 appear as rows of their own; groups in a folder are reached
     * through that folder's row. The order of allGroups is kept.
     */
    void refreshDisplayed() {
        displayedGroups.clear();
        displayedGroups.addAll(filterByFolder(0));
    }

    // 过滤出指定分组下的所有Group
    private ArrayList<Group> filterByFolder(long folder) {
        ArrayList<Group> results = new ArrayList<Group>();

        for (int i = 0; i < allGroups.size(); i++) {
            Group group = allGroups.get(i);
            if (group.getFolderId() == folder) {
                results.add(group);
            }
        }
        return results;
    }

    final void showMoreGroups() {
        GroupActionDialog dlg = new GroupActionDialog(getActivity());
        dlg.setLoadMore(true);
        // The loading indicator shows only for the first page, while no total is known yet.
        dlg.setShowLoading(getNextPage() == 1 && totalCount <= 0);
        dlg.setCallback(new LoadMoreGroupsTask(this));
        dlg.executeTask(new String[]{UrlBuilder.getGroupFoldersUrl(getActivity()), UrlBuilder.getGroupListUrl(userInfo.getId(), 100, getNextPage(), pageSize)});
    }

    /**
     * The incoming list is modified in place.
     */
    void appendGroups(List<Group> groups) {
        // 从末尾来源为1的小组往前查，去掉新数据中的重复项
        for (int i = joinedGroups.size() - 1; i >= 0 && joinedGroups.get(i).getSource() == 1; --i) {
            String groupId = joinedGroups.get(i).getId();
            for (int j = 0; j < groups.size(); j++) {
                if (StringUtils.isEqual(groupId, groups.get(j).getId())) {
                    groups.remove(j);
                    j--;
                    break;
                }
            }
        }
        joinedGroups.addAll(groups);
    }

    private int getNextPage() {// 获取下一页数
        // Integer division on the number of loaded entries. With 0 entries, 0 / 25 is 0, giving
        // page 1. With 25 entries, 25 / 25 is 1, page 2. With 26 entries, 26 / 25 is 1, page 2
        // again.
        return (lastIndex() + 1) / pageSize + 1;
    }

    private int lastIndex() {// 最后的index
        // Returns -1 for an empty list, so lastIndex() + 1 is the number of loaded entries.
        return joinedGroups.size() - 1;
    }

    final void updateListFooter() {
        // Paging ends once the number of loaded entries reaches the server total. Otherwise the
        // footer is reset so the next page can load.
        if (lastIndex() + 1 >= totalCount) {
            // Shows the end-of-list text and marks that there is no more data.
            listView.showFooterText(true, activity.getResources().getString(com.elnoren.share.R.string.list_end));
            listView.setHasMoreData(false);
        } else {
            // The footer is reset before it is shown again.
            listView.resetFooter();
            listView.showFooter(true);
            listView.setHasMoreData(true);
        }
    }

    /**
     * bindViews runs before setupList, so the search bar header below is added before setAdapter
     * is called; older Android versions reject addHeaderView once an adapter is set.
     */
    private void bindViews(LayoutInflater inflater, View rootView) {
        toTopButton = (ImageView) rootView.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        anchorView = rootView.findViewById(com.fanzhou.bookstore.R.id.viewContainer);
        topView = rootView.findViewById(io.vov.vitamio.R.id.top);
        topView.setOnClickListener(this);
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        // A missing isMainTab flag, or missing arguments, counts as main tab, which hides the back
        // button.
        if (getArguments() == null || getArguments().getBoolean("isMainTab", true)) {
            leftButton.setVisibility(View.GONE);
        }else{
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
        }
        titleView = (TextView) findView(rootView, io.vov.vitamio.R.id.tvTitle);
        titleView.setText("小组");
        listView = (SwipeListView) findView(rootView, R.id.listView);

        SearchBar searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        // Because of this header, item positions in onItemClick are shifted by one.
        // parent.getItemAtPosition accounts for that, and returns no Group or GroupFolder for the
        // header itself.
        listView.addHeaderView(searchBar);
        listView.setMode(SwipeListView.MODE_DEFAULT);
        listView.setLoadNextPageListener(new LoadMoreListener2(this));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
        loadingView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        waitProgress =  findView(rootView, io.vov.vitamio.R.id.pbWait);
        loadImage = (ImageView) findView(rootView, R.id.ivLoad);
        loadImage.setOnClickListener(this);
        rightButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        Drawable rDrawable = getResources().getDrawable(R.drawable.icon_group_add);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        ((Button) findView(rootView, com.fanzhou.core.R.id.btnRight2)).setVisibility(View.GONE);
        // The wait spinner starts hidden, whatever the layout says.
        waitProgress.setVisibility(View.GONE);

        if (fromWhere == FROM_WHERE_KEYWORD) {
            topView.setVisibility(View.GONE);
        } else {
            // Outside keyword mode, the top bar copies the root view's current visibility.
            topView.setVisibility(rootView.getVisibility());
        }

        noDataTipView = (TextView) rootView.findViewById(R.id.tvNoDataTip);

        replyMeContainer = (FrameLayout) this.rootView.findViewById(R.id.flReplyMeContainer);
        tabGroup = (RadioGroup) this.rootView.findViewById(R.id.rgContainer);
        tabGroup.setVisibility(View.VISIBLE);
        myGroupsRadio = (RadioButton) this.rootView.findViewById(R.id.rbtnLeft);
        replyRadio = (RadioButton) this.rootView.findViewById(R.id.rbtnRight);
        myGroupsRadio.setText("我的小组");
        replyRadio.setText(getResources().getString(R.string.message_reply));
        // Tab changes go to TabCheckedChangeListener, which has access to highlightTab and
        // switchTab on this fragment.
        tabGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
    }

    void highlightTab(RadioButton checkedRadio, RadioButton uncheckedRadio) {
        // The checked tab text turns white and the other tab turns blue.
        checkedRadio.setTextColor(activity.getResources().getColor(com.fanzhou.core.R.color.white));
        uncheckedRadio.setTextColor(activity.getResources().getColor(R.color.blue_0099ff));
    }

    void switchTab(boolean showReply){
        // The right button icon is reset on every tab switch, from isCreateMode rather than from
        // the tab.
        if (isCreateMode){
            Drawable rDrawable = getResources().getDrawable(R.drawable.icon_group_add);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        }else{
            Drawable rDrawable = getResources().getDrawable(R.drawable.icon_im_group);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Fragment fragment = childFragmentManager.findFragmentById(R.id.flReplyMeContainer);
        if (showReply){
            // There are three cases: no fragment yet, so one is added with its top bar off; a
            // detached fragment with no view, which is attached again; or a live fragment, which
            // is shown. Commits allow state loss, so a switch after the state has been saved does
            // not throw.
            if (fragment == null){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTopBar",false);
                ft.add(R.id.flReplyMeContainer,ReplyMeListFragment.newInstance(bundle)).commitAllowingStateLoss();
            }else if (fragment.getView() == null){
                ft.attach(fragment).commitAllowingStateLoss();
            }else{
                ft.show(fragment).commitAllowingStateLoss();
            }
            replyMeContainer.setVisibility(View.VISIBLE);
        }else {
            // The fragment is detached if it has no view, otherwise only hidden, so its state
            // survives.
            if (fragment == null) {
                // Never opened, or dropped with the previous account: nothing to hide.
            } else if (fragment.getView() == null){
                ft.detach(fragment).commitAllowingStateLoss();
            }else{
                ft.hide(fragment).commitAllowingStateLoss();
            }
            replyMeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // Rapid repeat taps are ignored, so a double tap does not open the same screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof GroupFolder) {
            // With a fragment host, the folder screen is pushed into it. Otherwise the same
            // folder, all groups, the folder's groups and all folders go as extras through launch.
            if (fragmentHost != null) {
                fragmentHost.addFragment(GroupFolderFragment.newInstance(
                        (GroupFolder) obj, allGroups, filterByFolder(((GroupFolder) obj).getId()), folders));
                currentFolder = (GroupFolder) obj;
            } else {
                Intent intent = new Intent(activity, GroupFolderFragment.class);
                intent.putExtra("groupFolder", (GroupFolder) obj);
                intent.putParcelableArrayListExtra("mGroups", allGroups);
                intent.putParcelableArrayListExtra("dirGroups", filterByFolder(((GroupFolder) obj).getId()));
                intent.putParcelableArrayListExtra("mFolders", folders);
                launch(intent);
                currentFolder = (GroupFolder) obj;
            }
        } else if (obj instanceof Group) {
            currentFolder = null;
            Group group = (Group) obj;
            if (group != null) {
                try {
                    // The id must parse as a positive integer. "0" and "-3" are ignored, and "abc"
                    // throws a NumberFormatException that is caught, so the tap is ignored.
                    if (StringUtils.isEmpty(group.getId())) {
                        return;
                    }
                    if (Integer.parseInt(group.getId()) <= 0)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The group opens when the user has already joined or no approval is needed.
                // Otherwise the tap starts the join request popup.
                if (group.getStatus_join() == 1 || group.getIsCheck() != 1) {
                    if (fragmentHost != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("groupInfo",group);
                        GroupTopicListFragment fragment = GroupTopicListFragment.newInstance(bundle);
                        fragmentHost.addFragment(fragment);
                    } else {
                        Intent intent = GroupDetailLauncher.getDetailIntent(getActivity(), group);
                        getActivity().startActivityForResult(intent, REQUEST_GROUP_DETAIL);
                    }
                    // The unread count is cleared, and the cache saved, only when the DAO reports
                    // that the read mark was stored.
                    if (group.getGroupUnReadMsgCount() > 0) {
                        if (getGroupDao().markRead(toUnreadMessage(group))) {
                            group.setGroupUnReadMsgCount(0);
                            GroupCache.getInstance(getActivity()).saveGroups(allGroups);
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                    // In keyword mode the list is a picker, so its activity closes after a group
                    // opens.
                    if (fromWhere == FROM_WHERE_KEYWORD) {
                        getActivity().finish();
                    }
                } else {
                    startJoinCheck(group);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the top bar and the floating to-top image scroll the list back to its first
        // position.
        if (v.getId() == io.vov.vitamio.R.id.top
                || v.getId() == R.id.to_top) {
            if (listView != null) {
                listView.setSelection(0);
            }
        } else if (v.getId() == com.fanzhou.core.R.id.btnRight) {
            if (isCreateMode) {
                showCreatePopup(v);
            } else {
                if (fragmentHost != null){
                    AttentionListFragment fragment = AttentionListFragment.newInstance(true);
                    fragmentHost.addFragment(fragment);
                }else{
                    Intent intent = new Intent(activity, AttentionListFragment.class);
                    intent.putExtra("isShowTitle",true);
                    launch(intent);
                }
            }
        } else if (v.getId() == R.id.ivLoad) {
            loadGroups(true);
        } else if (v.getId() == com.fanzhou.core.R.id.btnRight2) {
            openSearch();
        } else if (v.getId() == R.id.searchBar) {
            openSearch();
        } else if (v.equals(leftButton)){
            activity.finish();
        }
    }

    /**
     * The popup sits at the top-right of the window, 8dp from the right edge and 64dp down, and is
     * registered with PopupManager, which keeps track of open popups.
     */
    private void showMorePopup(View anchorView) {
        GroupWidget menu = new GroupWidget();
        menu.setMenuListener(new AttentionCallbackListener(this));
        PopupWindow popupWindow = menu.createPopup(getActivity());
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(getActivity(), 8), DensityUtils.dp2px(getActivity(), 64));
        PopupManager.getInstance().addPopup(popupWindow);
    }

    private void openSearch() {
        // The search screen gets a copy of allGroups, so changes made there do not touch this
        // fragment's list.
        Intent intent = new Intent(getActivity(), SearchMyGroupActivity.class);

        ArrayList<Group> searchGroupList = new ArrayList<Group>();
        searchGroupList.addAll(allGroups);
        intent.putExtra("searchFromGroups", searchGroupList);
        intent.putExtra("isShowSearchHistory", false);
        intent.putExtra("isShowSearchButton", false);
        startActivity(intent);
        getActivity().overridePendingTransition(io.vov.vitamio.R.anim.alpha_in, io.vov.vitamio.R.anim.hold);
    }

    /**
     * Same placement and PopupManager registration as showMorePopup, with GroupCreateListener
     * handling the menu choices.
     */
    private void showCreatePopup(View anchorView) {
        CreatePopupMenu menu = new CreatePopupMenu();
        menu.setMenuListener(new GroupCreateListener(this));
        PopupWindow popupWindow = menu.createPopup(getActivity());
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(getActivity(), 8), DensityUtils.dp2px(getActivity(), 64));
        PopupManager.getInstance().addPopup(popupWindow);
    }

    final void openMyTopics() {
        Intent intent = new Intent(getActivity(), MyTopicListActivity.class);
        Bundle args = new Bundle();
        // The current user info and a localized title go inside a nested "args" bundle.
        args.putSerializable("userInfo", LoginManager.getInstance(getActivity()).getUserInfo());
        args.putString("title", getString(R.string.personcenter_myTopic));
        intent.putExtra("args", args);
        startActivity(intent);
    }

    final void openCategory() {
        // The category screen is opened through ContainerFragmentActivity, which receives the
        // fragment class name as "class" and a bundle holding this category as "data".
        GroupCate cate = new GroupCate();
        cate.setCateName("小组");
        cate.setIspublic(0);
        if (cate != null) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCategoryFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("cate", cate);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // On an account change, the reply tab is dropped and the lists are cleared before any
        // reload. resetAll also stores the new uid, so the guest check below uses it.
        if (hasAccountChanged()) {
            onAccountChanged();
            resetAll();
        }
        // Guests and keyword mode never reload automatically; everyone else gets a silent reload
        // on each resume.
        if (resumed && !StringUtils.isEqual(currentUid, "guest") && fromWhere != FROM_WHERE_KEYWORD) {
            loadGroups(false);
        }
    }

    @Override
    public void onRefresh() {
        if (currentFolder == null) {
            if (!StringUtils.isEqual(currentUid, "guest")) {
                loadGroups(false);
            }
        } else {
            refreshDisplayed();
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The replies-to-me tab belongs to the account that opened it: it is dropped, and the list
     * shows the groups tab again.
     */
    private void onAccountChanged() {
        Fragment replyFragment = getChildFragmentManager().findFragmentById(R.id.flReplyMeContainer);
        if (replyFragment != null) {
            getChildFragmentManager().beginTransaction().remove(replyFragment).commitAllowingStateLoss();
        }
        if (replyMeContainer != null) {
            replyMeContainer.setVisibility(View.GONE);
        }
        if (myGroupsRadio != null && !myGroupsRadio.isChecked()) {
            myGroupsRadio.setChecked(true);
        }
        currentFolder = null;
    }

    /**
     * The lists are cleared in place so the adapter keeps valid references, and the adapter is
     * notified so the rows disappear at once.
     */
    private void resetAll() {
        currentUid = getCurrentUid();
        folders.clear();
        displayedGroups.clear();
        joinedGroups.clear();
        allGroups.clear();
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * A blank uid never counts as a change. Example: stored "a" and live "b" gives true, while
     * live "" gives false and the old lists stay.
     */
    private boolean hasAccountChanged() {
        return !StringUtils.isBlank(getCurrentUid()) && !getCurrentUid().equals(currentUid);
    }

    final String getCurrentUid() {
        return UrlBuilder.getUid(getActivity());
    }

    /**
     * The DAO key is the group's bbsid, not its id, which matches the deleteUnreadMessage calls in
     * the loader callbacks.
     */
    private GroupUnreadMessage toUnreadMessage(Group group) {
        GroupUnreadMessage msg = new GroupUnreadMessage();
        msg.setGroupId(group.getBbsid());
        msg.setGroupName(group.getName());
        msg.setLastUpdateTime(group.getLastUpdateTime());
        return msg;
    }

    /**
     * index is a position in displayedGroups. The group is removed only when that position is in
     * range, and its index in allGroups is then looked up so DeleteGroupCallback can put it back
     * at both places on failure.
     */
    final void deleteGroup(int index, Group group) {
        int allIndex = 0;
        if (displayedGroups.size() > index) {
            displayedGroups.remove(index);
            groupAdapter.notifyDataSetChanged();

            allIndex = indexOfGroup(group);
            allGroups.remove(allIndex);
        }
        listView.closeOpenedItems();
        // The old loader is dropped first, so initLoader creates a new one with this group's URL
        // and callbacks.
        loaderManager.destroyLoader(LOADER_DELETE_GROUP);
        Bundle args = new Bundle();
        String url = UrlBuilder.getDeleteGroupUrl(userInfo.getId(), group.getId());
        args.putString("url", url);
        LoaderManager.LoaderCallbacks<TData<String>> callbacks = new DeleteGroupCallback(index, allIndex, group);
        loaderManager.initLoader(LOADER_DELETE_GROUP, args, callbacks);
    }

    /**
     * Linear scan of allGroups for the entry with the group's id. Returns 0 when none matches.
     */
    private int indexOfGroup(Group group) {
        for (int i = 0; i < allGroups.size(); ++i) {
            if (allGroups.get(i).getId() == group.getId())
                return i;
        }
        return 0;
    }

    final void dismissGroup(int index, Group group) {
        int allIndex = 0;
        GroupAuth auth = group.getGroupAuth();
        boolean dismiss = auth != null && auth.getDismiss() == 1;
        // Without dismiss permission, only a toast is shown and no request is sent.
        if (!dismiss) { // 不能解散
            ToastUtils.showText(activity, "该小组不能解散");
        } else { // 可以解散
            if (displayedGroups.size() > index) {
                displayedGroups.remove(index);

                allIndex = indexOfGroup(group);
                allGroups.remove(allIndex);
            }
            groupAdapter.notifyDataSetChanged();
            listView.closeOpenedItems();
            // The dismiss request runs under LOADER_QUIT_GROUP, and QuitGroupCallback handles its
            // result.
            loaderManager.destroyLoader(LOADER_QUIT_GROUP);
            Bundle args = new Bundle();
            String url = UrlBuilder.getDismissGroupUrl(userInfo.getId(), group.getId());
            args.putString("url", url);
            LoaderManager.LoaderCallbacks<TData<String>> callbacks = new QuitGroupCallback(index, allIndex, group);
            loaderManager.initLoader(LOADER_QUIT_GROUP, args, callbacks);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        cloudService = null;
    }

    final void toggleTop(int index, Group group) {
        // The old flag is read before reorderTop flips it, so 0 sends the pin request and 1 sends
        // the unpin request. Both results go to GroupRemoveCallback.
        int oldTop = group.getTop();
        reorderTop(index, group);
        listView.closeOpenedItems();
        if (oldTop == 0) {
            loaderManager.destroyLoader(LOADER_TOP_ON);
            Bundle args = new Bundle();
            String url = UrlBuilder.getTopGroupUrl(userInfo.getId(), group.getId());
            args.putString("url", url);
            LoaderManager.LoaderCallbacks<TData<String>> callbacks = new GroupRemoveCallback(group);
            loaderManager.initLoader(LOADER_TOP_ON, args, callbacks);
        } else if (oldTop == 1) {
            loaderManager.destroyLoader(LOADER_TOP_OFF);
            Bundle args = new Bundle();
            String url = UrlBuilder.getCancelTopGroupUrl(userInfo.getId(), group.getId());
            args.putString("url", url);
            LoaderManager.LoaderCallbacks<TData<String>> callbacks = new GroupRemoveCallback(group);
            loaderManager.initLoader(LOADER_TOP_OFF, args, callbacks);
        }
    }

    /**
     * Reverts a failed toggle. With position -1, reorderTop removes the group by identity and
     * flips its top flag back.
     */
    void unpinGroup(Group group) {
        reorderTop(-1, group);
    }

    /**
     * Example with allGroups [P1 pinned t=90, P2 pinned t=50, N1 t=80], pinning N2 at t=60:
     * findTopInsertIndex skips P1 (90 >= 60), returns 1 at P2, and the result is [P1, N2, P2, N1]
     * with N2's top set to 1.
     */
    private void reorderTop(int position, Group group) {
        if (position >= 0)
            displayedGroups.remove(position);
        else
            displayedGroups.remove(group);
        allGroups.remove(group);
        int newTop = group.getTop();
        int newIndex = 0;
        if (newTop == 0) {
            newIndex = findTopInsertIndex(group);
            group.setTop(1);
        } else if (newTop == 1) {
            newIndex = findNormalInsertIndex(group);
            group.setTop(0);
        }
        allGroups.add(newIndex, group);
        refreshDisplayed();
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Skips pinned groups updated at or after the given group and returns the first other index,
     * so a newly pinned group lands after more recent pinned groups.
     */
    private int findTopInsertIndex(Group group) {
        for (int i = 0; i < allGroups.size(); ++i) {
            if (allGroups.get(i).getTop() == 1) {
                if (allGroups.get(i).getLastUpdateTime() >= group.getLastUpdateTime())
                    continue;
            }
            return i;
        }
        return 0;
    }

    /**
     * Returns the first non-pinned group older than the given one. Example: for [P1 pinned, N1
     * t=80, N2 t=40] and a group at t=60, index 2 is returned, before N2.
     */
    private int findNormalInsertIndex(Group group) {
        for (int i = 0; i < allGroups.size(); ++i) {
            if (allGroups.get(i).getTop() == 0
                    && allGroups.get(i).getLastUpdateTime() < group.getLastUpdateTime()) {
                return i;
            }
        }
        return 0;
    }

    private void onGroupDismissed(Group group) {
    }

    @Override
    public boolean onBackPressed() {
        if(listView.hasOpenedItem()){
            listView.closeOpenedItems();
            return true;
        }
        return super.onBackPressed();
    }

    /** 删除小组操作回调 */
    private class DeleteGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int position;
        private int allPos;
        private Group group;

        public DeleteGroupCallback(int position, int allPos, Group group) {
            this.position = position;
            this.allPos = allPos;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // A loader is created only for the delete id, from the args bundle that carries the
            // URL.
            if (id == LOADER_DELETE_GROUP) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleDeleteResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleDeleteResult(Loader<TData<String>> loader, TData<String> result) {

            // The loader is destroyed as soon as the result arrives, so the next delete starts a
            // fresh request instead of receiving this cached result.
            loaderManager.destroyLoader(LOADER_DELETE_GROUP);

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            // A result of 1 means success: the group's unread record is deleted, and the cache of
            // allGroups is saved only when the group still had unread messages.
            if (result.getResult() == 1) {

                // 更新小组缓存，删除一条消息
                getGroupDao().deleteUnreadMessage(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0) {
                    GroupCache.getInstance(getActivity()).saveGroups(allGroups);
                }
                onGroupDismissed(group);
            } else {
                // On failure, the server's message is shown, or a default text when it is empty.
                // The group then goes back to its old positions in both lists.
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg))
                    errorMsg = "删除失败";
                ToastUtils.showText(activity, errorMsg);

                displayedGroups.add(position, group);
                groupAdapter.notifyDataSetChanged();

                allGroups.add(allPos, group);
            }
        }

    }

    /**
     * Same flow as DeleteGroupCallback, but for the dismiss request sent under LOADER_QUIT_GROUP,
     * with its own default failure text.
     */
    private class QuitGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int position;
        private int allPos;
        private Group group;

        public QuitGroupCallback(int position, int allPos, Group group) {
            this.position = position;
            this.allPos = allPos;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_QUIT_GROUP) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleQuitResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleQuitResult(Loader<TData<String>> loader, TData<String> result) {

            loaderManager.destroyLoader(LOADER_QUIT_GROUP);

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            if (result.getResult() == 1) {
                // 更新小组缓存，删除一条消息
                getGroupDao().deleteUnreadMessage(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0) {
                    GroupCache.getInstance(getActivity()).saveGroups(allGroups);
                }
                onGroupDismissed(group);
            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg))
                    errorMsg = "解散失败";
                ToastUtils.showText(activity, errorMsg);

                displayedGroups.add(position, group);
                groupAdapter.notifyDataSetChanged();

                allGroups.add(allPos, group);
            }
        }

    }

    /**
     * Holds the group's old position in joinedGroups and its insert index in allGroups, which are
     * needed to undo a failed join.
     */
    private class JoinGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int position;
        private int allPos;
        private Group group;

        public JoinGroupCallback(int position, int allPos, Group group) {
            this.position = position;
            this.allPos = allPos;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // The id is not checked, since this callback is used only with LOADER_JOIN_GROUP.
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleJoinResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleJoinResult(Loader<TData<String>> loader, TData<String> result) {

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            loaderManager.destroyLoader(LOADER_JOIN_GROUP);

            String msg;
            if (result.getResult() == 1) {
                msg = result.getMsg();
            } else {
                msg = result.getErrorMsg();

                // Undoes the local join: the group leaves allGroups, displayedGroups is rebuilt,
                // and the group returns to joinedGroups at its old position with status 0 and
                // source 1.
                allGroups.remove(allPos);
                refreshDisplayed();
                group.setStatus_join(0);
                group.setSource(1);
                joinedGroups.add(position, group);
                groupAdapter.notifyDataSetChanged();
            }
            // The result can arrive after the fragment has been detached, so the toast is shown
            // only while it is added.
            if (isAdded()) {
                ToastUtils.showText(getActivity(), msg);
            }
        }

    }


    /**
     * Serves both pin and unpin requests. On failure, unpinGroup flips the group's top flag back
     * and restores its place in the lists.
     */
    private class GroupRemoveCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private Group group;

        public GroupRemoveCallback(Group group) {
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleTopResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleTopResult(Loader<TData<String>> loader, TData<String> result) {

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            // Destroys whichever of the two pin loaders delivered this result, so a later toggle
            // creates a fresh one.
            int loaderId = loader.getId();
            if (loaderId == LOADER_TOP_ON) {
                loaderManager.destroyLoader(LOADER_TOP_ON);
            } else if (loaderId == LOADER_TOP_OFF) {
                loaderManager.destroyLoader(LOADER_TOP_OFF);
            }

            String msg;
            if (result.getResult() == 1) {
                msg = result.getMsg();
            } else {
                msg = result.getErrorMsg();
                unpinGroup(group);
            }
            if (isAdded()) {
                ToastUtils.showText(getActivity(), msg);
            }

        }

    }

}
