/*
 * Lets the user pick message receivers from their joined groups and group folders, or from a
 * keyword-filtered or single-folder subset, and returns the chosen groups and persons to the
 * caller. A pull-to-refresh runs loadData, which fills displayItems, the list the adapter draws,
 * either from the server loader or from the groupList argument. Selections live in selectedGroups
 * and selectedPersons. They go out to the nested folder, member and search screens in the launch
 * bundle, and lists those screens return replace them. The GroupCache observer is registered in
 * onActivityCreated and removed in onDestroy. Join and rename updates patch displayItems in place.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.GroupMemberFragment;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小组：列表头部为搜索栏，列表项为小组或文件夹
 */
public class SelGroupsFragment extends BaseFragment2
        implements View.OnClickListener, GroupSelectAdapter.OnGroupSelectListener {

    private static final int LOADER_GROUPS = 1;
    /**
     * The only loader id this class creates; onCreateLoader checks it and handleLoadResult
     * destroys it.
     */
    private static final int LOADER_JOINED_GROUPS = 17;

    public static final int REQUEST_CREATE_CHAT = 15;
    public static final int REQUEST_SUB_SELECT = 5;// 选择子选项，联系人或群组成员
    public static final int REQUEST_SEARCH = 6;// 查找
    /**
     * Result code meaning "selections changed, merge them", as opposed to RESULT_OK, which means
     * the whole picker chain should finish. setBackResult sends it on back.
     */
    public static final int RESULT_SEL_DONE = 11;// 选择完毕
    /**
     * Request code for the group detail screen; its result carries the updated group under
     * args/groupInfo.
     */
    private static final int REQUEST_GROUP_INFO = 0xFF_01;
    private static final int LOADER_MEMBERS = 2;
    private View searchBarView;
    private View loadingView;
    private View selectedMemberLayout;
    private View reloadView;
    private PullToRefreshAndLoadListView listView;
    private View footerView;
    private TextView loadingText;
    private TextView titleView;
    private TextView addMemberView;
    protected Button leftButton;
    protected Button rightButton;
    private NoDataTipView noDataTipView;
    private ImageView reloadImage;
    private LoaderManager loaderManager;

    private GroupSelectAdapter adapter;
    /**
     * Source items passed in as an argument, either a folder's groups or the parent's visible
     * items for search. They are filtered or copied into displayItems and never fetched here.
     */
    private ArrayList<Parcelable> groupList = new ArrayList<>();
    /**
     * The same instance is given to the adapter and is only cleared and refilled in place, each
     * time followed by notifyDataSetChanged.
     */
    private ArrayList<Parcelable> displayItems = new ArrayList<>();
    /**
     * Non-null when this instance shows one folder's contents; groupList then holds that folder's
     * groups.
     */
    private GroupFolder currentFolder;
    /**
     * A non-empty value switches loadData to local filtering and keeps the search header off the
     * list.
     */
    private String keyword = "";
    private boolean showFooter = true;
    /**
     * These three flags are read directly by GroupItemClickListener to decide between toggling and
     * opening members.
     */
    boolean multiChoice = true;// default multi choice model
    boolean onlyPersonChoice = false;
    boolean onlyGroupChoice = false;

    private ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    private ArrayList<Group> selectedGroups = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private Activity activity;
    private int selectMode;
    /**
     * Created once per fragment so the same instance can be unregistered in onDestroy.
     */
    GroupChangeListener groupObserver = new GroupChangeObserver(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search bar is inflated on its own so setupAdapter can add it as a list header only
        // when not searching.
        searchBarView = inflater.inflate(R.layout.search_bar_normal, null);
        return inflater.inflate(R.layout.fragment_sel_groups_receiver, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loaderManager = getLoaderManager();
        Bundle bundle = getArguments();
        // The argument keys match the ones this fragment writes when it launches nested screens,
        // so a nested SelGroupsFragment reads its parent's state the same way.
        multiChoice = bundle.getBoolean("choiceModel", true);
        onlyPersonChoice = bundle.getBoolean("onlyChoicePerson", false);
        onlyGroupChoice = bundle.getBoolean("onlyChoiceGroup", false);
        keyword = bundle.getString("kw");
        selectMode = bundle.getInt(CommonConstants.KEY_SELECT_MODE);
        // MODE_NO_CHOICE overrides choiceModel, so taps navigate instead of selecting.
        if (selectMode == CommonConstants.MODE_NO_CHOICE) {
            multiChoice = false;
        }
        ArrayList initSelectedItems = bundle.getParcelableArrayList("selectedItems");
        ArrayList initSelectedGroupItems = bundle.getParcelableArrayList("selectedGroupItems");
        currentFolder = bundle.getParcelable("groupFolder");
        groupList = bundle.getParcelableArrayList("groupList");
        // If no initial selections are passed, the empty default lists stay, so later code can
        // size and iterate them without null checks.
        if (initSelectedItems != null) {
            selectedPersons = initSelectedItems;
        }
        if (initSelectedGroupItems != null) {
            selectedGroups = initSelectedGroupItems;
        }
        String title = bundle.getString("title");
        // Views must exist before the title is set and before setupAdapter attaches the header and
        // adapter.
        initViews(view);
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            if (multiChoice) {
                titleView.setText(getString(R.string.pcenter_message_SelectGroup));
            } else {
                titleView.setText("小组");
            }
        }

        // Runs last because it needs the views, the flags and the selection lists set above.
        setupAdapter();
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);

        noDataTipView = (NoDataTipView) ViewUtils.findView(view, R.id.vg_no_list_tip);
        noDataTipView.setTipText("没有数据");
        noDataTipView.resetTip();

        listView = (PullToRefreshAndLoadListView) view.findViewById(R.id.listView);
        // Paging is off: the whole list comes from one request or from the arguments.
        listView.setLoadEnabled(false);
        listView.hideLoadFooter();

        listView.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new GroupItemClickListener(this));
        footerView = LayoutInflater.from(getActivity())
                .inflate(com.elnoren.bookshelf.R.layout.listview_footer_more, listView, false);
        if (showFooter) {
            listView.addFooterView(footerView);
            listView.setFooterDividersEnabled(false);
        } else {
            listView.setFooterDividersEnabled(true);
        }
        // The footer is attached but kept hidden.
        footerView.setVisibility(View.GONE);
        loadingView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        loadingText = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);

        reloadImage = (ImageView) view.findViewById(R.id.ivLoad);
        reloadImage.setOnClickListener(this);

        searchBarView.setOnClickListener(this);

        selectedMemberLayout = view.findViewById(R.id.rl_selected_member);
        selectedMemberLayout.setVisibility(View.GONE);
        addMemberView = (TextView) view.findViewById(R.id.tv_add_member);
        addMemberView.setOnClickListener(this);
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        // Inside the search activity, the host's select button takes the place of the fragment's
        // own, and the local title bar is hidden.
        if (getActivity() instanceof SelGroupSearchActivity) {
            rightButton = ((SelGroupSearchActivity) getActivity()).getSelectButton();
            view.findViewById(io.vov.vitamio.R.id.top).setVisibility(View.GONE);

        }
        // The confirm button is made visible only in multi-choice mode; otherwise it keeps its
        // layout visibility.
        if (multiChoice) {
            rightButton.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Selection is matched by group id, not by object, so copies returned from other screens still
     * match. The method returns right after the removal, which keeps the list from being changed
     * while it is still being iterated. For example, with [id 1] selected, toggling a copy with id
     * 1 empties the list, and toggling id 2 adds it.
     */
    private void toggleGroupSelection(Group group) {
        for (Group group1 : selectedGroups) {
            if (group1.getId().equals(group.getId())) {
                selectedGroups.remove(group1);
                return;
            }
        }
        selectedGroups.add(group);
    }

    /**
     * 判断指定小组是否被选中
     */
    boolean isGroupSelected(Group group) {
        for (Group group1 : selectedGroups) {
            if (group1.getId().equals(group.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cached activity is what setupAdapter, the loader callbacks and setBackResult use.
        this.activity = activity;
        inputMethodManager = (InputMethodManager) this.activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here until onDestroy, GroupCache changes reach updateJoinedGroup through
        // GroupChangeObserver.
        GroupCache.getInstance().registerObserver(groupObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A nested screen may have changed the shared selections, so checks and the count are
        // redrawn on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateConfirmButton();
    }

    /**
     * 加入某群后更新群信息
     *
     * @param group
     */
    void updateJoinedGroup(Group group) {
        // Matches by bbsid and stops at the first group whose join status differs, copying its
        // status and member count. Folders are skipped, so a group nested inside a folder is not
        // updated here.
        for (Parcelable parcelable : displayItems) {
            if (!(parcelable instanceof Group)) {
                continue;
            }
            Group temp = ((Group) parcelable);
            if (temp.getBbsid().equals(group.getBbsid())
                    && temp.getStatus_join() != group.getStatus_join()) {
                temp.setStatus_join(group.getStatus_join());
                temp.setMem_count(group.getMem_count());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_INFO) {//从小组详情页面返回，修改小组名称后刷新
            Bundle bundle = data.getBundleExtra("args");
            if (bundle != null) {
                Group group = bundle.getParcelable("groupInfo");
                if (group.getStatus_join() == 1) {// 加入群后群信息需要更新
                    updateJoinedGroup(group);
                }
                // The rename sync runs only when a bbsid is present, since updateGroupName matches
                // on it.
                if (!StringUtils.isEmpty(group.getBbsid())) {
                    updateGroupName(group);
                }
            }
        } else if (requestCode == REQUEST_SUB_SELECT
                || requestCode == REQUEST_SEARCH) {
            // 完成，返回选择选择的成员或小组
            if (resultCode == RESULT_SEL_DONE && data != null) {
                // Returned lists replace the current selections wholesale through clear and
                // addAll. This keeps the instances the adapter was given.
                ArrayList parcelableArrayList = data
                        .getParcelableArrayListExtra("selectedItems");
                ArrayList parcelableArrayGroupList = data
                        .getParcelableArrayListExtra("selectedGroupItems");

                if (parcelableArrayList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(parcelableArrayList);
                    parcelableArrayList.clear();

                }
                if (parcelableArrayGroupList != null) {
                    selectedGroups.clear();
                    selectedGroups.addAll(parcelableArrayGroupList);
                    parcelableArrayGroupList.clear();
                }
                adapter.notifyDataSetChanged();
                updateConfirmButton();
            } else if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {// 返回
            // After a chat is created, this screen closes with RESULT_OK and an empty intent.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * 群名修改后刷新对应的小组名
     *
     * @param group
     */
    private void updateGroupName(Group group) {
        // Same bbsid matching as updateJoinedGroup. Only the first group whose name differs is
        // renamed; folder contents are not searched.
        for (Parcelable parcelable : displayItems) {
            if (!(parcelable instanceof Group)) {
                continue;
            }
            Group temp = ((Group) parcelable);
            if (temp.getBbsid().equals(group.getBbsid())
                    && !temp.getName().equals(group.getName())) {
                temp.setName(group.getName());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 初始化adapter
     */
    private void setupAdapter() {
        if (StringUtils.isEmpty(keyword)) {
            // 是群组选择界面的时候，显示搜索框，否则隐藏
            listView.addHeaderView(searchBarView);
        }
        adapter = new GroupSelectAdapter(activity, displayItems);
        adapter.setOnGroupSelectListener(this);
        // Checkboxes appear only in multi-choice mode when groups can be picked, that is, when the
        // mode is not person-only.
        adapter.setCheckable(multiChoice && !onlyPersonChoice);
        // From here on, selectedGroups is only changed in place, so the adapter always sees the
        // current selections.
        adapter.setGroups(selectedGroups);
        adapter.setMode(selectMode);
        listView.setAdapter(adapter);
        // Starts the first load through the same refresh path the reload image uses.
        listView.refresh();
    }

    /**
     * 根据数据源初始化显示数据
     */
    private void loadData() {
        // Order of sources: keyword search first, then folder contents, both served from
        // groupList. Only the top-level list asks the server.
        if (!StringUtils.isEmpty(keyword)) {
            searchGroups();
        } else if (currentFolder != null) {
            showFolderContents();
        } else {
            // 取加入的小组
            String url = UrlBuilder.myJoinCirclesUrl(activity, 100, null, 0, 1);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // initLoader reuses a live loader with the same id. handleLoadResult destroys it, so
            // each later refresh creates a new loader and sends a new request.
            loaderManager.initLoader(LOADER_JOINED_GROUPS, bundle, new DataLoaderCallbacks());
        }

    }

    /**
     * 搜索小组
     */
    private void searchGroups() {
        // Folders are flattened: matching groups inside a folder are listed directly, and folders
        // never appear in results. The match is a case-sensitive substring of the name; keyword
        // "ma" matches "Drama" but not "Math".
        if (!StringUtils.isEmpty(keyword)) {
            displayItems.clear();
            if (groupList != null) {
                for (Parcelable parcelable : groupList) {
                    if (parcelable instanceof Group) {
                        Group group = (Group) parcelable;
                        if (group.getName().contains(keyword)) {
                            displayItems.add(group);
                        }
                    } else {
                        // Any item that is not a Group is treated as a GroupFolder.
                        GroupFolder folder = (GroupFolder) parcelable;
                        List<Group> groupList = folder.getList();
                        if (groupList != null) {
                            for (Group group : groupList) {
                                if (group.getName().contains(keyword)) {
                                    displayItems.add(group);
                                }
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            if (displayItems.isEmpty()) {
                noDataTipView.setTipText("亲，暂无可以匹配的搜索结果");
                noDataTipView.setVisibility(View.VISIBLE);
            } else {
                noDataTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示文件夹的内容
     */
    private void showFolderContents() {
        // Shows the folder's groups exactly as passed in, with no filtering; an empty or null list
        // shows the empty-folder tip.
        displayItems.clear();
        if (groupList != null) {
            displayItems.addAll(groupList);
        }
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        if (displayItems.isEmpty()) {
            noDataTipView.setTipText("亲，文件夹还没有内容哦");
            noDataTipView.setVisibility(View.VISIBLE);
        } else {
            noDataTipView.setVisibility(View.GONE);
        }
    }
    /**
     * 响应事件
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {//返回
            getActivity().onBackPressed();
        } else if (v.equals(reloadImage)) {//重新加载
            listView.refresh();
        } else if (v.equals(searchBarView)) {//搜索
            // The fragment's own argument bundle is updated and reused. The current selections and
            // the visible items, as groupList, travel to the search screen, and groupFolder is
            // removed from the bundle passed on.
            Intent intent = new Intent(getActivity(), SelGroupSearchActivity.class);
            Bundle bundle = getArguments();
            bundle.putParcelableArrayList("selectedGroupItems", selectedGroups);
            bundle.putParcelableArrayList("selectedItems", selectedPersons);
            bundle.putBoolean("choiceModel", multiChoice);
            // selCount is the combined count of selected groups and persons at launch.
            bundle.putInt("selCount", selectedGroups.size() + selectedPersons.size());
            bundle.putParcelableArrayList("groupList", displayItems);
            bundle.remove("groupFolder");
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, REQUEST_SEARCH);
            getActivity().overridePendingTransition(io.vov.vitamio.R.anim.alpha_in, io.vov.vitamio.R.anim.hold);
        } else if (v == rightButton) {//完成选择
            Intent intent = null;
            // In chat-creation mode, confirming opens chat creation instead of returning the
            // selection.
            if (selectMode == CommonConstants.MODE_CREATE_CHAT) {
                openCreateChat();

            } else {
                /**
                 * 返回已选中的包含信息的小组列表。
                 */
                intent = new Intent();
                // Before returning, each selected group takes its name from the matching item on
                // screen, whether top-level or inside a folder, so renames seen here reach the
                // caller. For example, a selected id 7 named "Old" and a displayed id 7 named
                // "New" is returned as "New".
                if (selectedGroups != null && displayItems != null) {
                    for (Group g1 : selectedGroups) {
                        for (Parcelable parcelable : displayItems) {
                            if (parcelable instanceof Group) {
                                Group g2 = ((Group) parcelable);
                                if (g1.getId().equals(g2.getId())) {
                                    g1.setName(g2.getName());
                                    break;
                                }
                            } else {
                                GroupFolder folder = ((GroupFolder) parcelable);
                                List<Group> list = folder.getList();
                                if (list != null) {
                                    for (Group g2 : list) {
                                        if (g1.getId().equals(g2.getId())) {
                                            g1.setName(g2.getName());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                intent.putParcelableArrayListExtra("selectedGroupItems",
                        selectedGroups);
                intent.putParcelableArrayListExtra("selectedItems",
                        selectedPersons);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        GroupCache.getInstance().unregisterObserver(groupObserver);
    }

    /**
     * 切换选中状态
     */
    @Override
    public void onGroupSelected(Group group) {
        // Called by the adapter and by GroupItemClickListener. It toggles the group, redraws and
        // refreshes the count.
        toggleGroupSelection(group);
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * 打开群成员选择界面
     *
     * @param group
     */
    void openGroupMembers(Group group) {
        // The intent names a fragment class, not an activity; startContainerActivity retargets it.
        Intent intent = new Intent(getActivity(), GroupMemberFragment.class);
        // This fragment's own argument bundle is changed and passed on, so the extras written here
        // stay in getArguments afterwards. kw is removed from it.
        Bundle bundle = getArguments();
        bundle.putString("groupId", group.getId());
        bundle.putBoolean("choiceModel", multiChoice);
        bundle.putParcelableArrayList("selectedItems", selectedPersons);
        bundle.putParcelableArrayList("selectedGroupItems", selectedGroups);
        bundle.remove("kw");
        intent.putExtras(bundle);
        startContainerActivity(intent, REQUEST_SUB_SELECT);
    }

    /**
     * 打开小组目录
     *
     * @param groupFolder
     */
    void openFolder(GroupFolder groupFolder) {
        Intent intent = new Intent(getActivity(), SelGroupsFragment.class);
        // Unlike openGroupMembers, this copies the arguments, so the folder's extras do not end up
        // in this fragment's bundle.
        Bundle bundle = new Bundle(getArguments());
        bundle.putParcelable("groupFolder", groupFolder);
        // The folder's groups become the child's groupList. With kw removed and groupFolder set,
        // the child's loadData takes the showFolderContents path.
        bundle.putParcelableArrayList("groupList", groupFolder.getList() == null ? null
                : new ArrayList<Parcelable>(groupFolder.getList()));
        bundle.putParcelableArrayList("selectedItems", selectedPersons);
        bundle.putParcelableArrayList("selectedGroupItems", selectedGroups);
        bundle.putString("title", groupFolder.getName());
        bundle.remove("kw");
        intent.putExtras(bundle);
        startContainerActivity(intent, REQUEST_SUB_SELECT);
    }

    @Override
    public void startContainerActivity(Intent intent, int requestCode) {
        // Precondition: the intent must name a fragment class. That class name moves into the
        // "fragment" extra, and the intent is retargeted to FragmentContainerActivity in the same
        // package.
        ComponentName component = intent.getComponent();
        if (component == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(component.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", component.getClassName());
        // Launched through the host activity, so the result is delivered to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Pull-to-refresh and listView.refresh both lead to loadData.
     */
    private class RefreshListener implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            loadData();
        }
    }

    private void showToastRes(int resId) {
        // isAdded keeps the toast from using getActivity or resources while the fragment is
        // detached.
        if (isAdded()) {
            ToastUtils.showText(getActivity(), getResources().getString(resId));
        }
    }

    private void showToast(String message) {
        if (isAdded()) {
            ToastUtils.showText(getActivity(), message);
        }
    }

    private final class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoadResult(loader, (TData<Object>) data);
        }

        @Override
        public Loader<TData<Object>> onCreateLoader(int id, Bundle args) {// 取加入的组
            DepDataLoader loader = null;
            if (id == LOADER_JOINED_GROUPS) {
                reloadView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loader = new DepDataLoader<>(activity, args, Object.class, false);
            }
            return loader;
        }

        public void handleLoadResult(Loader<TData<Object>> loader, TData<Object> tData) {
            loadingView.setVisibility(View.GONE);
            // The loader is destroyed after every result, success or failure, so the next
            // initLoader starts a fresh request.
            loaderManager.destroyLoader(LOADER_JOINED_GROUPS);
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (tData.getResult() == 1) {  // 成功
                GroupListBean groupListBean = JsonHelper.getInstance().fromJson(tData.getJson(), GroupListBean.class);
                // A missing data array is treated as an empty list, so the no-data tip shows.
                if (groupListBean.getData() == null) {
                    groupListBean.setData(new ArrayList<Group>());
                }
                List<Group> lastTimeList = groupListBean.getData();
                displayItems.clear();
                for (int i = 0; i < lastTimeList.size(); i++) {
                    Group group = lastTimeList.get(i);
                    // An entry with isFolder 1 is wrapped as a GroupFolder built from the same id
                    // parsed as a long, the name, the sort and the child list. For example, id
                    // "42" becomes folder id 42L. Other entries are shown as plain groups.
                    if (group.getIsFolder() == 1) {
                        GroupFolder folder = new GroupFolder(
                                Long.parseLong(group.getId()),
                                group.getIsFolder(), group.getName(), group
                                .getSort().intValue(),
                                group.getList());
                        displayItems.add(folder);
                    } else {
                        displayItems.add(group);
                    }
                }
                if (displayItems.isEmpty()) {
                    noDataTipView.setVisibility(View.VISIBLE);
                } else {
                    noDataTipView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {// 失败
                // On failure the old displayItems stay. The reload view appears, and the server
                // message is toasted, with a fixed fallback if it is blank.
                reloadView.setVisibility(View.VISIBLE);
                String errorMsg = tData.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "数据加载失败";
                }
                ToastUtils.showText(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    private void updateConfirmButton() {
        if (rightButton != null) {
            // Counts groups and persons together: 2 groups and 3 persons show 确定(5).
            int selectCount = selectedGroups.size() + selectedPersons.size();
            rightButton.setText("确定(" + selectCount + ")");
        }
    }

    private void openCreateChat() {
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        selPersonInfo.list_person.addAll(selectedPersons);
        selPersonInfo.list_group.addAll(selectedGroups);
        // If the combined selection reports size 0, a toast asks for contacts and nothing is
        // started.
        if (selPersonInfo.getSize() == 0) {
            ToastUtils.showText(getActivity(), "请选择联系人");
        } else {
            Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
            // As in openGroupMembers, the extras are written into this fragment's own arguments
            // before being passed on.
            Bundle bundle = getArguments();
            bundle.putParcelable("selPersonInfo", selPersonInfo);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
        }
    }

    @Override
    public boolean hasBackResult() {
        return true;
    }

    @Override
    public void setBackResult() {
        // On back, the parent gets RESULT_SEL_DONE with the intent this activity was started with.
        // The parent reads its selectedItems and selectedGroupItems extras in its
        // REQUEST_SUB_SELECT handling.
        activity.setResult(SelGroupsFragment.RESULT_SEL_DONE, activity.getIntent());
    }

}
